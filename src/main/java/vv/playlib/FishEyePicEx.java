/*
 * Shows a still image file through a fish-eye GL renderer. setSurfaceview creates the renderer,
 * chooses its mode and attaches it to the view with continuous rendering, so it must run before
 * startPreviewPic. do_render decodes the file and sizes the renderer to it. It then converts the
 * bitmap into the renderer's own YUV plane arrays and hands them to render once.
 */
package vv.playlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;

import vv.playlib.render.fishrender.FishEyeVideoRender;
import vv.playlib.render.fishrender.VideoVRRender;
import vv.ppview.PpviewClientInterface;

public class FishEyePicEx {
	private static final String TAG = FishEyePicEx.class.getSimpleName();
	private Activity mActivity;

	private int index = -1;

	private GLSurfaceView gl_view1 = null;
	private FishEyeVideoRender fishEyeVideoRender = null;
	private int curFishEyeMode = 0;

	byte[] buffer0 = null;
	byte[] buffer1 = null;
	byte[] buffer2 = null;	
	int linesize = 0;

	PpviewClientInterface onvif_c2s = null;

	private boolean suspend = false;

	private FishEyeInfo fishInfo;
	private String file_path;
	private int picWidth;
	private int picHeight;


	public FishEyePicEx(Activity activity,FishEyeInfo fishEyeInfo,String filePath)
	{
		mActivity = activity;

		onvif_c2s = PpviewClientInterface.getInstance();

		fishInfo = fishEyeInfo;
		file_path = filePath;
	}

	
	@SuppressLint("NewApi")
	public void setSurfaceview(GLSurfaceView glSurfaceView1)
	{	
		this.gl_view1 = glSurfaceView1;
		fishEyeVideoRender = new VideoVRRender(mActivity, fishInfo);
		// Fish type 1 selects mode 1 and type 2 selects mode 0; any other type keeps 0.
		if (fishInfo.fishType == 1) {
			curFishEyeMode = 1; 
		}else if (fishInfo.fishType == 2) {
			curFishEyeMode = 0; 
		}
		gl_view1.setEGLContextClientVersion(2);	
		gl_view1.setRenderer(fishEyeVideoRender);
		// Continuous mode redraws every frame without any requestRender call.
		gl_view1.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	public void startPreviewPic(){
		do_render();
	}
	public void stopPreviewPic(){
	}

	private void do_render() {
		buffer0 = null;
		buffer1 = null;
		buffer2 = null;
		// decodeFile returns null for a missing or undecodable file, which shows nothing.
		Bitmap bm = BitmapFactory.decodeFile(file_path);
		if (bm == null)
			return;
		picWidth = bm.getWidth();
		picHeight = bm.getHeight();

		// Linesize is the picture width, so the planes are taken as unpadded.
		fishEyeVideoRender.init(picWidth, picHeight, picWidth, curFishEyeMode);
		// Touch listeners are set on the UI thread because Android views must be changed from that
		// thread, and do_render runs on the caller's thread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {  //主线程可以做的事
				gl_view1.setOnTouchListener(fishEyeVideoRender.getFishEyeOnTouchListener());

			}
		});

		buffer0 = fishEyeVideoRender.get_data0();
		buffer1 = fishEyeVideoRender.get_data1();
		buffer2 = fishEyeVideoRender.get_data2();
		Bmp2YUV.getYUV420sp( picWidth, picHeight, buffer0, buffer1, buffer2, bm);

		fishEyeVideoRender.render(buffer0, buffer1, buffer2);
	}
	
	
}
