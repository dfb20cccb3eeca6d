/*
 * Drives one video player slot. A start method records the device and stream parameters, then a
 * play thread opens a session through PpviewClientInterface (RTSP client, live player or replayer,
 * chosen by play_type), starts it, reports audio capability, may start an audio thread, and runs
 * do_render. do_render pulls YUV420 frames into renderer-owned plane arrays, paces them by
 * timestamp and asks a GLSurfaceView to redraw. stopPlay clears playing, waits for the threads,
 * then suspends, stops and releases the session. Frame fetches, audio fetches, captures and time
 * reads synchronize on the instance, and the surface views must be set before playing, since
 * do_render uses the renderers they create.
 */
package vv.playlib;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import vv.android.params.CVideoParams;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.playlib.render.fishrender.VideoVRRender;
import vv.ppview.PpviewClientInterface;

/**
 * 播放类（rtsp流本地播放，支持onvif协议下的p2p播放，设备现场播放、录像回放）
 */
public class CPlayerEx{
	private final static String TAG = CPlayerEx.class.getSimpleName();
	private Activity mActivity;
	private int index = -1;
	private GLSurfaceView gl_view1 = null;
	/**
	 * Created by setSurfaceview1 only when fishType is 0, so it stays null for fish-eye sources.
	 */
	private vv.playlib.render.CVideoRender renderer1 = null;
	/**
	 * Created by setSurfaceview1 only for fishType 1 or 2, and used in place of renderer1 for
	 * those types.
	 */
	private vv.playlib.render.fishrender.FishEyeVideoRender fishEyeVideoRender = null;  //鱼眼渲染类
	/**
	 * Each frame do_render compares this with fishEyeVideoRender.getMode(); a difference makes it
	 * reinitialize the renderer with this mode.
	 */
	private int curFishEyeMode = 0;   //鱼眼情况下视频渲染模式
	private GLSurfaceView gl_view4 = null;
	private vv.playlib.render.CVideoRender renderer4 = null;
	/**
	 * Marks the current session's thread. The play thread and do_render compare it with
	 * Thread.currentThread(), so a thread that stopPlay stopped waiting for no longer acts once a
	 * newer session has replaced it.
	 */
	private volatile Thread playthread = null;
	private Thread audiothread = null;
	/**
	 * Read by the render and audio loops; cleared by stopPlay and by do_render when a frame source
	 * fails or times out.
	 */
	private volatile boolean playing = false;
	/**
	 * Handle of the running session, 0 when none; only the thread that is still playthread writes
	 * it.
	 */
	private int playhandle = 0;
	private vv.android.params.CVideoParams video_params = null;
	private OnPlayerCallbackListener callback;

	//视频参数
	private String rtsp_url;
	private String dev_id;
	private String user;
	private String pass;
	private int frame_rate;
	private int play_type;   //0-rtsp流播放  1-p2p播放  11-录像回放
	private int chl_id;
	private int stream_id;
	/**
	 * stopPlay sends PlayerSuspend or ReplayerSuspend only while this is still 0, that is, when
	 * the play thread never got as far as the start call.
	 */
	private int start_play_state = 0;  //0-初始播放网络现场数据  1-onvif playerstart 控制后的播放状态
	private String startTime = null;
	private int playMode = 1;  //渲染模式为1 or 4，现在默认为1
	private int audioexist = 0;  //音频是否存在
	private int p2ptalkexist = 0;  //是否支持p2p对讲
	private int p2pAudioSendsize = 0;   //IPC端音频数据参数   单位为字节bytes
	/**
	 * While this and bTalking are both 0, the audio thread only sleeps and fetches nothing.
	 */
	private int audiostatus = 0;      //handle当前音频的状态 播放状态还是停止状态
	private int bTalking = 0;	//保存当前是否有P2P对讲在工作
	private String myTag = "";
	//视频渲染参数
	private int cur_width = 0;
	private int cur_height = 0;
	/**
	 * Frame time in seconds, as getFrameLocalTime adds the zone offset divided by 1000; 0 means no
	 * stamped frame yet.
	 */
	private int cur_utcTime = 0;
	/**
	 * Set once the first sized frame arrives; from then on, 1000 misses in a row end playback with
	 * status -99.
	 */
	private boolean isPlaying = false;
	/**
	 * Set while the source reports buffering (a positive fetch result), and cleared on the next
	 * frame, which resets the pacing clock.
	 */
	private boolean isCache = false;
	private int cacheProgress = -1;

	//语音对讲类
	VVAudio vvAudio;
	//视频渲染参数，操作此视频相关命令
	byte[] buffer0 = null;
	byte[] buffer1 = null;
	byte[] buffer2 = null;
	byte[] jpgbuffer = null;
	/**
	 * Geometry of the plane arrays, used by getCaptureData and getCaptureFile to convert them to
	 * JPEG.
	 */
	int width;
	int height;
	int linesize;
	//onvif协议的p2p播放类
	PpviewClientInterface onvif_c2s = null;
	private FishEyeInfo fishInfo;
	long m_connector;


	public CPlayerEx(Activity activity,int index,OnPlayerCallbackListener l) {
		mActivity = activity;
		this.index = index;
		callback = l;

		onvif_c2s = PpviewClientInterface.getInstance();
		vvAudio = VVAudio.getInstance();
		video_params = new vv.android.params.CVideoParams();
		// Type 0 makes setSurfaceview1 and setSurfaceview4 build the plain YUV420 renderers.
		fishInfo = new FishEyeInfo();
		//普通播放模式
		fishInfo.fishType = 0;
	}

	/**
	 * 如果是鱼眼，可以选择一种模式显示
	 * @param mode 鱼眼渲染模式
	 */
	public void changeFishEyeMode(int mode) {
		// Only a type 1 source switches modes; do_render notices the new value on the next frame
		// and reinitializes the renderer.
		if (fishInfo != null && fishInfo.fishType == 1 && mode != this.curFishEyeMode) {
			this.curFishEyeMode = mode;
		}
	}
	/**
	 * 如果是鱼眼,可以动态展示视频VR渲染效果
	 */
	public void startFishEyeCruise() {
		// Needs fishEyeVideoRender, so setSurfaceview1 must have been called with a fish-eye type
		// first.
		if (fishInfo != null && (fishInfo.fishType == 1 || fishInfo.fishType == 2)) {
			fishEyeVideoRender.startCruise();
		}
	}

	public CPlayerEx(Activity mActivity, int index, OnPlayerCallbackListener l,FishEyeInfo fishInfo) {
		this.mActivity = mActivity;
		this.index = index;
		callback = l;

		onvif_c2s = PpviewClientInterface.getInstance();
		vvAudio = VVAudio.getInstance();
		video_params = new CVideoParams();
		// The caller's FishEyeInfo is used as given; setSurfaceview1, setSurfaceview4 and
		// do_render read its fishType, so it must not be null.
		this.fishInfo = fishInfo;
	}

	public void setFishInfo(FishEyeInfo fishInfo){
		this.fishInfo = fishInfo;
	}
	/***
	 * 设置播放模式（  1-单渲染，4-四渲染 ）
	 * @param mode
	 */
	public void setPlayMode(int mode){
		this.playMode = mode;
	}
	@SuppressLint("NewApi")
	public void setSurfaceview1(GLSurfaceView view){
		gl_view1 = view;
		// A plain renderer draws only when do_render calls requestRender; the fish-eye branch
		// draws continuously, not only on request.
		if(fishInfo.fishType == 0) {
			renderer1 = new CYUV420Render(mActivity);
			gl_view1.setEGLContextClientVersion(2);
			gl_view1.setRenderer(renderer1);
			gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}else{
			if(fishInfo.fishType == 1 || fishInfo.fishType == 2) {
				fishEyeVideoRender = new VideoVRRender(mActivity, fishInfo);
				if (fishInfo.fishType == 1) {
					// Type 1 starts in mode 1 and type 2 in mode 0; do_render passes
					// curFishEyeMode to init on the first frame.
					curFishEyeMode = 1;
				} else if (fishInfo.fishType == 2) {
					curFishEyeMode = 0;
				}
			}
			gl_view1.setEGLContextClientVersion(2);
			gl_view1.setRenderer(fishEyeVideoRender);
			gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

	}
	public void setSurfaceview4(GLSurfaceView view){
		if(view == null){
			gl_view4 = null;
		}else{
			gl_view4 = view;
			// A null view clears gl_view4, so do_render skips renderer4 setup; fishType 1 gets the
			// 360 renderer and every other nonzero type gets the 180 one.
			if(fishInfo.fishType == 0) {
				renderer4 = new CYUV420Render(mActivity);
				gl_view4.setEGLContextClientVersion(2);
				gl_view4.setRenderer(renderer4);
				gl_view4.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}else{
				if(fishInfo.fishType == 1) {
					renderer4 = new CYUV420FishEye360Render(mActivity);
				}
				//其它鱼眼类型都选用180的鱼眼处理
				else{
					renderer4 = new CYUV420FishEye180Render(mActivity);
				}
				gl_view4.setEGLContextClientVersion(2);
				gl_view4.setRenderer(renderer4);
				gl_view4.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}
		}

	}

	public int getIndex(){
		return index;
	}
	//把rtsp地址中的主机替换为本机地址
	private String process_rtsp_url(String rtsp_url)
	{
		String ip = rtsp_url.substring(7);
		// A user name and password before the host (user:pass@host, before the path) are skipped.
		ip = ip.replaceFirst("^[^/]*@", "");
		int end = ip.indexOf(':');
		// With no port the host ends at the first '/'; with neither separator the whole remainder
		// is taken as the host.
		if(end > 0){
			ip = ip.substring(0, end);
		}
		else{
			end = ip.indexOf('/');
			if(end > 0){
				ip = ip.substring(0, end);
			}		
		}
		rtsp_url = rtsp_url.replace(ip, "127.0.0.1");
		return rtsp_url;
	}

	/**
	 * 播放rtsp url流，直接播放由cgi命令得到rtsp地址的直播流
	 * @param rtsp_url:需要播放的rtsp url流地址
	 * @param dev_id：设备ID
	 * @param user：设备用户名
	 * @param pass：设备密码
	 * @param index:播放器索引，从0递增（多路播放时使用）
	 * @param frame：帧率
	 * @param play_type：播放类型((0-rtsp url流,1-p2p设备现场播放,11-p2p录像回放)
	 * @param chl_id：通道号
	 * @param stream_id:码流编号
	 * @param tag:自定义标签（区分同一设备上的多个连接，动态修改）
	 */
	public int startPlay(String rtsp_url,String dev_id,String user,String pass,int index,int frame,int play_type,int chl_id,int stream_id,String tag) {
		// stopPlay runs before the fields are set, so it stops the old session's device, channel and
		// type, and before playing is set for the new thread, since it clears playing.
		stopPlay();
		// Only type 0 rewrites rtsp_url; other types leave the previous value in place.
		if(play_type == 0) {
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

		// Set before the thread starts, so do_render's loop condition holds when the thread
		// reaches it.
		playing = true;
		playthread = new Thread(new thread_play());
		playthread.start();
		// Always returns 0; whether playback really started is reported through
		// OnPlayStatusChanged.
		return 0;
	}
	/**
	 * 播放p2p设备实时流，播放设备、通道号对应的现场数据流
	 * @param dev_id：设备ID
	 * @param user：设备用户名
	 * @param pass：设备密码
	 * @param chl_id：通道号
	 * @param stream_id:码流编号
	 */
	public int startPlay(String dev_id,String user,String pass,int chl_id,int stream_id) {
		// Live play fixed at 25 frames per second and type 1; index and myTag keep their earlier
		// values.
		stopPlay();
		this.dev_id = dev_id;
		this.user = user;
		this.pass = pass;
		this.frame_rate = 25;
		this.play_type = 1;
		this.chl_id = chl_id;
		this.stream_id = stream_id;
		playing = true;
		playthread = new Thread(new thread_play());
		playthread.start();
		return 0;
	}

	/**
	 * 回放播放录像文件，根据p2p设备录像文件（startTime）
	 * @param dev_id：设备ID
	 * @param user：设备用户名
	 * @param pass：设备密码
	 * @param index:播放器索引，从0递增（多路播放时使用）
	 * @param frame：帧率
	 * @param play_type：播放类型((0-rtsp url流,1-p2p设备现场播放,11-p2p录像回放)
	 * @param chl_id：通道号
	 * @param stream_id:码流编号
	 * @param startTime：录像文件的启动回放时间
	 */
	public int startPlayBack(String dev_id,String user,String pass,int index,int frame,
							 int play_type,int chl_id,int stream_id,String startTime) {
		stopPlay();
		this.dev_id = dev_id;
		this.user = user;
		this.pass = pass;
		this.index = index;
		this.frame_rate = frame;
		this.play_type = play_type;
		this.chl_id = chl_id;
		this.stream_id = stream_id;
		this.startTime = startTime;

		playing = true;
		playthread = new Thread(new thread_play());
		playthread.start();
		return 0;
	}

	/**
	 * 回放播放录像文件，根据p2p设备录像文件（startTime）
	 * @param dev_id：设备ID
	 * @param user：设备用户名
	 * @param pass：设备密码
	 * @param chl_id：通道号
	 * @param startTime：录像文件的启动回放时间
	 */
	public int startPlayBack(String dev_id,String user,String pass,int chl_id,String startTime) {
		stopPlay();
		this.dev_id = dev_id;
		this.user = user;
		this.pass = pass;
		// Replay with frame rate 0, stream 0 and type 11.
		this.frame_rate = 0;
		this.play_type = 11;
		this.chl_id = chl_id;
		this.stream_id = 0;
		this.startTime = startTime;

		playing = true;
		playthread = new Thread(new thread_play());
		playthread.start();
		return 0;
	}


	/**
	 * 停止播放
	 */
	public void stopPlay(){
		// With no play thread there is no session, so nothing is stopped or released.
		if(playthread != null){
			playing = false;
			try {
				// Waits at most one second; a thread still inside a native call later sees
				// playthread changed and stops without touching the next session.
				playthread.join(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(audiothread != null){
				try {
					// No timeout here; the audio loop ends after its current sleep or fetch, once
					// it reads playing as false.
					audiothread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The stop calls use the play_type, dev_id and chl_id of the session being stopped, as
			// the start methods set the new values only after this returns.
			if(play_type == 0){
				onvif_c2s.SuspendPlay(playhandle);
			}else if(play_type == 1){
				//现场播放操作
				if(start_play_state == 0){
					onvif_c2s.PlayerSuspend(dev_id, chl_id);
				}
				onvif_c2s.PlayerStop(dev_id, chl_id);
			}
			else if(play_type == 11){
				//录像回放播放
				if(start_play_state == 0){
					onvif_c2s.ReplayerSuspend(dev_id, chl_id);
				}
				onvif_c2s.ReplayerStop(dev_id, chl_id);
				Log.e("DEBUG","playstop");
			}

			// Resetting these makes the next session report its size, buffering and playing status
			// afresh.
			playthread = null;
			audiothread = null;
			audiostatus = 0;
			start_play_state = 0;
			cur_utcTime = 0;
			isPlaying = false;
			isCache = false;
			cacheProgress = -1;
			// Both release calls are made whatever the play_type was.
			onvif_c2s.ReleasePlayer(dev_id,chl_id);
			onvif_c2s.ReplayerRelease();
			vvAudio.VVAudioStopPlay();
		}
	}
	/**
	 * 停止回放播放
	 */
	public void stopPlayBack(){
		stopPlay();
	}
	class thread_play implements Runnable{
		public void run() {
			audioexist = 0;
			int res = -1;
			// This session's handle. Once stopPlay has given up on this thread and a newer one is
			// playthread, this thread acts no more and leaves playhandle to the newer session.
			int handle = 0;
			// An unknown play_type leaves handle at 0, so the session is reported as failed with
			// res -1.
			if(play_type == 0){
				handle = onvif_c2s.createRtspClient(rtsp_url, dev_id, user, pass, 0, 1);
			}
			else if(play_type == 1){
				//打开播放handle
				handle = onvif_c2s.CreatePlayer(dev_id, user, pass, chl_id, 0);
			}
			else if(play_type == 11){//重放视频
				handle = onvif_c2s.ReplayerCreate(dev_id, user, pass, chl_id, 0);
			}
			//start play
			if(handle > 0 && playthread == Thread.currentThread()){
				playhandle = handle;
				// The frame rate is passed for every play type, not only RTSP.
				onvif_c2s.setRtspClientFramerate(playhandle, frame_rate);
				if(play_type == 0){
					res = onvif_c2s.StartPlayUrlEx(playhandle);
				}
				else if(play_type == 1){
					//开启本地或者p2p传输状态
					res = onvif_c2s.StartPlay(dev_id, chl_id, stream_id);
					// Marked as started whatever StartPlay returned, so stopPlay then skips the
					// suspend call.
					start_play_state = 1;
					Log.e("DEBUG","StartPlay   " + res);
				}
				else if(play_type == 11){//重放视频
					res = onvif_c2s.ReplayerStartBytime(dev_id, chl_id, startTime);
					start_play_state = 1;
					Log.e("DEBUG","ReplayerStartBytime   " + startTime + "    " + res);
				}
			}
			
			// Only a start result of exactly 0 counts as success; any other value goes to the
			// failure report below.
			if(playhandle > 0 && res == 0 && playthread == Thread.currentThread()){
				if(play_type == 0){
					audioexist = onvif_c2s.Streamexists(playhandle);
				}else if(play_type == 1){
					audioexist = onvif_c2s.PlayerHasAudio(dev_id,chl_id);
				}
				else if(play_type == 11){//重放视频
					audioexist = onvif_c2s.ReplayeHasAudio(dev_id,chl_id);
				}

				//判断是否支持p2p对讲
				p2ptalkexist = onvif_c2s.p2ptalkenable(playhandle);
				//IPC端音频数据参数   单位为字节bytes
				p2pAudioSendsize = onvif_c2s.p2psendsize(playhandle);
				// A send size of 0 or less forces the talk flag to -1 even if p2ptalkenable
				// reported support.
				if(p2pAudioSendsize <= 0){
					p2ptalkexist = -1;
				}
				//音频状态改变
				callback.OnAudiosStatusChanged(index, audioexist, p2ptalkexist,playhandle, p2pAudioSendsize);

				// The audio thread runs only when the source reports audio value 1.
				if(audioexist == 1){
					audiothread = new Thread(new thread_audio());
					audiothread.start();
				}

				// Blocks until playing is cleared, a timeout or error ends the loop, or a newer
				// session replaces this thread.
				do_render(video_params);
			}
			else if(playthread == Thread.currentThread()){
				//报告无法播放
				callback.OnPlayStatusChanged(index, res,myTag,0);
			}
			// This thread stops the RTSP client for type 0; live and replay sessions are stopped
			// in stopPlay.
			if(handle > 0 && play_type == 0){
				onvif_c2s.StopPlay(handle);
			}
			if(playthread == Thread.currentThread()){
				playhandle = 0;
			}
		}
	}

	//设置音频状态（打开或停止）
	public int setAudioStatus(int status){
		// Returns 0 and records the status only when the underlying call returns 0; thread_audio
		// reads audiostatus to decide whether to fetch.
		int res = -1;
		if(play_type == 0){
			res = onvif_c2s.Setaudiostatus(playhandle, status);
			if(res == 0){//设置成功
				audiostatus = status;
				return 0;
			}
		}else if(play_type == 1){
			res = onvif_c2s.SetAudioStatus(dev_id,chl_id,status);
			if(res==0){
				audiostatus = status;
				return 0;
			}
		}
		else if(play_type == 11){
			//录像回放
			res = onvif_c2s.ReplayeSetAudioStatus(dev_id,chl_id,status);
			if(res==0){
				audiostatus = status;
				return 0;
			}
		}
		return -1;
	}
	/**
	 * 播放现场中，相机的PTZ(解码器命令)
	 * @param cmd PTZ命令
	 * @param param1:
	 * @param param2:
	 * @return
	 */
	public int playerPtz(int cmd,int param1,int param2){
		// dev_id is null until a start method has run.
		if(dev_id == null)
			return -1;
		return onvif_c2s.PlayerPtz(dev_id, chl_id, stream_id, cmd, param1, param2);
	}

	/**
	 * 开始视频、录音录像
	 * @param rec_filename：视频录像文件名
	 * @param rec_snapshot_filename：视频快照文件名
	 * @param max_sec：视频录像一次化最大存储时间
	 * @return
	 */
	public int playerStartRec(String rec_filename, String rec_snapshot_filename, int max_sec){
		return onvif_c2s.playerStartRec(dev_id, chl_id, rec_filename, rec_snapshot_filename, max_sec);
	}
	/**
	 * 关闭音视频录像
	 */
	public int playerStopRec(){
		return onvif_c2s.playerStopRec(dev_id, chl_id);
	}
	/**
	 * 是否录像中
	 * @return
	 */
	public int playerIsRecording(){
		return onvif_c2s.playerIsRecording(dev_id, chl_id);
	}
	class thread_audio implements Runnable{
		public void run() {
			vv.android.params.CAudioParams audio_stream_params = new vv.android.params.CAudioParams();
			// One 2048-byte buffer reused for every frame; audio_stream_params.len gives how many
			// bytes are valid.
			byte[] data = new byte[2048];
			int res = -1;
			while(playing){
				// Polls every 400 ms while audio is off and no talk is running.
				if(audiostatus == 0 && bTalking == 0){//当音频状态为0 且 当前没有P2P对讲在工作
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				// Same lock as the video fetch and captures, so audio and video calls on the
				// handle never run at the same time.
				synchronized (CPlayerEx.this) {
					if (play_type == 11) {
						res = onvif_c2s.ReplayeGetAudioFrame(playhandle, audio_stream_params, data);
					} else {
						res = onvif_c2s.GetAudioFrame(play_type, playhandle, audio_stream_params, data);
					}
				}
				// 0 is a frame, a positive result ends the thread, and a negative one is retried
				// after 40 ms.
				if (res == 0) {
					//手机端未在语音对讲时播放设备音频
					if (!vvAudio.isTalk()) {
						vvAudio.VVAudioWrite(data, audio_stream_params.len);
					}
				} else if (res >= 0) {
					break;
				} else {
					try {
		        		Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
				
		}
	}
	public vv.android.params.CCommonParams getCaptureData(){ 
		// 带有JPG 文件头的，JPG文件数据 ，用以保存成JPG 文件, 或，OPENCV读取,或其它用途
		// Each plane is read once, since do_render clears them when a session starts.
		byte[] cur_buffer0 = buffer0;
		byte[] cur_buffer1 = buffer1;
		byte[] cur_buffer2 = buffer2;
		if(cur_buffer0 == null || cur_buffer1 == null || cur_buffer2 == null){
			return null;
		}
		// Copies under the lock, so a frame fetch cannot write the planes in the middle of the
		// copy.
		synchronized(CPlayerEx.this){
			cur_buffer0 = cur_buffer0.clone();
			cur_buffer1 = cur_buffer1.clone();
			cur_buffer2 = cur_buffer2.clone();
		}

		Log.e("DEBUG","cur_jpgbuffer " + (width * height * 3 / 2));
		// One full YUV420 frame, width*height*3/2 bytes (1280x720 gives 1382400), used as the JPEG
		// output buffer; the converter returns the bytes actually written.
		byte[] cur_jpgbuffer = new byte[width * height * 3 / 2];
		int res = onvif_c2s.c2d_yuv420_to_jpg_fun(width, height, linesize, 
				cur_buffer0, cur_buffer1, cur_buffer2, cur_jpgbuffer);

		// A result of 0 or less means the conversion failed.
		if(res <= 0){
			return null;
		}
		else{
			vv.android.params.CCommonParams curparam = new vv.android.params.CCommonParams();
			curparam.len = res;
			curparam.data = cur_jpgbuffer;
			return curparam;
		}
	}
	public int getCaptureFile(String filename){ 
		// 保存为JPG图片文件
		byte[] cur_buffer0 = buffer0;
		byte[] cur_buffer1 = buffer1;
		byte[] cur_buffer2 = buffer2;
		if(cur_buffer0 == null || cur_buffer1 == null || cur_buffer2 == null){
			// -4 when no frame has been sized yet; otherwise the converter's own result is
			// returned.
			return -4;
		}
		synchronized(CPlayerEx.this){
			cur_buffer0 = cur_buffer0.clone();
			cur_buffer1 = cur_buffer1.clone();
			cur_buffer2 = cur_buffer2.clone();
		}

		return onvif_c2s.c2d_yuv420_to_jpgfile_fun(width, height, linesize, 
				cur_buffer0, cur_buffer1, cur_buffer2, filename);
	}

	/**
	 * Three parabolas that each reach 1.0 at their ends give a bounce: 0 to 0.4 rises to 1
	 * (6.25*0.16); 0.4 to 0.8 dips to 0.5 at 0.6; 0.8 to 1.0 dips to 0.75 at 0.9 (0.75+25*0.01=1
	 * at both ends).
	 */
	class JumpInterpolator implements TimeInterpolator{
        @Override
        public float getInterpolation(float input) {
            if (input <= 0.4f) {
                return 6.25f * input * input;
            } else if (input <= 0.8f) {
                return 0.5f+12.5f * (input - 0.6f) * (input - 0.6f);
            } else {
                return 0.75f+25f * (input - 0.9f) * (input - 0.9f);
            }
        }	
	}
	private void beginTranslationYAnimation(View view){
       // 属性值动画，传入view视图的属性，设置初始位置和最终位置以及动画时间
	   ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f);
       // 自定义差值器
       animator.setInterpolator(new JumpInterpolator());
       // Slides the view down from one view height above its place to 0 over 3.5 seconds with the
       // bounce above.
       animator.setDuration(3500);
       animator.start();
	}
	//视频播放渲染函数
	void do_render(vv.android.params.CVideoParams video_params) {
		vv.android.params.CVideoStreamParams video_stream_params = new vv.android.params.CVideoStreamParams();
        long oldtime = 0;          //播放器高帧率渲染开始时间
        long base_timestamp = 0;   //视频基础时间戳
        long curtime = 0;          //当前本地时间(播放进度记录)
        long curr_timestamp = 0;   //当前视频流时间戳(播放进度记录)
        long prev_timestamp = 0;   //上一帧视频流时间戳(播放进度记录)
        long timestamp_diff = 0;   //当前视频流时间戳和基础时间戳的时间差
        long diff = 0;
        boolean bFirstRender = false;
        int sum = 0;
        boolean ifget = false;
        // Cleared so captures return null and a zero size forces renderer setup on the session's
        // first frame.
        buffer0 = null;
		buffer1 = null;
		buffer2 = null;
		cur_width = 0;
		cur_height = 0;
		// A thread that stopPlay gave up on stops here rather than run beside a newer session.
		while (playing && playthread == Thread.currentThread()) {
			//视频流数据获取
			int res;
			// The fetch fills the plane arrays and stream params while holding the same lock as
			// the audio fetch and captures.
			synchronized(CPlayerEx.this){
				//录像回放
				if(play_type == 11){
					res = onvif_c2s.ReplayeGetVideoFrame(playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
				}
				//现场播放
				else{
					res = onvif_c2s.GetVideoFrame(play_type, playhandle, video_stream_params, buffer0, buffer1, buffer2, cur_width, cur_height);
				}
				if (res == 0) {
					// A frame with datetime 0 keeps the last known time.
					if (video_stream_params.datetime != 0) {
						cur_utcTime = video_stream_params.datetime;
					}
				}
			}

			if(res == 0){
				ifget = true;
				sum = 0;
				// A frame without dimensions is skipped, but it still counts as received for the
				// timeouts.
				if(video_stream_params.width == 0 || video_stream_params.height ==0){
					continue;
				}
				//高宽或鱼眼渲染模式改变时重新初始化渲染器
				if(cur_width != video_stream_params.width || cur_height != video_stream_params.height
						|| (fishEyeVideoRender != null && fishEyeVideoRender.getMode() != curFishEyeMode)){
					cur_width = video_stream_params.width;
					cur_height = video_stream_params.height;
					//鱼眼画面
					if(fishInfo.fishType == 1 || fishInfo.fishType == 2){
						fishEyeVideoRender.init(video_stream_params.width,video_stream_params.height,
								video_stream_params.linesize0,curFishEyeMode);
						// setOnTouchListener has to run on the UI thread, so it is posted there
						// from this play thread.
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								gl_view1.setOnTouchListener(fishEyeVideoRender.getFishEyeOnTouchListener());
							}
						});

					}//普通视频画面
					else{
						renderer1.init(video_stream_params.width,video_stream_params.height,
								video_stream_params.linesize0);
					}
					if(gl_view4 != null){
						if(fishInfo.fishType == 1 || fishInfo.fishType == 2){
							renderer4.setFishEyeOffsize(fishInfo.main_x1_offsize,fishInfo.main_x2_offsize,fishInfo.main_y1_offsize,fishInfo.main_y2_offsize);
						}
						renderer4.init(video_stream_params.width,video_stream_params.height,
								video_stream_params.linesize0);
						if(fishInfo.fishType == 1 || fishInfo.fishType == 2){
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									gl_view4.setOnTouchListener(renderer4.getFishEyeOnTouchListener());
								}
							});
						}
					}
					callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);
					oldtime = System.currentTimeMillis();             //播放器高帧率渲染开始时间
					base_timestamp = video_stream_params.timestamp;   //视频基础时间戳
					if(fishInfo.fishType == 1 || fishInfo.fishType == 2) {
						buffer0 = fishEyeVideoRender.get_data0();
						buffer1 = fishEyeVideoRender.get_data1();
						buffer2 = fishEyeVideoRender.get_data2();
					}else{
						buffer0 = renderer1.get_data0();
						buffer1 = renderer1.get_data1();
						buffer2 = renderer1.get_data2();
					}
					// Without plane arrays nothing can be drawn, so playback ends with status -1.
					if(buffer0 == null || buffer1 == null || buffer2 == null){
						playing = false;
						callback.OnPlayStatusChanged(index, -1, myTag,0);
						break;
					}
					Log.e("DEBUG",buffer0.length + "   " + buffer1.length +"   " + buffer2.length + "   " + "linesize0"+video_stream_params.linesize0);
					width = video_stream_params.width;
					height = video_stream_params.height;
					linesize = video_stream_params.linesize0;
					callback.OnPlayStatusChanged(index, 1, myTag,0);
					isPlaying = true;
					continue;
				}
				else{
					// Leaving buffering resets the pacing base, so the delay is not made up by a
					// burst of frames, and reports status 3.
					if(isCache){
						isCache = false;
						oldtime = System.currentTimeMillis();             //播放器高帧率渲染开始时间
						base_timestamp = video_stream_params.timestamp;   //视频基础时间戳
						callback.OnPlayStatusChanged(index, 3, myTag,0);
						cacheProgress = -1;
					}
					curtime = System.currentTimeMillis();             //当前本地时间(播放进度记录)
					curr_timestamp = video_stream_params.timestamp;   //当前视频流时间戳(播放进度记录)
					// Wall time since the base is compared with stream time since the base.
					// Example: base stamp 1000, frame stamp 1400 arriving 300 ms later gives a
					// sleep of 100 ms. A stamp below the base rebases both clocks.
					diff  = curtime - oldtime;
					if(curr_timestamp < base_timestamp){
						oldtime = System.currentTimeMillis();
						base_timestamp = video_stream_params.timestamp;
					}
					timestamp_diff = curr_timestamp - base_timestamp;
					if(diff < timestamp_diff)
					{
						try {
							//视频时间戳超前于本地时间时休眠差值，超过500毫秒时按100毫秒分段休眠以便及时停止
							int sleep_diff = (int)(timestamp_diff-diff);
							// Gaps under 10 ms are not slept; over 500 ms they are slept in 100 ms
							// steps that check playing, so 730 becomes seven 100 ms sleeps and one
							// of 30.
							if(sleep_diff>=10) {
								if (sleep_diff > 500) {
									while (sleep_diff > 0 && playing) {
										if (sleep_diff >= 100) {
											Thread.sleep(100);
										} else {
											Thread.sleep(sleep_diff);
										}
										sleep_diff -= 100;
									}
								} else {
									Thread.sleep(sleep_diff);
								}
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					prev_timestamp = curr_timestamp;
				}
				// OnCaptureEnable fires once per do_render call, when the first frame is drawn.
				if(!bFirstRender){
                    bFirstRender = true;
                    callback.OnCaptureEnable(index);
                }

				// Mode 1 draws to the first view and mode 4 to the second; with the matching view
				// unset, the frame is fetched but not drawn.
				if(playMode == 1 && gl_view1 != null){
					if(fishInfo.fishType == 1 || fishInfo.fishType == 2) {
						fishEyeVideoRender.render(buffer0, buffer1, buffer2);
					}
					else{
						renderer1.render(buffer0, buffer1, buffer2);
					}
					gl_view1.requestRender();
				}
                else if(playMode == 4 && gl_view4 != null){
                	renderer4.render(buffer0, buffer1, buffer2);
                	gl_view4.requestRender();
				}
			}
			else if(res > 0){
				//缓冲状态
				if(!isCache){
					isCache = true;

				}
				// Status 2 with the progress value is sent only when the value changes.
				if(cacheProgress != res){
					cacheProgress = res;
					callback.OnPlayStatusChanged(index, 2, myTag,res);
				}
			}
			else{
				try {
					// sum counts misses in a row, reset by each frame, with a 10 ms sleep per
					// miss: 3000 with no frame ever (about 30 s) gives -1, and 1000 after playback
					// had started (about 10 s) gives -99.
					sum++;
					if(!ifget && sum == 3000){
						playing = false;
						callback.OnPlayStatusChanged(index, -1, myTag,0);
						break;
					}
					if(isPlaying && sum == 1000){
						playing = false;
						callback.OnPlayStatusChanged(index, -99, myTag,0);
						break;
					}

					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
    }
    //获取最大的横向偏移
	public float getMaxXoffset(){
    	// Fish-eye in mode 1 always returns 1.0; any mode other than 1 asks renderer4.
    	if(playMode == 1){
    		if(fishInfo.fishType == 1 || fishInfo.fishType == 2) {
    			return 1.0f;
			}
			else {
				return renderer1.getMaxXoffset();
			}
		}
		return renderer4.getMaxXoffset();
	}

    public long getFrameLocalTime(){
		synchronized(CPlayerEx.this){
			if (cur_utcTime > 0) {
				Calendar cal = Calendar.getInstance();
				TimeZone timeZone = cal.getTimeZone();
				// getRawOffset is in milliseconds and leaves out daylight saving; UTC+8 gives
				// 28800000 ms, adding 28800 seconds.
				return (long)cur_utcTime + timeZone.getRawOffset() / 1000;
			}
			else{
				return 0;
			}
		}
    }

    public long getFrameUtcTime(){
		synchronized(CPlayerEx.this){
	    	// 0 until a frame with a nonzero datetime has arrived.
	    	return cur_utcTime;
		}
    }
    public void DisplayChange (display_point points){
		if(playMode == 1){
			//鱼眼画面不处理
			if(fishInfo.fishType != 1 && fishInfo.fishType != 2) {
				renderer1.DisplayChange(points);
				gl_view1.requestRender();
			}
		}
		else if(playMode == 4){
			renderer4.DisplayChange(points);
			gl_view4.requestRender();
		}
	}
}
