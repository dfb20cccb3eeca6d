package vv.playlib;

/**
 * Every callback is invoked from CPlayer's play thread, not the UI thread.
 */
public interface OnPlayerCallbackListener {
	
	//	播放状态回调
	// 参数：
	//	index - 播放索引，CPlayer 类的start_play 函数传入的值，用来匹配点播状态；
	//	status - 点播状态；大于0，表示成功；小于0，表示失败。
	//	tag - start_play 函数传入的标识；
	//	data - 保留参数；
	
	public void OnPlayStatusChanged(int index, int status, String tag, int data);
	
	//	语音对讲状态回调
	// 参数：
	//	index - 播放索引，CPlayer 类的start_play 函数传入的值，用来匹配点播状态；
	//	audioexist - 是否存在音频；1-存在音频；
	//	p2ptalkexist - 对讲支持标志，发送长度不大于0时为-1；
	//	playhandle - 播放句柄；
	//	sendsize - 语音发送长度。
	
	public void OnAudiosStatusChanged(int index, int audioexist, int p2ptalkexist, int playhandle, int sendsize);
		
	/**
	 * Called at each resolution change, just before status 1.
	 */
	public void GetWidthAndHeight(int index, int width, int height);
	
	// 首次画屏幕回调
	public void OnCaptureEnable(int index);
}
