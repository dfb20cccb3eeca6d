/*
 * Captures 8 kHz mono 16-bit PCM from the microphone on a worker thread and passes fixed-size
 * frames to the listener set with SetRecordAudioDataCallback. AudioRecStart sets the frame size,
 * builds the AudioRecord if needed and starts the thread. AudioRecStop clears bRecording, joins
 * the thread and releases the recorder. The class is itself the callback the thread calls, and it
 * forwards to whichever listener is set at that moment.
 */
package vv.playlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class vvaudiorecord implements RecordDataCallback {

	private static final String TAG = "vvaudiorecord";

	volatile boolean bRecording = false;
	Thread AudioRecordThread;
	public RecordDataCallback mOnAudioDataCallback;

	protected AudioRecord m_in_rec = null;
	protected int m_in_buf_size = 0;
	protected byte[] m_in_bytes = null;
	private int m_sample_size = 640;

	private static vvaudiorecord instance = null;

	public static synchronized vvaudiorecord getInstance() {
		if (instance == null)
			instance = new vvaudiorecord();

		return instance;
	}

	// 设置录音回调接口 ，每当录音采集到数据传给回调函数
	public void SetRecordAudioDataCallback(RecordDataCallback cb) {
		mOnAudioDataCallback = cb;
	}

	/**
	 * AudioRecStart always overwrites m_sample_size, so a value set here is replaced on the next
	 * start.
	 */
	public void set_record_sample_size(int size) {
		m_sample_size = size;
	}

	// 设置音频参数 8000,16,2
	private final int kSampleRate = 8000;
	private final int kChannelMode = AudioFormat.CHANNEL_IN_MONO;
	private final int kEncodeFormat = AudioFormat.ENCODING_PCM_16BIT;

	private boolean AudioRecInit() {
		// The buffer size and array survive a stop; only the AudioRecord is released and rebuilt.
		// The array grows when a frame is larger than it.
		if (m_in_buf_size <= 0)
			m_in_buf_size = AudioRecord.getMinBufferSize(kSampleRate,
					kChannelMode, kEncodeFormat);

		if (m_in_bytes == null || m_in_bytes.length < m_sample_size) {
			// The array is sized to the larger of the two. If the minimum were 640 and the frame
			// 320, it would hold 640 bytes; a later 1024-byte frame grows it to 1024.
			m_in_bytes = new byte[Math.max(m_in_buf_size, m_sample_size)];
		}

		if (m_in_rec == null) {
			m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC,
					kSampleRate, kChannelMode, kEncodeFormat, m_in_buf_size);
		}

		if (m_in_rec == null) {
			return false;
		}
		System.out.println("AudioRecInit  ok......");

		return true;
	}

	// sendsize为了调用者传承参数来确定回调函数的音频帧大小 如果sendsize <=0 使用默认

	public boolean AudioRecStart(int sendsize) {
		if (bRecording) {
			return false;
		}
		// A positive sendsize sets the frame size. Otherwise it is 320 bytes, which is 20 ms at
		// 8000 samples/s × 2 bytes.
		if (sendsize > 0)
			m_sample_size = sendsize;
		else
			m_sample_size = 320;
		AudioRecInit();

		// A recorder that failed to initialise is released, so the next start builds a new one.
		if (m_in_rec == null || m_in_rec.getState() != AudioRecord.STATE_INITIALIZED) {
			AudioRecStop();
			return false;
		}
		m_in_rec.startRecording();
		bRecording = true;

		AudioRecordThread = new Thread(new Runnable() {

			public void run() {
				while (bRecording) {
					try {
						int bufferReadResult = m_in_rec.read(m_in_bytes, 0,
								m_sample_size);
						// Short reads are dropped, so the listener only ever sees full frames of
						// m_sample_size bytes.
						if (bufferReadResult == m_sample_size) {
							OnAudioDataIn(m_in_bytes, bufferReadResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The thread stops the recorder before it exits, so AudioRecStop releases the
				// recorder only after the join.
				m_in_rec.stop();
			}
		});
		AudioRecordThread.start();
		return true;
	}

	public void AudioRecStop() {
		if (bRecording) {
			bRecording = false;
			try {
				// Blocks until the current read returns and the thread has stopped the recorder.
				AudioRecordThread.join();
			} catch (InterruptedException e) {
			}
		}
		if (m_in_rec != null) {
			m_in_rec.release();
			m_in_rec = null;
			System.out.println("AudioRecStop  ok......");
		}
	}

	/**
	 * Runs on the recording thread with the same m_in_bytes array for every frame. A listener that
	 * keeps the data must copy it before returning.
	 */
	@Override
	public void OnAudioDataIn(byte[] data, int len) {
		if (mOnAudioDataCallback != null) {
			mOnAudioDataCallback.OnAudioDataIn(data, len);
		}
	}
}
