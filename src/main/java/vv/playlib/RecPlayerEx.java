/*
 * Plays a recording file through a native player handle and draws it with a YUV420 renderer or a
 * 360/180 fish-eye renderer, chosen by FishEyeInfo.fishType. setSurfaceview must run before
 * startRecPlayer, which creates the handle, opens the file and starts a play thread. That thread
 * starts an audio thread and then runs the paced render loop. Both threads share playhandle,
 * playing and the suspend flag, and park on the control monitor while suspended. Audio output is
 * gated by isPlayAudio. The loop also stores each frame's datetime, which getFrameUtcTime and
 * getFrameLocalTime read under the same lock.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.ppview.PpviewClientInterface;

public class RecPlayerEx  {

    private static final String TAG = RecPlayerEx.class.getSimpleName();
    private Activity context;
    /**
     * Never reassigned here, so callbacks receive -1 as the index.
     */
    private int index = -1;
    /**
     * View and renderer for playflag 1. gl_view4 and renderer4 are used when playflag is 4.
     */
    private GLSurfaceView gl_view1 = null;
    private CVideoRender renderer1 = null;
    private GLSurfaceView gl_view4 = null;
    private CVideoRender renderer4 = null;
    private Thread playthread = null;
    private Thread audiothread = null;
    private boolean playing = false;
    private int playhandle = 0;
    private CVideoParams video_params = null;
    private int pix_fmt = 0;
    private VVAudio vvAudio;
    private OnPlayerCallbackListener callback;
    /**
     * Picks the target view: 1 draws to gl_view1 and 4 draws to gl_view4. With any other value,
     * frames are fetched and paced but not drawn.
     */
    private int playflag = 1;
    private int audioexist = 0;
    private String myTag = "";
    private int cur_width = 0;
    private int cur_height = 0;

    byte[] buffer0 = null;
    byte[] buffer1 = null;
    byte[] buffer2 = null;
    byte[] jpgbuffer = null;
    int width;
    int height;
    int linesize;

    private OnRecPlayerCallbackListen onRecPlayerCallback;

    PpviewClientInterface onvif_c2s = null;
    
    /**
     * Set by callers or by the render loop on result -3, and checked at the top of each worker
     * loop.
     */
    private boolean suspend = false;
    private final Object control = new Object();
    /**
     * False by default, so playback is silent until setIsPlayAudio(true) is called.
     */
    private boolean isPlayAudio = false;
    /**
     * Datetime of the last frame that had one. It is guarded by this object's monitor and reset to
     * 0 by stopRecplayer.
     */
    private int cur_utcTime;
    private FishEyeInfo fishEyeInfo;

    /**
     * Without a FishEyeInfo, fishType 0 selects the plain YUV420 renderer.
     */
    public RecPlayerEx(Activity context, OnRecPlayerCallbackListen mOnRecPlayerCallback, OnPlayerCallbackListener l) {
        this.context = context;
        callback = l;
        onRecPlayerCallback = mOnRecPlayerCallback;
        onvif_c2s = PpviewClientInterface.getInstance();
        video_params = new CVideoParams();
        vvAudio = VVAudio.getInstance();
        fishEyeInfo = new FishEyeInfo();
        fishEyeInfo.fishType = 0;
    }
    /**
     * The given FishEyeInfo is used as passed. Its fishType and offsets drive renderer choice and
     * setup.
     */
    public RecPlayerEx(Activity context, OnRecPlayerCallbackListen mOnRecPlayerCallback, OnPlayerCallbackListener l, FishEyeInfo fishEyeInfo) {
        this.context = context;
        callback = l;
        onRecPlayerCallback = mOnRecPlayerCallback;
        onvif_c2s = PpviewClientInterface.getInstance();
        video_params = new CVideoParams();
        vvAudio = VVAudio.getInstance();
        this.fishEyeInfo = fishEyeInfo;
    }


    @SuppressLint("NewApi")
    public void setSurfaceview(GLSurfaceView view) {
        gl_view1 = view;
        if ( fishEyeInfo.fishType == 0 ) {
            renderer1 = new CYUV420Render(context);
            gl_view1.setEGLContextClientVersion(2);
            gl_view1.setRenderer(renderer1);
            gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        } else {
            if ( fishEyeInfo.fishType == 1 ) {
                renderer1 = new CYUV420FishEye360Render(context);
            } else if ( fishEyeInfo.fishType == 2 ){
                renderer1 = new CYUV420FishEye180Render(context);
            }
            gl_view1.setEGLContextClientVersion(2);
            gl_view1.setRenderer(renderer1);
            gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
    }
    /**
     * pix_fmt stays 0 here, so the native player always produces YUV420. The call returns -1 when
     * create yields a handle of 0 or less; otherwise it returns recPlayerStart's result, with the
     * thread started regardless.
     */
    public int startRecPlayer(String rec_filename) {
        int ret = -1;

        stopRecplayer();

        playhandle = onvif_c2s.recPlayerCreate(pix_fmt);
        if(playhandle > 0) {
            ret = onvif_c2s.recPlayerStart(playhandle, rec_filename);
            Log.e("DEBUG", "recPlayerStart "+ ret);
            playing = true;
            playthread = new Thread(new thread_play());
            playthread.start();
            Log.e("DEBUG", "rec player sec "+ ret);
            return ret;
        }
        return ret;
    }

    /**
     * Does nothing without a play thread. It clears playing and wakes parked threads before
     * joining each for up to 1 s, and only then releases the handle and stops audio.
     */
    public void stopRecplayer() {
        if (playthread != null) {
            playing = false;
            setSuspend(false);
            try {
                playthread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (audiothread != null){
                try {
                    audiothread.join(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            playthread = null;
            audiothread = null;

            onvif_c2s.recPlayerRelease(playhandle);

            vvAudio.VVAudioStopPlay();

            playhandle = 0;
            // Cleared so the time getters stop reporting the finished recording. getFrameUtcTime
            // then returns 0.
            cur_utcTime = 0;
        }
    }

    /**
     * Only acts while a session thread exists. sec goes unchanged to the native seek.
     */
    public void seekRecplayer(int sec) {
        if (playthread != null) {
            onvif_c2s.recPlayerSeek(playhandle,sec);
        }
    }

    public void setIsPlayAudio(boolean status) {
        isPlayAudio = status;
    }

    class thread_play implements Runnable {

        @Override
        public void run() {
            // Set just before it is checked, so the audio thread starts whenever the handle is
            // positive.
            audioexist = 1;
            if( playhandle > 0 ) {
                if (audioexist == 1) {
                    audiothread = new Thread(new thread_audio());
                    audiothread.start();
                }
                do_render(video_params);
            }
        }
    }

    class thread_audio implements Runnable {

        @Override
        public void run() {
            // Polls audio into a 2048-byte buffer. The frame position is always reported, but
            // sound is written only when isPlayAudio is true and no talk session is active. An
            // empty poll sleeps 40 ms.
            CAudioParams audio_stream_params = new CAudioParams();
            byte[] data = new byte[2048];
            int res = -1;
            while (playing) {
                synchronized (control) {
                    if (suspend) {
                        try {
                            control.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                res = onvif_c2s.recPlayerGetAudioFrame(playhandle,audio_stream_params,data);
                if (res >= 0) {
                    if ( isPlayAudio && !vvAudio.isTalk() ) {
                        vvAudio.VVAudioWrite(data ,audio_stream_params.len);
                    }
                    onRecPlayerCallback.onFrameTimeCallback(res);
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

    void do_render(CVideoParams video_params) {

        int res = 0;
        CVideoStreamParams video_stream_params = new CVideoStreamParams();
        long oldtime = 0;
        long base_timestamp = 0;
        long curtime = 0;
        long curr_timestamp = 0;
        long timestamp_diff = 0;
        long diff = 0;
        boolean bFirstRender = false;
        int sum = 0;
        boolean ifget = false;

        // Null buffers and a -1 size force the first frame through the size-change branch and
        // renderer init.
        buffer0 = null;
        buffer1 = null;
        buffer2 = null;
        cur_width = -1;
        cur_height = -1;

        while (playing) {
            synchronized (control) {
                if (suspend) {
                    try {
                        control.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            synchronized (this){

                res = onvif_c2s.recPlayerGetVideoFrame(playhandle,video_stream_params,buffer0,buffer1,buffer2,cur_width, cur_height);
                // A frame (the result is its position) with a nonzero datetime updates the time.
                // Other results keep the last known value. This runs under the same lock as
                // getFrameLocalTime and getFrameUtcTime.
                if ( res >= 0  && video_stream_params.datetime != 0) {
                    cur_utcTime = video_stream_params.datetime;
                }
            }
            if (res >= 0) {

                onRecPlayerCallback.onFrameTimeCallback(res);
                ifget = true;
                sum = 0;
                // A new size inits the renderer, takes its buffers and sets the reference pair of
                // wall clock and timestamp. The frame itself is not drawn.
                if(cur_width != video_stream_params.width || cur_height != video_stream_params.height){
                    Log.e("DEBUG",video_stream_params.width +"     "+video_stream_params.height );
                    cur_width = video_stream_params.width;
                    cur_height = video_stream_params.height;
                    // The fish-eye offsets are set before init. The renderer's touch listener is
                    // attached on the UI thread, because Android views must be changed from the
                    // main thread, and this is repeated on each size change.
                    if ( fishEyeInfo.fishType ==  1 || fishEyeInfo.fishType ==  2 ) {
                        renderer1.setFishEyeOffsize(fishEyeInfo.main_x1_offsize,fishEyeInfo.main_x2_offsize,fishEyeInfo.main_y1_offsize,fishEyeInfo.main_y2_offsize);
                        renderer1.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gl_view1.setOnTouchListener(renderer1.getFishEyeOnTouchListener());
                            }
                        });
                    } else {
                        renderer1.init(video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                    }
                    callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);
                    oldtime = System.currentTimeMillis();
                    base_timestamp = video_stream_params.timestamp;
                    buffer0 = renderer1.get_data0();
                    buffer1 = renderer1.get_data1();
                    buffer2 = renderer1.get_data2();
                    width = video_stream_params.width;
                    height = video_stream_params.height;
                    linesize = video_stream_params.linesize0;
                    callback.OnPlayStatusChanged(index, 1, myTag, 0);
                } else {
                    curtime = System.currentTimeMillis();
                    curr_timestamp = video_stream_params.timestamp;

                    // Wall time passed is compared with media time passed, in milliseconds. For
                    // example, base 5000 and frame 5250 arriving 200 ms after oldtime gives a 50
                    // ms wait.
                    diff = curtime - oldtime;
                    timestamp_diff = curr_timestamp - base_timestamp;

                    // A jump over 2000 or a backward step, as after a seek, resets the reference
                    // pair to this frame, so it is drawn at once.
                    if (timestamp_diff > 2000 || timestamp_diff < 0) {
                        oldtime = System.currentTimeMillis();
                        base_timestamp = video_stream_params.timestamp;
                        curtime = System.currentTimeMillis();
                        curr_timestamp = video_stream_params.timestamp;

                        diff = curtime - oldtime;
                        timestamp_diff = curr_timestamp - base_timestamp;
                    }

                    if (diff < timestamp_diff) {
                        try {
                            int sleep_diff = (int) (timestamp_diff - diff);
                            // Waits under 10 ms are skipped. Those over 500 ms run in 100 ms steps
                            // that recheck playing; 620 becomes six 100 ms sleeps and one of 20
                            // ms.
                            if (sleep_diff >= 10) {

                                if (sleep_diff > 500) {
                                    while (sleep_diff > 0 && playing) {

                                        if (sleep_diff >= 100) {
                                            Thread.sleep(100);
                                            sleep_diff -= 100;
                                        } else {
                                            Thread.sleep(sleep_diff);
                                            sleep_diff = 0;
                                        }
                                    }
                                } else {
                                    Thread.sleep(sleep_diff);
                                }

                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Fires once per do_render run, on the first frame that is drawn.
                    if (!bFirstRender) {
                        bFirstRender = true;
                        callback.OnCaptureEnable(index);
                    }

                    // The renderer for the chosen view draws the filled buffers, and requestRender
                    // then schedules the frame on that view.
                    if (playflag == 1 && gl_view1 != null) {
                        renderer1.render(buffer0, buffer1, buffer2);
                        // Display image on screen
                        gl_view1.requestRender();
                    } else if (playflag == 4 && gl_view4 != null) {
                        renderer4.render(buffer0, buffer1, buffer2);
                        // Display image on screen
                        gl_view4.requestRender();
                    }
                }
            } else if(res == -3) {
                // Result -3 parks both worker threads at their next loop check until
                // setSuspend(false) is called.
                setSuspend(true);
            } else {
                try {
                    // Consecutive failures are counted and reset on each frame. Only if no frame
                    // ever arrived does the loop stop after 2000 tries of 10 ms, about 20 s, and
                    // report status -1.
                    sum ++;
                    if (!ifget && sum == 2000) {
                        playing = false;
                        callback.OnPlayStatusChanged(index, -1, myTag, 0);
                        break;
                    } else {
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * playflag 1 reads renderer1, and any other value reads renderer4. Both are cast to
     * CYUV420Render.
     */
    public float getMaxXoffset() {
        if( playflag == 1 )
            return ((CYUV420Render)renderer1).getMaxXoffset();
        else
            return ((CYUV420Render)renderer4).getMaxXoffset();
    }

    /**
     * Passes the display point to the active view's renderer and requests a redraw, since the
     * plain renderer draws only on request. playflag values other than 1 and 4 do nothing.
     */
    public void DisplayChange(display_point p) {
        if (playflag == 1) {
            ((CYUV420Render)renderer1).DisplayChange(p);
            gl_view1.requestRender();
        } else if(playflag == 4) {
            ((CYUV420Render)renderer4).DisplayChange(p);
            gl_view4.requestRender();
        }
    }

    /**
     * Passing true only sets the flag, and threads park at their next loop check. The final
     * assignment repeats the value just set under the lock.
     */
    public void setSuspend(boolean suspend) {
        if (!suspend) {
            synchronized (control) {
                // Cleared before the wake-up, so a thread woken (or just arriving) cannot park again.
                this.suspend = false;
                control.notifyAll();
            }
        }
        this.suspend = suspend;
    }

    public boolean isSuspend() {
        return suspend;
    }

    /**
     * cur_utcTime is treated as seconds, and the zone's raw offset in milliseconds is divided by
     * 1000 and added. UTC+8 adds 28800. Daylight saving is not included, and after stop the result
     * is the offset alone.
     */
    public int getFrameLocalTime(){
        synchronized (this) {
            Calendar cal = Calendar.getInstance();
            TimeZone tz = cal.getTimeZone();
            return cur_utcTime + (tz.getRawOffset() / 1000);
        }
    }

    /**
     * The int field is widened to long. The lock matches the one do_render holds while updating
     * it.
     */
    public long getFrameUtcTime(){
        synchronized (this) {
            return cur_utcTime;
        }
    }
}
