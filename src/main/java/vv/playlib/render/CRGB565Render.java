/*
 * Draws RGB565 frames with OpenGL ES 1.x. render wraps the frame's first plane in a new Bitmap
 * sized from init. onDrawFrame binds that bitmap as a texture, draws it, then deletes the texture.
 * Nothing is drawn until init and at least one render have run. The fish-eye and display-change
 * hooks do nothing.
 */
package vv.playlib.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CRGB565Render extends CVideoRender {

	private Texture2D_RGB mTexture2d;
	private Bitmap mBitmap;
	private ByteBuffer mVideoByteBuffer;
	private byte[] mFrameBuf = null;

	public CRGB565Render(Context context) {
		super(context);
	}

	public void init(int _width, int _height, int linesize) {

		width = _width;
		height = _height;

		mTexture2d = new Texture2D_RGB();

		// Two bytes per pixel for RGB565; for example, 640×480 gives 614,400 bytes.
		ydata = new byte[width * height * 2];

		inited = true;
	}

	public void render(byte[] data0, byte[] data1, byte[] data2) {

		// data0 must hold at least width*height*2 bytes or copyPixelsFromBuffer throws. data1 and
		// data2 are ignored.
		mVideoByteBuffer = ByteBuffer.wrap(data0);
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		mBitmap.copyPixelsFromBuffer(mVideoByteBuffer);

		if (!bFirstRender) {
			bFirstRender = true;
		}

	}

	@Override
	public float getMaxXoffset() {
		return 0;
	}

	@Override
	public View.OnTouchListener getFishEyeOnTouchListener() {
		return null;
	}


	public void onDrawFrame(GL10 gl) {
		if (!inited || !bFirstRender) {
			return;
		}

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();

		gl.glTranslatef(0f, 0.0f, 0.0f);

		// The texture is bound, drawn and deleted on every frame, so the latest bitmap is uploaded
		// each time.
		if (null != mBitmap) {
			mTexture2d.bind(gl, mBitmap);
			mTexture2d.draw(gl, 0, 0);
			mTexture2d.delete(gl);
		}

	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {

		// The viewport follows the surface size and the projection matrix is reset to identity.
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		/* Enable culling. */
		gl.glEnable(GL10.GL_CULL_FACE);
		/* Enable smooth shading. */
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

	@Override
	public void DisplayChange(display_point points) {

	}

	@Override
	public void setFishEyeOffsize(float x, float y, float z, float s) {

	}

}
