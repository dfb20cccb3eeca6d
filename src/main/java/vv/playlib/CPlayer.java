/*
 * Plays one video session from a camera through the shared PpviewClientInterface singleton and
 * draws its frames into a GLSurfaceView. start_play or startPlayBack first stops any running
 * session, stores the parameters in fields and starts thread_play. thread_play creates a native
 * handle for play type 0 (RTSP URL), 1 (ONVIF live) or 11 (ONVIF replay), starts the stream and
 * reports audio support. It then runs do_render, which pulls frames into the renderer's buffers
 * and paces them by timestamp, and starts thread_audio when the stream has audio. set_surfaceview
 * must run before playback, because thread_play passes pix_fmt and do_render uses renderer and
 * gl_view. The volatile playing and playthread fields tell old threads to stop, and the lock on
 * this orders frame fetches against stop_play and snapshot copies.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import vv.android.params.CAudioParams;
import vv.android.params.CCommonParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.ppview.PpviewClientInterface;

public class CPlayer {
	private Context context  = null;
	private int index = -1;
	
	private GLSurfaceView gl_view = null;
	private CVideoRender renderer = null;
	
	/**
	 * Each worker thread compares itself to playthread, so replacing or clearing it makes a thread
	 * from an earlier session stop acting.
	 */
	private volatile Thread playthread = null; 
	private volatile boolean playing = false;
	/**
	 * Native handle of the current session, or 0 when none is open.
	 */
	private int playhandle = 0;
	private CVideoParams video_params = null;
	private int pix_fmt = 1;  // 0 YUV420P || 1 RGB565
	
	private OnPlayerCallbackListener callback;
	
	private String rtsp_url;
	private String dev_id;
	private String user;
	private String pass;
	private int frame_rate;
	private int play_type;
	private int chl_id;
	private int stream_id;
	private String startTime;
	
	private Thread audiothread = null;
	/**
	 * 1 means the stream carries audio, and only then does thread_play start thread_audio.
	 */
	private int audioexist = 0;
	/**
	 * Nonzero makes thread_audio fetch frames; it is set only by a successful Setaudiostatus and
	 * reset to 0 by stop_play.
	 */
	private int audiostatus = 0;
	private int p2ptalkexist = 0;
	private int p2pAudioSendsize = 0;
    
    private String myTag = "";
    /**
     * In the shown code this is only read: a nonzero value keeps thread_audio fetching even while
     * audiostatus is 0.
     */
    private int bTalking = 0;
    VVAudio m_voice_talk = null;
    private boolean bAudioRecording = false;
    PpviewClientInterface onvif_c2s = null;
	
	/**
	 * Only the singletons and frame parameters are set up here; no renderer exists until
	 * set_surfaceview runs.
	 */
	public CPlayer(Context context, int index, OnPlayerCallbackListener callback)
	{
		this.context  = context;
		this.index = index;
		this.callback = callback;
		
		onvif_c2s = PpviewClientInterface.getInstance();
		m_voice_talk = VVAudio.getInstance();
		
		video_params = new CVideoParams();
	}
	
	
	@SuppressLint("NewApi")
	public void set_surfaceview(GLSurfaceView glSurfaceView)
	{	
		this.gl_view = glSurfaceView;
        String phoneInfo = Build.VERSION.RELEASE; 
        // The major version is the release string up to its first dot, so "4.4" gives 4 and "15"
        // gives 15; where that part is not a number, NumberFormatException is thrown.
        int major = Integer.parseInt(phoneInfo.split("\\.")[0]);
        if (major >= 3) //>=3.1 >= 4.0
        {        	  	
        	pix_fmt = 0;  // YUV420P - CYUV420Render
        }
        else
        {
        	pix_fmt = 1;   // RGB565 - CRGB565Render
        }

        if (pix_fmt == 0) //解码-gpu渲染，分渲染线程做。
        {
        	renderer = new CYUV420Render(context);
			gl_view.setEGLContextClientVersion(2);	
        }
        else if (pix_fmt == 1) //解码-cpu显示，分显示线程做。
        {
        	renderer = new CRGB565Render(context);
        }
        
		gl_view.setRenderer(renderer);
		// In this mode a frame is drawn only when do_render calls requestRender.
		gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	public int get_index(){
		return index;
	}
	/**
	 * Attaches the renderer made by set_surfaceview to another view, so set_surfaceview must have
	 * run first. GLES 2 is requested only for a major version above 3, so "4.4" requests it but
	 * "3.2" does not.
	 */
	public void setRender(GLSurfaceView glSurfaceView){
		this.gl_view = glSurfaceView;
		
		String phoneInfo = Build.VERSION.RELEASE; 
        int major = Integer.parseInt(phoneInfo.split("\\.")[0]);
        if (major > 3) {
        	glSurfaceView.setEGLContextClientVersion(2);			
		}
		gl_view.setRenderer(renderer);	
		gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
 
	
	// 将url中的主机替换为127.0.0.1
	private String process_rtsp_url(String rtsp_url)
	{
		int pos = -1;
		
		String ip = rtsp_url.substring(7);
		// A user name and password before the host (user:pass@host, before the path) are skipped.
		ip = ip.replaceFirst("^[^/]*@", "");
		pos = ip.indexOf(':');
		if (pos > 0)
		{			
			ip = ip.substring(0, pos);	
		}
		else
		{
			pos = ip.indexOf('/');
			if (pos > 0) 
			{
				ip = ip.substring(0, pos);
			}
		}
				
		rtsp_url = rtsp_url.replace(ip, "127.0.0.1");							
		return rtsp_url;
	}
	
	// 参数：
	// rtsp_url rtsp播放url
	// dev_id: 设备ID
	// user，pass：用户名和密码。
	// index: 播放索引，用于匹配返回的播放状态；
	// frame: 传给解码器的帧率。
	//play_type: 播放类型（实时视频/录像）；0-rtsp流，1-onvif实时视频，11-onvif录像。
	//chl_id: onvif通道号；	
	//stream_id: 码流ID；
	//返回值：返回0，表示已经开始点播，后续的点播状态在回调接口中返回；
	public synchronized int start_play(String rtsp_url, String dev_id, String user, String pass, int index, 
			int frame, int play_type, int chl_id, int stream_id, String tag)
	{
		// Any running session is stopped first, with its own type, device and channel, before the
		// fields take the new ones. The result is always 0.
		stop_play();

		// Only type 0 reads rtsp_url, so the other types leave the earlier value in place.
		if (play_type == 0)
		{
			this.rtsp_url = process_rtsp_url(rtsp_url);		    	
		}		
		this.dev_id = dev_id;	
		this.user = user;	
		this.pass = pass;	
		this.index = index;
		this.frame_rate = frame;	
		this.play_type = play_type;
		this.chl_id = chl_id;		
		this.stream_id = stream_id;
		this.myTag = tag;

		// Set before the thread starts so that the do_render and thread_audio loops run.
		playing = true;	
		
		
		// Assigned before start() so that the new thread's identity checks find itself.
		playthread = new Thread(new thread_play());
		playthread.start();
		
		return 0;
	}
	
	/**
	 * Works like start_play but passes startTime to ReplayerStartBytime for type 11. It leaves
	 * rtsp_url and myTag as they were, so type 0 plays the last URL start_play rewrote.
	 */
	public int startPlayBack(String dev_id,String user, String pass,int index, 
			int frame, int play_type, int chl_id, int stream_id,String startTime)
	{
		stop_play();
		this.dev_id = dev_id;
		this.user = user;
		this.pass = pass;
		this.index = index;
		this.frame_rate = frame;	
		this.play_type = play_type;  // 0 rtsp点播   1 onvif实况	  11 onvif回放
		this.chl_id = chl_id;
		this.stream_id = stream_id;
		this.startTime=startTime;
		             	
		playing = true;
		playthread = new Thread(new thread_play());	
		playthread.start();
		
		return 0;
	}
	
	/**
	 * Does nothing when no session thread exists. playing is cleared first so the render and audio
	 * loops end at their next check. The stop call for the session's type is sent next, and then
	 * each thread is waited on for at most 1000 ms.
	 */
	public synchronized void stop_play()
	{
		if (playthread != null) 
		{			
			playing = false;
					
			if (play_type == 0)
			{
				onvif_c2s.SuspendPlay(playhandle);
			}
			else if (play_type == 1)
			{
				onvif_c2s.PlayerStop(dev_id, chl_id);
			}
			else if (play_type == 11)
			{
				onvif_c2s.ReplayerStop(dev_id, chl_id);
			}

			try {
				playthread.join(1000);
			} catch (InterruptedException e) {				
				e.printStackTrace();
			}
			
			if (audiothread != null) 
			{
				try {
					audiothread.join(1000);
				} catch (InterruptedException e) {
					
					e.printStackTrace();
				}
			}
			
			playthread = null;
			audiothread = null;
			// A new session starts with audio fetching off until Setaudiostatus succeeds.
			audiostatus = 0;
		}
	}
	
	/**
	 * Runs one session from handle creation to teardown, which is why its failure paths still
	 * release the RTSP handle and clear playhandle.
	 */
	class thread_play implements Runnable 
	{
		public void run() 
		{
			audioexist = 0;			
			int res = -1;				
			// This session's handle. Once stop_play has given up on this thread and a newer one is
			// playthread, this thread acts no more and leaves playhandle to the newer session.
			int handle = 0;
			if (play_type == 0)
			{
				handle = onvif_c2s.createRtspClient(rtsp_url, dev_id, user, pass, pix_fmt, 1);
			}
			else if (play_type == 1)
			{
				handle = onvif_c2s.CreatePlayer(dev_id, user, pass, chl_id, pix_fmt);
			}
			else if (play_type == 11)
			{
				handle = onvif_c2s.ReplayerCreate(dev_id, user, pass, chl_id, pix_fmt);
			}

			// A handle of 0 or less, or a thread that stop_play has already replaced, skips the
			// start call, so res stays -1.
			if (handle > 0 && playthread == Thread.currentThread())
			{
				playhandle = handle;
				onvif_c2s.setRtspClientFramerate(playhandle, frame_rate);
				if (play_type == 0) //rtsp url,
				{
					res = onvif_c2s.StartPlayUrlEx(playhandle);
				}
				else if (play_type == 1) //onvif,
				{ 					
					res = onvif_c2s.StartPlay(dev_id, chl_id, stream_id);
					
				}	
				else if (play_type == 11) //onvif,
				{ 					
					res = onvif_c2s.ReplayerStartBytime(dev_id, chl_id, startTime);
				}
			}						
			
			if (playhandle > 0 && res == 0 && playthread == Thread.currentThread())
			{
				if (play_type == 0)
				{
					audioexist = onvif_c2s.Streamexists(playhandle);						
				}
				else if (play_type == 1)
				{
					audioexist = onvif_c2s.PlayerHasAudio(dev_id, chl_id);						
				}
				else if (play_type == 11)
				{
					audioexist = onvif_c2s.ReplayeHasAudio(dev_id, chl_id);						
				}
				// A send size of 0 or less marks talk as unsupported with -1, whatever
				// p2ptalkenable returned.
				p2ptalkexist = onvif_c2s.p2ptalkenable(playhandle);
				p2pAudioSendsize = onvif_c2s.p2psendsize(playhandle);
				if(p2pAudioSendsize <=0){
					p2ptalkexist = -1;
				}
				 					
				callback.OnAudiosStatusChanged(index, audioexist, p2ptalkexist,playhandle,p2pAudioSendsize); // 开启语音对讲接口按钮隐藏与显示

				System.out.println("thread_play,  audioexist="+audioexist);
				if (audioexist == 1)
				{
					audiothread = new Thread(new thread_audio());	
					audiothread.start();
				}
				
				// Blocks until playing turns false, this thread is replaced, or no frame arrives
				// in time.
				do_render(video_params);
				
			}
			else if (playthread == Thread.currentThread())
			{
				// Reports -1 when no handle was adopted, or the native start result otherwise.
				callback.OnPlayStatusChanged(index, res, myTag, 0);
			}
						
			// Only RTSP handles are released here; types 1 and 11 are stopped only through
			// stop_play.
			if (handle > 0)
			{
				if (play_type == 0)
				{
					onvif_c2s.StopPlay(handle);
				}	
			}						
			if (playthread == Thread.currentThread())
			{
				playhandle = 0;
			}
		}
	}
	/**
	 * Returns 0 and records the status only when the native call for the current play type returns
	 * 0; any other result or play type gives -1. For example, Setaudiostatus(1) succeeding on an
	 * RTSP session makes thread_audio start fetching within about 400 ms.
	 */
	public int Setaudiostatus(int audioStatus){
		if (play_type == 0)
		{
			int ret = onvif_c2s.Setaudiostatus(this.playhandle, audioStatus);
			if(ret == 0){
				audiostatus = audioStatus;
				return 0;
			}
		}
		else if(play_type == 1)
		{
			int ret = onvif_c2s.SetAudioStatus(dev_id, chl_id,audioStatus); 
			if(ret == 0){
				audiostatus =audioStatus;
				return 0;
			}
		}
		else if (play_type == 11) //录像
		{
			int ret = onvif_c2s.ReplayeSetAudioStatus(dev_id, chl_id, audioStatus); 
			if(ret == 0){
				audiostatus =audioStatus;
				return 0;
			}
		}
		return -1;
	}
	
	class thread_audio implements Runnable 
	{
		public void run()
		{
			int res = -1;
			CAudioParams audio_stream_params = new CAudioParams();
			byte[] data = new byte[2048];
			
			while (playing) 
			{   
				// Idle poll: audio is neither enabled nor in talk, so the thread checks again
				// every 400 ms.
				if (audiostatus == 0 && bTalking == 0)
				{					
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}			
					continue;
				}
				if (play_type == 11) //录像
				{
					res = onvif_c2s.ReplayeGetAudioFrame(playhandle, audio_stream_params, data);
				}
				else
				{
					res = onvif_c2s.GetAudioFrame(play_type, playhandle, audio_stream_params, data);
				}
				
				if (res == 0)
				{					
					// Received frames are dropped while a voice talk is in progress.
					if(!m_voice_talk.isTalk()){
						m_voice_talk.VVAudioWrite(data, audio_stream_params.len);
					}
				}
				else if (res == -4) //音频缓冲区空，正常情况； 其它，需要停机。
				{
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
					
						e.printStackTrace();
					}
				}
				else
				{
					// Any result other than 0 or -4 ends audio for the rest of the session, while
					// video continues.
					break;
				}
				
			}																								
		}
	}	
	
	
	/**
	 * After the first frame these point at the renderer's own plane arrays, and width, height and
	 * linesize describe them for the snapshot methods.
	 */
	byte[] buffer0 = null;
	byte[] buffer1 = null;
	byte[] buffer2 = null;	
	byte[] jpgbuffer = null;
	int width = 0;
	int height = 0;
	int linesize = 0;
	/**
	 * Returns a JPEG of the last frame, or null before any frame has arrived or when encoding
	 * fails.
	 */
	public CCommonParams get_capture()
	{		
		// Null until the first frame has set up the buffers. Each is read once, since do_render
		// clears them when a session starts.
		byte[] cur_buffer0 = buffer0;
		byte[] cur_buffer1 = buffer1;
		byte[] cur_buffer2 = buffer2;
		if (cur_buffer0 == null || pix_fmt == 0 && (cur_buffer1 == null || cur_buffer2 == null))
		{
			return null;
		}

		synchronized (this)
		{
			// Copied under the lock because do_render fills the planes while holding it.
			cur_buffer0 = cur_buffer0.clone();	
			if (pix_fmt == 0)
			{
				cur_buffer1 = cur_buffer1.clone();
				cur_buffer2 = cur_buffer2.clone();
			}
		}
		
		// Sized at 2 bytes per pixel, so 640x480 gives 614400 bytes. res is the JPEG length. The
		// YUV420 renderer's planes are Y, U and V; the RGB565 one's is the packed frame.
		byte[] cur_jpgbuffer = new byte[width*height*2];
		int res = pix_fmt == 0 ? onvif_c2s.c2d_yuv420_to_jpg_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, cur_jpgbuffer)
				: onvif_c2s.c2d_rgb565_to_jpg_fun(width, height, linesize, cur_buffer0, cur_jpgbuffer);
		if (res <= 0) 
		{
			return null;
		}
		
		CCommonParams curparam = new CCommonParams();
		curparam.len = res;
		curparam.data = cur_jpgbuffer;
		
		return curparam;
	}
	
	/**
	 * Returns -99 before the first frame; otherwise it returns the native encoder's result.
	 */
	public int get_capture_file(String filename)
	{
		byte[] cur_buffer0 = buffer0;
		byte[] cur_buffer1 = buffer1;
		byte[] cur_buffer2 = buffer2;
		if (cur_buffer0 == null || pix_fmt == 0 && (cur_buffer1 == null || cur_buffer2 == null))
		{
			return -99;
		}

		synchronized (this)
		{
			cur_buffer0 = cur_buffer0.clone();	
			if (pix_fmt == 0)
			{
				cur_buffer1 = cur_buffer1.clone();
				cur_buffer2 = cur_buffer2.clone();
			}
		}	
		
		return pix_fmt == 0 ? onvif_c2s.c2d_yuv420_to_jpgfile_fun(width, height, linesize, cur_buffer0, cur_buffer1, cur_buffer2, filename)
				: onvif_c2s.c2d_rgb565_to_jpgfile_fun(width, height, linesize, cur_buffer0, filename);
	}
	
	
	private int cur_width = 0;
	private int cur_height = 0;	
	/**
	 * Each successful fetch either renders the frame, when the size is unchanged, or reinitializes
	 * the renderer and takes its new buffers, when the size differs. On the first fetch the
	 * buffers are null and the size is 0x0. The first frame therefore always takes the
	 * reinitialize branch, and that frame is not drawn.
	 */
	void do_render(CVideoParams video_params) 
	{			
		int res = -99;
		CVideoStreamParams video_stream_params = new CVideoStreamParams();
		
		long oldtime = 0;
		long base_timestamp = 0;
		long curtime = 0;
		long curr_timestamp = 0;
		long prev_timestamp = 0;
		long timestamp_diff = 0;
		long diff = 0;
		
		boolean bFirstRender = false;
		// sum counts consecutive failed fetches and resets on success; ifget records whether any
		// frame has arrived.
		int sum =0;
		boolean ifget = false;
		buffer0 = null;
		buffer1 = null;
		buffer2 = null;	
		cur_width = 0;
		cur_height = 0;
		while (playing) 
		{
			synchronized (this)
			{
				// Checked under the lock that stop_play holds while it waits for this thread, so a
				// thread that it gave up on stops here rather than run beside a newer session.
				if (playthread != Thread.currentThread())
				{
					break;
				}
				if (play_type == 11) //录像
				{
					res = onvif_c2s.ReplayeGetVideoFrame(playhandle, video_stream_params, 
							   buffer0, buffer1, buffer2,
							   cur_width, cur_height);
				}
				else
				{
					res = onvif_c2s.GetVideoFrame(play_type, playhandle, video_stream_params, 
							   buffer0, buffer1, buffer2,
							   cur_width, cur_height);
				}
			}
			if (res == 0) 
			{		
				ifget = true;		
				sum = 0;
				if (cur_width == video_stream_params.width && cur_height == video_stream_params.height)
				{
					curtime = System.currentTimeMillis();
					curr_timestamp = video_stream_params.timestamp;
					
					diff = curtime - oldtime;
					timestamp_diff = curr_timestamp - base_timestamp;	
					// Pacing: the frame waits until wall time since base matches its timestamp
					// offset. With an offset of 400, 300 ms elapsed gives a 100 ms sleep, and
					// waits under 10 are skipped.
					if (diff < timestamp_diff) 
					{
						try 
						{
							int sleep_diff = (int)(timestamp_diff - diff);
							if (sleep_diff >= 10) 
							{
								// Long waits are split into 100 ms naps so that stopping is
								// noticed. For example, 730 runs seven naps of 100 and then one of
								// 30.
								if (sleep_diff > 500) 
								{
									while(sleep_diff > 0)
									{
										if (!playing) 
										{
											break;	
										}
										
										if (sleep_diff >= 100) 
										{
											Thread.sleep(100);
										}
										else
										{
											Thread.sleep(sleep_diff);
										}
										sleep_diff = sleep_diff - 100;
									}									
								}
								else
								{
									Thread.sleep(sleep_diff);
								}								
							}		
						} 
						catch (InterruptedException e) 
						{

							e.printStackTrace();
						}
					}
					prev_timestamp = curr_timestamp;
					if(!bFirstRender){	// 首次画屏，回调OnCaptureEnable()
						bFirstRender = true;
						callback.OnCaptureEnable(index);
					}
					
					renderer.render(buffer0, buffer1, buffer2);
					// Needed because the view only redraws when asked.
					gl_view.requestRender(); //画屏，回调
				}
				else  
				{  //第一次画屏，或者视频分辨率调整。
					cur_width = video_stream_params.width;
					cur_height = video_stream_params.height;
					renderer.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
					
					callback.GetWidthAndHeight(index,video_stream_params.width,video_stream_params.height);//修改分辨率，重新刷新状态栏
					// Success status 1 is reported on every size change, not only the first one.
					callback.OnPlayStatusChanged(index, 1, myTag, 0);
					oldtime = System.currentTimeMillis();
					base_timestamp = video_stream_params.timestamp;
					
					buffer0 = renderer.get_data0();
					buffer1 = renderer.get_data1();
					buffer2 = renderer.get_data2();	
					width = video_stream_params.width;
					height = video_stream_params.height;
					linesize = video_stream_params.linesize0;
				}
			}
			else 
			{ 
				try {
					sum ++;
					// Only before the first frame: 2000 failures at 10 ms each, about 20 s, end
					// the session with status -1. After any frame has arrived, failures retry
					// until the session is stopped.
					if (!ifget && sum == 2000) {
						// Clearing playing also ends thread_audio.
						playing = false;
						callback.OnPlayStatusChanged(index, -1, myTag, 0);
						return ;
					}
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}			
			}
		}		
	}
	

}
