/*
 * Base for GLSurfaceView renderers. It holds the frame size, the init and first-render flags that
 * gate drawing, and three public plane arrays. Subclasses fill the arrays in init and callers read
 * them through get_data0 to get_data2.
 */
package vv.playlib.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

public abstract class CVideoRender implements GLSurfaceView.Renderer {
	protected Context m_context;
	protected int width;
	protected int height;
	protected boolean inited = false;
	protected boolean bFirstRender = false;
	public byte[] ydata = null;
	public byte[] udata = null;
	public byte[] vdata = null;

	public CVideoRender(Context context) {
		m_context = context;
	}

	public byte[] get_data0() {
		return ydata;
	}

	public byte[] get_data1() {
		return udata;
	}

	public byte[] get_data2() {
		return vdata;
	}
	/**
	 * Clears both flags, so drawing stops until init and render run again. The plane arrays are
	 * kept.
	 */
	public void realease() {
		inited = false;
		bFirstRender = false;
	}
	public abstract void init(int width, int height, int linesize);

	public abstract void render(byte[] data0, byte[] data1, byte[] data2);

	public abstract View.OnTouchListener getFishEyeOnTouchListener();
	
	public abstract void setFishEyeOffsize(float x,float y, float z, float s);

	public abstract float getMaxXoffset();
	
	public abstract void DisplayChange(display_point points);
}
