package vv.playlib;

/**
 * Receives microphone frames from vvaudiorecord's read thread.
 */
public interface RecordDataCallback {

	/**
	 * data is reused for the next frame, so only its first len bytes are valid and only until
	 * this call returns.
	 */
	public void OnAudioDataIn(byte[] data, int len);
}
