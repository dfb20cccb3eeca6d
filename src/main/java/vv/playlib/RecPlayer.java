/*
 * Plays a recording file through a native player handle from PpviewClientInterface and draws its
 * video on a GLSurfaceView. set_surfaceview must run before startRecPlayer, because the render
 * loop calls renderer.init and reads the renderer's buffers. startRecPlayer creates the handle,
 * opens the file and starts a play thread. That thread starts an audio thread, then runs do_render
 * until playing goes false. Both threads share playhandle, playing and the suspend flag, and park
 * on the control monitor while suspended. stopRecplayer ends them and releases the handle.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;

import vv.android.params.CAudioParams;
import vv.android.params.CVideoParams;
import vv.android.params.CVideoStreamParams;
import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CVideoRender;
import vv.playlib.render.CYUV420Render;
import vv.ppview.PpviewClientInterface;

public class RecPlayer  {

    private static final String TAG = RecPlayer.class.getSimpleName();
    private Context context;
    /**
     * Never reassigned here, so every callback receives -1 as its index.
     */
    private int index = -1;
    private GLSurfaceView gl_view = null;
    private CVideoRender renderer = null;
    private Thread playthread = null;
    private Thread audiothread = null;
    private boolean playing = false;
    private int playhandle = 0;
    private CVideoParams video_params = null;
    private int pix_fmt = 0;
    private VVAudio vvAudio;
    private OnPlayerCallbackListener callback;
    private int playflag = 1;
    private int audioexist = 0;
    private String myTag = "";
    private int cur_width = 0;
    private int cur_height = 0;

    /**
     * The renderer's plane buffers. The native call fills them in place, and render then draws
     * them.
     */
    byte[] buffer0 = null;
    byte[] buffer1 = null;
    byte[] buffer2 = null;
    byte[] jpgbuffer = null;
    /**
     * Geometry of the last frame that changed the size, kept for other code.
     */
    int width;
    int height;
    int linesize;

    private OnRecPlayerCallbackListen onRecPlayerCallback;

    PpviewClientInterface onvif_c2s = null;
    
    /**
     * Set by callers or by the render loop on result -3. Both worker threads check it at the top
     * of each loop pass.
     */
    private boolean suspend = false;
    private final Object control = new Object();

    public RecPlayer (Context context , OnRecPlayerCallbackListen mOnRecPlayerCallback, OnPlayerCallbackListener l) {
        this.context = context; 
        callback = l;
        onRecPlayerCallback = mOnRecPlayerCallback;
        onvif_c2s = PpviewClientInterface.getInstance();
        video_params = new CVideoParams();
        vvAudio = VVAudio.getInstance();
        // The major version is parsed from the text before the first dot, so "4.4" gives 4. A
        // release string whose first part is not a number throws NumberFormatException from the
        // constructor.
        String phoneInfo = Build.VERSION.RELEASE;
        // major Android version, e.g. "10" from "10.0"
        int major = Integer.parseInt(phoneInfo.split("\\.")[0]);
        // Major 3 and up selects pix_fmt 0, which means YUV420 drawn with OpenGL ES 2. Lower
        // versions select 1, which means RGB565.
        if (major >= 3) {
            pix_fmt = 0;
        } else {
            pix_fmt = 1;
        }
    }
    
    public void setPlayFlag(int flag) {
        playflag = flag;
    }

    @SuppressLint("NewApi")
    public void set_surfaceview(GLSurfaceView view) {
        gl_view = view;
        if (pix_fmt == 0) {
            renderer = new CYUV420Render(context);
            gl_view.setEGLContextClientVersion(2);
        } else if (pix_fmt == 1) {
            renderer = new CRGB565Render(context);
        }
        gl_view.setRenderer(renderer);
        gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Attaches the existing renderer to another view without creating one. It requests ES 2 only
     * when the major version is above 3, for example 4 and up.
     */
    public void setRender(GLSurfaceView view) {
        this.gl_view = view;
        String phoneInfo = Build.VERSION.RELEASE;
        int major = Integer.parseInt(phoneInfo.split("\\.")[0]);
        if (major > 3) {
            view.setEGLContextClientVersion(2);
        }
        gl_view.setRenderer(renderer);
        gl_view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public int get_index() {
        return index;
    }

    /**
     * Returns -1 when the native create gives a handle of 0 or less. Otherwise it returns
     * recPlayerStart's result, and the play thread is started whatever that result is.
     */
    public int startRecPlayer(String rec_filename) {
        int ret = -1;

        // Ends any earlier session first, so one handle and one pair of threads exist at a time.
        stopRecplayer();

        playhandle = onvif_c2s.recPlayerCreate(pix_fmt);
        if(playhandle > 0) {
            ret = onvif_c2s.recPlayerStart(playhandle, rec_filename);
            Log.e("DEBUG", "recPlayerStart "+ ret);
            // Set before the thread starts, so the loops in do_render and thread_audio see true on
            // their first check.
            playing = true;
            playthread = new Thread(new thread_play());
            playthread.start();
            Log.e("DEBUG", "rec player sec "+ ret);
            return ret;
        }
        return ret;
    }

    /**
     * Does nothing when no play thread exists. The order matters: clear playing, wake paused
     * threads, wait up to 1 s per thread, then release the handle and stop audio.
     */
    public void stopRecplayer() {
        if (playthread != null) {
            // Threads parked in control.wait() would never see playing go false unless they are
            // woken; cleared first, so a thread that suspends itself meanwhile leaves its loop.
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

            // Freed only after each thread has had up to 1 s to leave its loop.
            onvif_c2s.recPlayerRelease(playhandle);

            vvAudio.VVAudioStopPlay();

            // Reset so that a later thread_play run finds no valid handle.
            playhandle = 0;
        }
    }

    /**
     * Only acts while a session thread exists. sec is passed unchanged to the native seek.
     */
    public void seekRecplayer(int sec) {
        if (playthread != null) {
            onvif_c2s.recPlayerSeek(playhandle,sec);
        }
    }

    class thread_play implements Runnable {

        @Override
        public void run() {
            // audioexist is set to 1 just before it is checked, so the audio thread starts
            // whenever the handle is positive.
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
            // Polls decoded audio into a 2048-byte buffer. Each frame reports its position through
            // onFrameTimeCallback, but sound is written only while no talk session is active. An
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
                    if ( !vvAudio.isTalk() ) {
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

        // Null buffers and a -1 size make the first frame always look like a size change, which
        // triggers renderer.init.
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

                // The native call gets the current buffers and size so it can fill them in place.
                // Before the first init these are null and -1.
                res = onvif_c2s.recPlayerGetVideoFrame(playhandle,video_stream_params,buffer0,buffer1,buffer2,cur_width, cur_height);
            }
            if (res >= 0) {

                onRecPlayerCallback.onFrameTimeCallback(res);
                ifget = true;
                sum = 0;
                // On a new size the frame is used only to init the renderer, take its new buffers
                // and set the reference pair of wall clock and frame timestamp. It is not drawn.
                if(cur_width != video_stream_params.width || cur_height != video_stream_params.height){ 

                    cur_width = video_stream_params.width;
                    cur_height = video_stream_params.height;
                    renderer.init( video_stream_params.width, video_stream_params.height, video_stream_params.linesize0);
                    callback.GetWidthAndHeight(index, video_stream_params.width, video_stream_params.height);
                    oldtime = System.currentTimeMillis();
                    base_timestamp = video_stream_params.timestamp;
                    buffer0 = renderer.get_data0();
                    buffer1 = renderer.get_data1();
                    buffer2 = renderer.get_data2();
                    width = video_stream_params.width;
                    height = video_stream_params.height;
                    linesize = video_stream_params.linesize0;
                    callback.OnPlayStatusChanged(index, 1, myTag, 0);
                } else {
                    curtime = System.currentTimeMillis();
                    curr_timestamp = video_stream_params.timestamp;

                    // diff is the wall-clock time passed and timestamp_diff is the media time
                    // passed, both in milliseconds. For example, with base timestamp 1000, a frame
                    // stamped 1400 that arrives 300 ms after oldtime waits 100 ms.
                    diff = curtime - oldtime;
                    timestamp_diff = curr_timestamp - base_timestamp;

                    // A jump of more than 2000 or a backward step, as after a seek, resets the
                    // reference pair to this frame. Both differences then come out near 0, so the
                    // frame is drawn without waiting.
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
                            // Waits under 10 ms are skipped. Waits over 500 ms run in 100 ms steps
                            // that recheck playing, so stop is not held up; 730 becomes seven 100
                            // ms sleeps and one of 30 ms.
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

                    // Fires once per do_render run, on the first frame that is actually drawn.
                    if (!bFirstRender) {
                        bFirstRender = true;
                        callback.OnCaptureEnable(index);
                    }

                    renderer.render(buffer0, buffer1, buffer2);

                    // Display image on screen
                    gl_view.requestRender();
                }
            } else if(res == -3) {
                // Result -3 parks this thread and the audio thread at their next loop check until
                // setSuspend(false) is called.
                setSuspend(true);
            } else {
                try {
                    // sum counts failures in a row and resets on each frame. The loop gives up
                    // only if no frame has ever arrived: 2000 tries at 10 ms each is about 20 s,
                    // after which it reports status -1. After any frame it retries without limit.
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
     * Passing true only sets the flag, and each thread parks at its next loop check. The final
     * assignment repeats the value that was just set under the lock.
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
}
