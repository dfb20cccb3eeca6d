/*
 * Runs a two-way voice session with a device. VVTalkStart stores the connection details and starts
 * a thread that opens the session through the PpviewClientInterface singleton, then starts the
 * shared player and recorder. That thread pulls received audio into the player until VVTalkStop
 * clears bRunning and joins it. The thread then stops recording and playback and closes the
 * session. Recorded frames arrive in OnAudioGot and are sent as voice-talk data or through
 * sendaudio, depending on m_voice_type. setTalkMode chooses whether recorded data is sent and
 * whether received data is played; both are on by default.
 */
package vv.playlib;

import android.util.Log;

import vv.android.params.CVoiceParams;
import vv.ppview.PpviewClientInterface;

public class VVAudio {

	private final static String TAG = "VVAudio";
	private static VVAudio instance = null;
	private OnVoiceTalkCallbackListener m_callback;

	/**
	 * Frame size in bytes handed to the recorder. Once the session opens, it is replaced by the
	 * buffsize the session reports, before recording starts.
	 */
	private int p2pAudioSendsize = 640;

	private vvaudioplay myAudioPlayer = null;
	private vvaudiorecord myAudioRecorder = null;
	private boolean bAudioRecording = false;
	private PpviewClientInterface onvif_c2s = null;
	private String m_user, m_pass;
	private long m_connector;
	private int m_chl_id;

	private Thread talkthread = null;
	/**
	 * Volatile because VVTalkStop clears it on the caller's thread while the talk thread polls it
	 * in its render loop.
	 */
	private volatile boolean bRunning = false;
	private int m_voice_type = -1;// -1 none, 1 sendaudio, 2 voice talk
	private int m_playhandle;
	private VVAudio() {
		onvif_c2s = PpviewClientInterface.getInstance();
		myAudioPlayer = vvaudioplay.getInstance();
		myAudioRecorder = vvaudiorecord.getInstance();
	}

	public static synchronized VVAudio getInstance() {
		if (instance == null)
			instance = new VVAudio();

		return instance;
	}

	public boolean isTalk() {
		return bRunning;
	}

	public static final int MODE_STARTREC = 1;
	public static final int MODE_STARTPLAY = 2;
	public static final int MODE_RECANDPLAY = 3;
	
	private boolean playSend = true;
	private boolean playWrite = true;

	/**
	 * A value other than the three modes leaves both flags unchanged.
	 */
	public void setTalkMode(int mode) {
		Log.e("DEBUG", "setTalkMode "+mode);
		switch (mode) {
		case MODE_STARTREC:
			playSend = true;
			playWrite = false;
			break;
		case MODE_STARTPLAY:
			playSend = false;
			playWrite = true;
			break;
		case MODE_RECANDPLAY:
			playSend = true;
			playWrite = true;
			break;
		}
	}

	private RecordDataCallback OnAudioGot = new RecordDataCallback() {
		@Override
		public void OnAudioDataIn(byte[] data, int len) {
			// In play-only mode, recorded frames are dropped here while the recorder keeps
			// running.
			if (!playSend) {
				
				return;
				
			}
			
			byte[] tmpBuf = new byte[len];
			System.arraycopy(data, 0, tmpBuf, 0, len);
			
			// With type 2 the frame goes through the voice-talk channel and with type 1 through
			// m_playhandle. With -1 it is dropped.
			if (m_voice_type == 2) {
				Log.e("DEBUG", "vv_voicetalk_send "+len);
				onvif_c2s.vv_voicetalk_send(data, len);
			} else if (m_voice_type == 1) 
			{
				onvif_c2s.sendaudio(m_playhandle, data, len);
			}
		}
	};

	public void setVoiceTalkCallback(OnVoiceTalkCallbackListener _cb) {
		m_callback = _cb;
	}

	/**
	 * Polls the session with a 2048-byte buffer and sleeps 10 ms when nothing arrives, so the loop
	 * does not spin. It checks bRunning again before writing, so data returned after a stop is not
	 * played.
	 */
	private void do_render_audio() {

		int len = 0;
		byte[] audiodata = new byte[2048];

		while (bRunning) {
			len = onvif_c2s.vv_voicetalk_get(audiodata);
			if (len > 0 && bRunning) {
				VVAudioWrite(audiodata, len);
			} else {
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private class thread_talk implements Runnable {
		@Override
		public void run() {

			int res = onvif_c2s.vv_voicetalk_start(m_connector, m_chl_id, m_user,
					m_pass);

			Log.e("DEBUG", "vv_voicetalk_start    " + res);

			// If VVTalkStop ran during the start, close a session that the start opened and return
			// without reporting or starting audio.
			if (!bRunning) {
				if (res == 0)
					onvif_c2s.vv_voicetalk_stop();
				return;
			}

			// A nonzero start result is passed to the callback, and the state is reset so
			// VVTalkStart can be called again. Success is reported as 1.
			if (res != 0) {
				if (m_callback != null) m_callback.OnVoiceTalkCallback(res);
				m_voice_type = -1;
				bRunning = false;
				return;
			}
			if (m_callback != null) m_callback.OnVoiceTalkCallback(1);

			CVoiceParams out_params = new CVoiceParams();
			int ret = onvif_c2s.vv_voicetalk_getparam(out_params);
			p2pAudioSendsize = out_params.buffsize;
			Log.e("DEBUG", "p2pAudioSendsize    " + p2pAudioSendsize+"getparamret   "+ret);

			// Player and recorder start only after the frame size has been read, because
			// VVStartAudioRec passes p2pAudioSendsize to the recorder.
			myAudioPlayer.AudioPlayStart();
			VVStartAudioRec();

			do_render_audio();

			// Capture and playback stop before the session closes, so no frame is sent to a closed
			// session.
			VVStopAudioRec();
			myAudioPlayer.AudioPlayStop();

			onvif_c2s.vv_voicetalk_stop();
			bRunning = false;
		}

	}

	private int VVStartAudioRec()
	{
		// The flag blocks a second start. The result is 1 in both cases.
		if (bAudioRecording)
			return 1;
		myAudioRecorder.SetRecordAudioDataCallback(OnAudioGot);
		myAudioRecorder.AudioRecStart(p2pAudioSendsize);
		bAudioRecording = true;
		return 1;
	}

	private void VVStopAudioRec() {
		if (!bAudioRecording)
			return;

		myAudioRecorder.SetRecordAudioDataCallback(null);
		myAudioRecorder.AudioRecStop();
		bAudioRecording = false;
	}

	public int VVTalkStart(long connector, int chl_id, String devusr,
			String devpass) {
		// Refuses to start while a session is running or still shutting down and returns -1.
		// Returns 1 once the thread is launched.
		if (m_voice_type != -1) {
			return -1;
		}

		if (bRunning) {
			return -1;
		}

		m_voice_type = 2;// voice talk
		m_connector = connector;
		m_chl_id = chl_id;
		m_user = devusr;
		m_pass = devpass;

		// Set before the thread starts, so the thread's stop check sees a live session.
		bRunning = true;

		talkthread = new Thread(new thread_talk());
		talkthread.start();		
		
		return 1;

	}

	public void VVTalkStop() {

		if (m_voice_type != 2) {
			return;
		}
		if (!bRunning) {
			return;
		}
		bRunning = false;
		// The join waits for the talk thread's teardown. On return, the player, recorder and
		// session are all stopped.
		try {
			talkthread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		  m_voice_type = -1;
		
	}

	public void VVAudioWrite(byte[] data, int len) {
		// Starts the player if it has no track, even when playWrite is off.
		if (!myAudioPlayer.isStart()) {
			myAudioPlayer.AudioPlayStart();
		}
		if (playWrite)
			myAudioPlayer.AudioWriteData(data, len);
	}

	public void VVAudioStopPlay() {
		myAudioPlayer.AudioPlayStop();
	}
	

}
