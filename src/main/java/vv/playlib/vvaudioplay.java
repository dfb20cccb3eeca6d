/*
 * Wraps one AudioTrack for 8 kHz mono 16-bit PCM behind a singleton. AudioPlayStart builds the
 * track on demand and plays it. AudioWriteData streams bytes only while playing. AudioPlayStop
 * stops, releases and drops the track, so the next start builds a new one. Pause and restart act
 * only on an initialised track in the matching play state.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class vvaudioplay {

	boolean bPlaying = false;
	boolean bInited = false;
	protected AudioTrack m_out_trk;
	protected int m_out_buf_size;
	protected byte[] m_out_bytes;

	private static vvaudioplay instance = null;

	public static synchronized vvaudioplay getInstance() {
		if (instance == null)
			instance = new vvaudioplay();

		return instance;
	}

	private void AudioPlayInit() {
		if (bInited)
			return;

		try {
			// Uses the platform's minimum buffer size for this format.
			m_out_buf_size = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);

			m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size,
					AudioTrack.MODE_STREAM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Left unset if construction threw, so the next start tries again.
		bInited = m_out_trk != null;
	}

	/**
	 * Reports whether a track exists, not whether it is playing.
	 */
	public boolean isStart() {
		return bInited;
	}
	public boolean AudioPlayStart() {
		AudioPlayInit();
		// Returns false without playing when the track is missing or not initialised. bInited can
		// still be true in that case.
		if (!(m_out_trk != null && m_out_trk.getState() == AudioTrack.STATE_INITIALIZED))
			return false;

		m_out_trk.play();
		bPlaying = true;
		return true;
	}
	public void AudioWriteData(byte[] data, int len)
	{
		if(data == null || len <=0 ){
			return ;
		}
		
		if (bPlaying && len > 0) {
			try{
				// In stream mode this write blocks until the data fits in the track's buffer.
				m_out_trk.write(data, 0, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}

	public void AudioPlayPause() {
		if (m_out_trk != null) {
			int state = m_out_trk.getState();
			int playstate = m_out_trk.getPlayState();
			if (state == AudioTrack.STATE_INITIALIZED && playstate == AudioTrack.PLAYSTATE_PLAYING) {
				m_out_trk.pause();
			}
		}
	}

	public void AudioPlayRestart() {
		if (m_out_trk != null) {
			int state = m_out_trk.getState();
			int playstate = m_out_trk.getPlayState();
			if (state == AudioTrack.STATE_INITIALIZED && playstate == AudioTrack.PLAYSTATE_PAUSED) {
				m_out_trk.play();
			}
		}
	}

	public void AudioPlayStop() {
		// Does nothing unless a start succeeded.
		if (!bPlaying)
			return;
		if (m_out_trk != null) {
			int state = m_out_trk.getState();

			if (state == AudioTrack.STATE_INITIALIZED) {
				m_out_trk.stop();
			}
			m_out_trk.release();
			m_out_trk = null;
			bInited = false;
			bPlaying = false;
		}
	}
}
