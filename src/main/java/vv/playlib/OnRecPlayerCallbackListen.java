package vv.playlib;

/**
 * Called from RecPlayer's and RecPlayerEx's play threads, not the UI thread.
 */
public interface OnRecPlayerCallbackListen {

	/**
	 * Reports the playing position: the non-negative result of each audio or video frame read
	 * from the recording.
	 */
	public void onFrameTimeCallback(int time);
}
