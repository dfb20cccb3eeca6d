/*
 * Draws fisheye video through OpenGL ES 2.0 by handing drawing, touch handling and cruise to one
 * of five projection helpers, chosen by the mode passed to init. The GL surface callbacks build
 * one YUV-to-RGB program, a texture name for each plane and a projection matrix. Each onDrawFrame
 * then passes those handles and matrices to the active helper's drawFrame. Frames arrive through
 * render, which copies the three planes into byte buffers that init takes from the active helper.
 * init must therefore run before the first render, and again whenever the mode changes.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;

public class VideoVRRender  extends FishEyeVideoRender {
    //fish eye mode
    public static final int MODE_180 = 0;
    /**
     * The five mode values 0 to 4 select a helper in init and in every dispatch method. Any other
     * value matches no branch, so nothing is drawn and getFishEyeOnTouchListener returns null.
     */
    public static final int MODE_BALL = 1;
    public static final int MODE_BOWL= 2;
    public static final int MODE_CYLINDER = 3;
    public static final int MODE_PLANE = 4;

    private Context mContext;
    private FishEyeInfo fishEyeInfo;
    private ByteBuffer yBuffer;
    private ByteBuffer uBuffer;
    private ByteBuffer vBuffer;
    /**
     * These hold one handle each, filled in onSurfaceCreated by glGenFramebuffers and
     * glGenRenderbuffers. The framebuffer is unbound right after its status check, so drawing does
     * not target it.
     */
    private IntBuffer frameBuffer;
    private IntBuffer  renderBuffer;

    /**
     * The program is linked in onSurfaceCreated, and the attribute and uniform locations below are
     * queried from it.
     */
    private int mProgramObject;
    /**
     * Each array holds one texture name generated in onSurfaceCreated. drawFrame receives each
     * plane's name array next to its sampler location (yTexture, uTexture, vTexture).
     */
    private int[]  yTextureNames;
    private int[] uTextureNames;
    private int[] vTextureNames;
    private int yTexture;
    private int uTexture;
    private int vTexture;
    private int mPositionLoc;
    private int mTexCoordLoc;
    private int _projectionUniform;

    /**
     * mProjectMatrix is built once in onSurfaceCreated. It and the two arrays after it go by
     * reference to the active helper on every frame, so a helper can write into them.
     */
    private float[]  mProjectMatrix = new float[16];
    private float[] mCurrMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    /**
     * Holds the width divided by height, set in onSurfaceChanged. f_near is the near clip plane,
     * and the far plane is fixed at 10 in onSurfaceCreated.
     */
    private float  f_playview_ratio;
    private float  cur_persitive_radius; //zoom
    private float f_near = 0.02f;


    /**
     * The latest planes handed to render are kept so that init can copy the last frame into the
     * newly selected helper's buffers. That replay happens only when all three are non-null.
     */
    byte[] tempYData ;
    byte[] tempUData;
    byte[] tempVData;

    /**
     * Set by init and read by every dispatch method. It is 0 until init runs, which equals
     * MODE_180.
     */
    private int fishMode;
    private VideoRender180 videoRender180;
    private VideoRenderBallEx videoRenderBallEx;
    private VideoRenderBowl videoRenderBowl;
    private VideoRenderCylinder videoRenderCylinder;
    private VideoRenderPlane videoRenderPlane;
    /**
     * All five helpers are built up front with the same context and fisheye info. init then only
     * changes which one is active, and a helper keeps its own state when the mode moves away and
     * back.
     */
    public VideoVRRender(Context context, FishEyeInfo fishinfo) {
        super(context,fishinfo);
        mContext= context;
        fishEyeInfo = fishinfo;
        videoRender180 = new VideoRender180(mContext,fishEyeInfo);
        videoRenderBallEx = new VideoRenderBallEx(mContext,fishEyeInfo);
        videoRenderBowl = new VideoRenderBowl(mContext,fishEyeInfo);
        videoRenderCylinder = new VideoRenderCylinder(mContext,fishEyeInfo);
        videoRenderPlane = new VideoRenderPlane(mContext,fishEyeInfo);
    }

    @Override
    public void init(int width, int height, int linesize, int mode) {

        fishMode = mode;
        if (fishMode == MODE_180){
            videoRender180.init(width,height,linesize);
            ydata = videoRender180.ydata;
            udata = videoRender180.udata;
            vdata = videoRender180.vdata;

            yBuffer = videoRender180.yBuffer;
            uBuffer = videoRender180.uBuffer;
            vBuffer = videoRender180.vBuffer;

            if (tempUData!= null && tempVData != null && tempYData != null){
                render(tempYData, tempUData,tempVData );
            }

        }else if (fishMode == MODE_BALL){
            videoRenderBallEx.init(width,height,linesize);

            ydata = videoRenderBallEx.ydata;
            udata = videoRenderBallEx.udata;
            vdata = videoRenderBallEx.vdata;
            yBuffer = videoRenderBallEx.yBuffer;
            uBuffer = videoRenderBallEx.uBuffer;
            vBuffer = videoRenderBallEx.vBuffer;
            if (tempUData!= null && tempVData != null && tempYData != null){
                render(tempYData, tempUData,tempVData );
            }
        }else if (fishMode == MODE_BOWL){
            videoRenderBowl.init(width,height,linesize);

            ydata = videoRenderBowl.ydata;
            udata = videoRenderBowl.udata;
            vdata = videoRenderBowl.vdata;
            yBuffer = videoRenderBowl.yBuffer;
            uBuffer = videoRenderBowl.uBuffer;
            vBuffer = videoRenderBowl.vBuffer;
            if (tempUData!= null && tempVData != null && tempYData != null){
                render(tempYData, tempUData,tempVData );
            }
        }else if (fishMode == MODE_CYLINDER){
            videoRenderCylinder.init(width,height,linesize);

            ydata = videoRenderCylinder.ydata;
            udata = videoRenderCylinder.udata;
            vdata = videoRenderCylinder.vdata;
            yBuffer = videoRenderCylinder.yBuffer;
            uBuffer = videoRenderCylinder.uBuffer;
            vBuffer = videoRenderCylinder.vBuffer;

            if (tempUData!= null && tempVData != null && tempYData != null){
                render(tempYData, tempUData,tempVData );
            }
        }else if (fishMode == MODE_PLANE){
            videoRenderPlane.init(width, height, linesize);

            ydata = videoRenderPlane.ydata;
            udata = videoRenderPlane.udata;
            vdata = videoRenderPlane.vdata;
            yBuffer = videoRenderPlane.yBuffer;
            uBuffer = videoRenderPlane.uBuffer;
            vBuffer = videoRenderPlane.vBuffer;

            if (tempUData!= null && tempVData != null && tempYData != null){
                render(tempYData, tempUData,tempVData );
            }
        }
    }

    @Override
    public void render(byte[] yData, byte[] uData, byte[] vData) {
        synchronized (this){
            tempYData = yData;
            tempUData = uData;
            tempVData = vData;

            this.yBuffer.put(tempYData);
            this.yBuffer.position(0);
            this.uBuffer.put(tempUData);
            this.uBuffer.position(0);
            this.vBuffer.put(tempVData);
            this.vBuffer.position(0);
        }

    }

    @Override
    public void gluninit() {

    }

    @Override
    public int startCruise() {
        if (fishMode == MODE_BALL) {
            videoRenderBallEx.startCruise();
            return 0;
        } else if (fishMode == MODE_180) {
            videoRender180.startCruise();
        }
        return -1;
    }

    @Override
    public int getMode() {
        return fishMode;
    }

    @Override
    public View.OnTouchListener getFishEyeOnTouchListener(){
        if (fishMode == MODE_180){
            return videoRender180.getFishEyeOnTouchListener();
        } else if (fishMode == MODE_BALL){
            return videoRenderBallEx.getFishEyeOnTouchListener();
        }else if (fishMode == MODE_BOWL) {
            return videoRenderBowl.getFishEyeOnTouchListener();
        }else if (fishMode == MODE_CYLINDER) {
            return videoRenderCylinder.getFishEyeOnTouchListener();
        }else if (fishMode == MODE_PLANE) {
            return videoRenderPlane.getFishEyeOnTouchListener();
        }
        return null;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        // Creates a framebuffer with a renderbuffer as colour attachment 0 and checks its status.
        // An incomplete status is only logged, and setup continues.
        frameBuffer = IntBuffer.allocate(1);
        renderBuffer = IntBuffer.allocate(1);
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1,frameBuffer);
        GLES20.glGenRenderbuffers(1,renderBuffer);


        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,frameBuffer.get(0));
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER,renderBuffer.get(0));
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,GLES20.GL_RENDERBUFFER,renderBuffer.get(0));

        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE){
            Log.e("DEBUG","gl frame buffer status != frame buffer complete");
        }
        // Binding 0 sends later drawing to the surface's default framebuffer unless something
        // binds another.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);
        GLES20.glClear(0);

        // YUV to RGB shader program; texture rows outside [0,1] are drawn black
        mProgramObject = OPENGLUtils.loadProgram(" attribute vec4 a_position;\nattribute vec2 a_texCoord;\nvarying vec2 v_texCoord;\nuniform mat4 Projection;\nvoid main()\n{\ngl_Position = Projection*a_position;\nv_texCoord = a_texCoord;\n}\n",
                "#ifdef GL_ES\nprecision highp float;\n#endif\nvarying vec2 v_texCoord;\nuniform sampler2D s_texture;\nuniform sampler2D y_texture;\nuniform sampler2D u_texture;\nuniform sampler2D v_texture;\nvoid main()\n{\nfloat nx,ny,r,g,b,y,u,v;\nnx=v_texCoord.x;\nny=v_texCoord.y;\n if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n{\nr = 0.0;\ng = 0.0;\nb = 0.0;\n}\nelse\n{\ny=texture2D(y_texture,v_texCoord).r;\nu=texture2D(u_texture,v_texCoord).r;\nv=texture2D(v_texture,v_texCoord).r;\ny=1.1643*(y-0.0625);\nu=u-0.5;\nv=v-0.5;\nr=y+1.5958*v;\ng=y-0.39173*u-0.81290*v;\nb=y+2.017*u;\n}\ngl_FragColor = vec4(r,g,b,1.0);\n}\n");

        //get params
        mPositionLoc = GLES20.glGetAttribLocation(mProgramObject, "a_position");
        // The fragment shader above applies BT.601 limited-range YUV to RGB. For example,
        // y=235/255 gives 1.1643*(0.9216-0.0625)≈1.0, and y=16/255 with u=v=128/255 gives r, g and
        // b near 0.
        mTexCoordLoc = GLES20.glGetAttribLocation(mProgramObject,"a_texCoord");

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        // Three single-element arrays get one texture per plane. No storage, data or parameters
        // are set here.
        yTextureNames = new int[1];
        GLES20.glGenTextures(1,yTextureNames,0);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        uTextureNames = new int[1];
        GLES20.glGenTextures(1,uTextureNames,0);


        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        vTextureNames = new int[1];
        GLES20.glGenTextures(1,vTextureNames,0);

        //get params
        yTexture = GLES20.glGetUniformLocation(mProgramObject,"y_texture");
        // glGetUniformLocation returns -1 for a name the linked program does not use.
        uTexture = GLES20.glGetUniformLocation(mProgramObject,"u_texture");
        vTexture = GLES20.glGetUniformLocation(mProgramObject,"v_texture");
        _projectionUniform = GLES20.glGetUniformLocation(mProgramObject,"Projection");


        // Builds the perspective matrix from the zoom angle and aspect ratio held at this moment,
        // with near plane f_near and far plane 10. onSurfaceChanged updates only the ratio field
        // and does not rebuild this matrix.
        Matrix.setIdentityM(mProjectMatrix, 0);
        Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,
                f_playview_ratio,f_near, 10);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // For example, 1920x1080 gives 1.7778. This is float division, so a height of 0 yields
        // Infinity instead of throwing.
        f_playview_ratio =  (float)width / height;
        GLES20.glViewport(0,0,width,height);
    }

    /**
     * Before init, fishMode is still 0, so the MODE_180 helper draws.
     */
    public void onDrawFrame(GL10 gl) {
        if (fishMode == MODE_180){
            videoRender180.drawFrame(gl,
                    mProjectMatrix,
                    mCurrMatrix,
                    mMVPMatrix,
                    f_playview_ratio,
                    f_near,
                    mPositionLoc,
                    mTexCoordLoc,
                    _projectionUniform,
                    yTextureNames,
                    yTexture,
                    uTextureNames,
                    uTexture,
                    vTextureNames,
                    vTexture);
        }else if (fishMode == MODE_BALL){
            videoRenderBallEx.drawFrame(gl,
                    mProjectMatrix,
                    mCurrMatrix,
                    mMVPMatrix,
                    f_playview_ratio,
                    f_near,
                    mPositionLoc,
                    mTexCoordLoc,
                    _projectionUniform,
                    yTextureNames,
                    yTexture,
                    uTextureNames,
                    uTexture,
                    vTextureNames,
                    vTexture);
        }else if (fishMode == MODE_BOWL) {
            videoRenderBowl.drawFrame(gl,
                    mProjectMatrix,
                    mCurrMatrix,
                    mMVPMatrix,
                    f_playview_ratio,
                    f_near,
                    mPositionLoc,
                    mTexCoordLoc,
                    _projectionUniform,
                    yTextureNames,
                    yTexture,
                    uTextureNames,
                    uTexture,
                    vTextureNames,
                    vTexture);
        }else if (fishMode == MODE_CYLINDER){
            videoRenderCylinder.drawFrame(gl,
                    mProjectMatrix,
                    mCurrMatrix,
                    mMVPMatrix,
                    f_playview_ratio,
                    f_near,
                    mPositionLoc,
                    mTexCoordLoc,
                    _projectionUniform,
                    yTextureNames,
                    yTexture,
                    uTextureNames,
                    uTexture,
                    vTextureNames,
                    vTexture);
        }else if (fishMode == MODE_PLANE){
            videoRenderPlane.drawFrame(gl,
                    mProjectMatrix,
                    mCurrMatrix,
                    mMVPMatrix,
                    f_playview_ratio,
                    f_near,
                    mPositionLoc,
                    mTexCoordLoc,
                    _projectionUniform,
                    yTextureNames,
                    yTexture,
                    uTextureNames,
                    uTexture,
                    vTextureNames,
                    vTexture);
        }
    }
}
