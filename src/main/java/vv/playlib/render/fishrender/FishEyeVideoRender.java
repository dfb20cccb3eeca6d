/*
 * Abstract GLSurfaceView renderer base that keeps the context, a size and an inited flag.
 * Subclasses supply setup, teardown, frame rendering, cruise, mode and touch handling, and three
 * public byte-array planes are exposed through the get_data getters.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import vv.playlib.FishEyeInfo;

/**
 * 鱼眼视频渲染器基类，定义统一接口
 *
 */
public abstract class FishEyeVideoRender implements GLSurfaceView.Renderer {

	protected Context m_context;
	protected int width ;
	protected int height;
	protected boolean inited = false;
	
	/**
	 * @param context
	 * @param fishinfo
	 */
    public FishEyeVideoRender(Context context,FishEyeInfo fishinfo){
 		m_context =  context;
    }

    public abstract void gluninit( );
    public abstract int startCruise();
    public abstract void init(int width, int height,int linesize , int stride);
    public  abstract void render(byte[] data0, byte[] data1, byte[] data2);	
    public abstract View.OnTouchListener getFishEyeOnTouchListener();
    public abstract int getMode();
    
    public byte[] ydata = null,udata = null,vdata = null;
 
    public byte[] get_data0() {return ydata;};
    public byte[] get_data1() {return udata;};
    public byte[] get_data2() {return vdata;};
    /**
     * Only clears the inited flag; the planes and the context stay referenced.
     */
    public void realease() 
    {  inited = false;}

}
