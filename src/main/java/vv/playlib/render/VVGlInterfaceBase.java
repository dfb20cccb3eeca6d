/*
 * Package-private contract for GL views. They take fish-eye settings, three-plane frames and
 * view-angle changes, and report their current angles and whether a mode change is under way.
 */
package vv.playlib.render;

import android.opengl.GLSurfaceView;

import vv.playlib.FishEyeInfo;

interface VVGlInterfaceBase {
	
	void setFishEyeInfo(FishEyeInfo fishInfo);
	void setGlView(GLSurfaceView glView);
    
    void render(byte[] ydata,byte[] udata,byte[] vdata);
    
    void init(int width, int height,int linesize);
    
    void gluninit();
    void startChangePlaymode(float angleX,float angleZ);

    boolean isChangeMode();
    
    float getAngleX();
    float getAngleZ();
    float getAngleEyeZPos();
}
