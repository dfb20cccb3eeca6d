package vv.playlib;

/**
 * Called from VVAudio's talk thread, not the UI thread.
 */
public interface OnVoiceTalkCallbackListener {

	/**
	 * 1 when the talk channel opened; otherwise the nonzero code vv_voicetalk_start returned.
	 */
	public void OnVoiceTalkCallback(int result);
}
