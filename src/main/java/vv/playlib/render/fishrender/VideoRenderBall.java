/*
 * Draws planar YUV video frames onto a fisheye mesh with OpenGL ES 2.0, and lets touch gestures
 * steer a perspective camera between an outside view of the ball and an unrolled view from inside
 * it. init sizes the three plane buffers and remaps the mesh texture coordinates to the image's
 * active area. render copies each frame's planes; onDrawFrame, holding the same lock, advances the
 * view animation, uploads the planes as luminance textures, rebuilds the matrices and draws. The
 * touch, double-tap and pinch listeners write the camera fields and m_cur_modeview_state, which
 * onDrawFrame reads on every frame. The first getFishEyeOnTouchListener call runs initPos, which
 * divides by width and height, so init must have run before that call.
 */
package vv.playlib.render.fishrender;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

/**
 * Uses the inherited fields inited, width, height and m_context; here width holds the row stride
 * (lineSize) rather than the visible width, so textures and plane sizes include any padding
 * columns.
 */
public class VideoRenderBall extends FishEyeVideoRender {

    /**
     * Byte count of the Y plane, stride times rows; the U and V planes are each a quarter of it,
     * as in 4:2:0 layouts.
     */
    private int dataLength;
    /**
     * Staging buffers written by render and read from position 0 by setupTextuers; both sides hold
     * the object lock.
     */
    protected ByteBuffer yBuffer,uBuffer,vBuffer;
    /**
     * Supplies the mesh: the vetex and texture float arrays, the float buffers built from them in
     * init, and the fan and strip vertex counts used by the two draw calls.
     */
    private FishEyeVertices fishEyeVertices;
    private int mViewWidth;
    private int mViewHeight;

    private FishEyeInfo fishEyeInfo;
    /**
     * mProjectMatrix is the perspective, mCurrMatrix the look-at view with the z spin, and
     * mMVPMatrix their product, which goes to the shader's Projection uniform.
     */
    private float [] mProjectMatrix=new float[16];
    private float [] mCurrMatrix=new float[16];
    private float [] mMVPMatrix=new float[16];
    private int mProgramObject;
    protected int mPositionLoc;
    protected int mTexCoordLoc;
    /**
     * Hold the names of the framebuffer and renderbuffer generated in onSurfaceCreated.
     */
    private IntBuffer frameBuffer,renderBuffer;
    protected int [] yTextureNames;
    protected int [] uTextureNames;
    protected int [] vTextureNames;
    /**
     * Uniform locations for the three sampler units and the matrix, read once after the program
     * links.
     */
    protected int yTexture,uTexture,vTexture,_projectionUniform;
    private Context mContext;
    /**
     * Camera state. The eye, target and up values feed setLookAtM; yAngle is the tilt in degrees
     * and zAngle the spin about the mesh's z axis; the two ratio fields turn pixel deltas into
     * degrees; the init and last pos pairs are the ball-view and inside-view end points that drags
     * interpolate between. initPos sets all of them.
     */
    protected float f_playview_ratio,_eyePosition_x,_eyePosition_y,_eyePosition_z,
            target_x,target_y,target_z,up_x,up_y,up_z,zAngle,yAngle,
            m_x_ratate_ratio,m_z_ratate_ratio,m_eye_ratate_ratio,ballRadius,persitive_radius,eyezstrip,f_near,
            m_last_look_radius,m_zEye_init_pos,m_yEye_init_pos,m_zTarget_init_pos,m_yTarget_init_pos,m_yAngle_state4,
            m_zEye_last_pos,m_yEye_last_pos,m_zTarget_last_pos,m_yTarget_last_pos,m_z_pos;
    private View.OnTouchListener fishEyeOnTouchListener;
    /**
     * Delivers double taps to sfvGestrue; onTouch forwards every event to it first.
     */
    private GestureDetector mGestureDetector;

    /**
     * Only the double-tap detector is built here; the scale detector and the camera values wait
     * for getFishEyeOnTouchListener.
     */
    public VideoRenderBall(Context context, FishEyeInfo fishinfo) {
        super(context, fishinfo);
        mContext = context;
        mGestureDetector = new GestureDetector(m_context, new sfvGestrue());
        fishEyeInfo = fishinfo;
        fishEyeVertices = new FishEyeVertices();
    }

    /**
     * Runs once, and later calls return at once, so a frame size change after the first call is
     * not picked up. The texture loop rewrites fishEyeVertices.texture in place, so it must run
     * only once per mesh.
     */
    @Override
    public void init(int imageWidth , int imageHeight , int lineSize, int pixel_format) {
        if (inited){
            return ;
        }
        height = imageHeight;
        width  = lineSize;
        dataLength = width * height;
        ydata = new byte[dataLength];
        // For example, a 1024-byte stride and 720 rows give a Y plane of 737280 bytes and U and V
        // planes of 184320 bytes each.
        udata = new byte[dataLength/4];
        vdata = new byte[dataLength/4];

        //初始化顶点坐标与纹理坐标,目前不能实时改变
        for(int i = 0 ; i < fishEyeVertices.texture.length ; i += 2){
            // Squeezes each u into the active width: the scale removes the left and right offsets
            // and the stride padding, and the left offset then shifts the result. With imageWidth
            // 1000, lineSize 1024 and both offsets 0, u = 1 becomes 0.976, which is about column
            // 999 of the 1024-wide texture, so the padding columns are not sampled. v gets the
            // same treatment with the top and bottom offsets and no padding term.
            fishEyeVertices.texture[i] = fishEyeVertices.texture[i] * (imageWidth-fishEyeInfo.main_x1_offsize-fishEyeInfo.main_x2_offsize-(lineSize - imageWidth)) / imageWidth + fishEyeInfo.main_x1_offsize / imageWidth;
            fishEyeVertices.texture[i+1] = fishEyeVertices.texture[i+1] * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;
        }

        // glVertexAttribPointer on Android reads only direct buffers in native byte order;
        // position is rewound after the put so reads start at the first element.
        fishEyeVertices.textureBuff = ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
        fishEyeVertices.textureBuff.position(0);

        fishEyeVertices.vertexBuff = ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
        fishEyeVertices.vertexBuff.position(0);

        yBuffer =  GraphicsUtil.makeByteBuffer(dataLength);
        uBuffer =  GraphicsUtil.makeByteBuffer(dataLength/4);
        vBuffer =  GraphicsUtil.makeByteBuffer(dataLength/4);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        inited = true;
    }

    /**
     * Copies one frame into the staging buffers and rewinds them under the lock that onDrawFrame
     * holds, so a draw never uploads a half-copied frame. init must have run first. Each array
     * must fit its buffer (Y dataLength, U and V dataLength / 4), or ByteBuffer.put throws
     * BufferOverflowException; a shorter array leaves the previous frame's tail bytes in place.
     */
    @Override
    public void render(byte[] yData, byte[] uData, byte[] vData) {
        synchronized (this) {
            yBuffer.put(yData);
            yBuffer.position(0);
            uBuffer.put(uData);
            uBuffer.position(0);
            vBuffer.put(vData);
            vBuffer.position(0);
        }
    }

    @Override
    public void gluninit() {

    }

    /**
     * Returns 0 in this renderer; startCruise below likewise only returns 0.
     */
    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public int startCruise() {
        return 0;
    }

    /**
     * Creates a framebuffer with a renderbuffer as its colour attachment, then the shader program,
     * three texture names and the uniform locations. It needs the GL thread with a current
     * context, and must run before the first onDrawFrame that gets past the inited check.
     */
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        String vertexShaderSource,fragmentShaderSource;
        frameBuffer = IntBuffer.allocate(1);
        renderBuffer = IntBuffer.allocate(1);

        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        GLES20.glGenFramebuffers(1,frameBuffer);
        GLES20.glGenRenderbuffers(1, renderBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.get(0));
        GLES20.glClearColor(0.0f,0.0f,0.0f,0.0f);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_RENDERBUFFER, renderBuffer.get(0));
        // A failed completeness check is only logged, and setup continues.
        if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e("DEBUG", "gl frame buffer status != frame buffer complete");
        }
        // Rebinding 0 makes later draws target the surface's default framebuffer rather than the
        // one just built.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,0);

        GLES20.glClear(0);
        /**顶点着色器源码**/
        vertexShaderSource =" attribute vec4 a_position;\n"
                + "attribute vec2 a_texCoord;\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform mat4 Projection;\n"
                + "void main()\n"
                + "{\n"
                + "gl_Position = Projection*a_position;\n"
                + "v_texCoord = a_texCoord;\n"
                + "}\n";
        /**片段着色器源码**/
        fragmentShaderSource ="#ifdef GL_ES\n"
                + "precision highp float;\n"
                + "#endif\n"
                + "varying vec2 v_texCoord;\n"
                + "uniform sampler2D s_texture;\n"
                + "uniform sampler2D y_texture;\n"
                + "uniform sampler2D u_texture;\n"
                + "uniform sampler2D v_texture;\n"
                + "void main()\n"
                + "{\n"
                + "float nx,ny,r,g,b,y,u,v;\n"
                + "nx=v_texCoord.x;\n"
                + "ny=v_texCoord.y;\n"
                + " if (v_texCoord.y < 0.0 || v_texCoord.y >1.0)\n"
                + "{\n"
                + "r = 0.0;\n"
                + "g = 0.0;\n"
                + "b = 0.0;\n"
                + "}\n"
                + "else\n"
                + "{\n"
                + "y=texture2D(y_texture,v_texCoord).r;\n"
                + "u=texture2D(u_texture,v_texCoord).r;\n"
                + "v=texture2D(v_texture,v_texCoord).r;\n"
                + "y=1.1643*(y-0.0625);\n"
                + "u=u-0.5;\n"
                + "v=v-0.5;\n"
                + "r=y+1.5958*v;\n"
                + "g=y-0.39173*u-0.81290*v;\n"
                + "b=y+2.017*u;\n"
                + "}\n"
                + "gl_FragColor = vec4(r,g,b,1.0);\n"
                + "}\n";
        // The vertex shader multiplies each position by the Projection uniform, which onDrawFrame
        // fills with the full projection-times-view matrix. The fragment shader samples the Y, U
        // and V textures at the same coordinate, converts them to RGB, and paints black wherever v
        // lies outside 0..1.
        mProgramObject = OPENGLUtils.loadProgram(vertexShaderSource,fragmentShaderSource);
        /**获取程序中顶点位置属性引用id**/
        mPositionLoc = GLES20.glGetAttribLocation (mProgramObject, "a_position" );
        mTexCoordLoc = GLES20.glGetAttribLocation (mProgramObject, "a_texCoord" );
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        yTextureNames = new int[1];
        GLES20.glGenTextures ( 1, yTextureNames, 0 ); // Get unallocated texture name for Y buffer
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        uTextureNames = new int[1];
        GLES20.glGenTextures ( 1, uTextureNames, 0 ); // Get unallocated texture name for U buffer
        GLES20.glEnable(GLES20.GL_TEXTURE_2D);
        vTextureNames = new int[1];
        GLES20.glGenTextures ( 1, vTextureNames, 0 ); // Get unallocated texture name for V buffer
        // setupTextuers ties these samplers to texture units 0, 1 and 2.
        yTexture = GLES20.glGetUniformLocation(mProgramObject, "y_texture");
        uTexture = GLES20.glGetUniformLocation(mProgramObject, "u_texture");
        vTexture = GLES20.glGetUniformLocation(mProgramObject, "v_texture");


        _projectionUniform=GLES20.glGetUniformLocation(mProgramObject, "Projection");


        /**分别是投影矩阵带入计算工具和变换矩阵初始化**/
        Matrix.setIdentityM(mProjectMatrix, 0);
        // Only a start value: onDrawFrame rebuilds this matrix every frame from the current field
        // of view and aspect.
        Matrix.perspectiveM(mProjectMatrix,0,cur_persitive_radius,f_playview_ratio,f_near,10);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mViewWidth  = width;
        mViewHeight = height;
        // Aspect ratio for perspectiveM; 1080 by 1920 gives 0.5625. A height of 0 makes it
        // infinite or NaN, because the division is done in float.
        f_playview_ratio = (float)mViewWidth/mViewHeight;
        /**onSurfaceChanged方法中主要根据宽高比来设置不同的视口变换**/
        GLES20.glViewport(0, 0, mViewWidth, mViewHeight);
    }

    /**
     * Upper clamp on yAngle during drags and in doMove; initPos sets it to 110 degrees.
     */
    private float m_max_yAngle;

    /**
     * Each frame, under the lock shared with render, applies fling inertia, steps any running
     * animation (state 4 bounce, 6 return to ball, 8 double-tap zoom), then uploads the planes and
     * draws. The blocks run in that order within one frame, so when state 4 finishes and switches
     * to 6, the first return step happens in the same frame.
     */
    public void onDrawFrame(GL10 gl) {
        synchronized (this) {
            if(!inited){
                return;
            }
            // The return-to-ball animation drives every camera value itself, so any leftover fling
            // is dropped.
            if (m_cur_modeview_state == 6){
                curVelocityX = 0.0f;
                curVelocityY = 0.0f;
            }
            // Velocities are in pixels per second, from onTouch. A fling runs when either axis
            // exceeds 300. The cap is 6 only when both axes are under 1000, 10 when both are under
            // 3000, and 20 otherwise. For vx 800 and vy 2500, the first test fails on vy, so the
            // cap is 10. The 2.0 start value is always overwritten.
            if(Math.abs(curVelocityX) > 300 || Math.abs(curVelocityY) > 300){
                float inertia_max_count  = 2.0f;
                if ((Math.abs(curVelocityX) < 1000) && (Math.abs(curVelocityY) < 1000)){
                    inertia_max_count = 6.0f;
                } else if((Math.abs(curVelocityX) < 3000) && (Math.abs(curVelocityY) < 3000)){
                    inertia_max_count = 10.0f;
                }else{
                    inertia_max_count  = 20.0f;
                }
                // inertiaCount restarts at 1.0 on release, so reaching a cap of 6 takes about 50
                // frames.
                if (inertiaCount < inertia_max_count)
                    inertiaCount += 0.1f;
                else{
                    curVelocityX = 0.0f;
                    curVelocityY = 0.0f;
                }
                // The fling keeps replaying the last move delta, divided by a count that grows by
                // 0.1 per frame up to the tier cap, which the faster axis picks. A 20 px delta
                // moves 20 / 1.1 ≈ 18.2 on the first frame and 20 / 2.0 = 10 by the tenth. At the
                // cap the velocities are cleared, so this frame's delta / cap is the last step.
                float x_offset = curOffsetX / inertiaCount;
                float y_offset = curOffsetY / inertiaCount;
                // Uses doMove2 rather than doMove, so a fling can spin the view but does not push
                // the tilt into the bounce range.
                doMove2(x_offset,y_offset);
            }
            // Bounce back: yAngle moves by the strip for m_resizetolast_steps frames; with
            // defaults, a release at 110 gives a strip of (60 - 110) / 10 = -5 degrees per frame.
            // Past 90 degrees tan turns negative, so the target is moved to y = 0.5 and slides
            // along z instead; at yAngle 100, target_z = 0.5 * tan(10°) ≈ 0.088.
            if (m_cur_modeview_state == 4){
                yAngle +=m_yAngle_state4_strip;
                target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
                if (target_y < 0){
                    target_y = 0.5f;
                    target_z = (float)(0.5f * Math.tan((yAngle - 90)*Math.PI / 180));
                }
                else{
                    target_z = -0.5f;
                }
                if (yAngle > 90){
                    up_y = -1.0f;
                }else{
                    up_y = 1.0f;
                }
                m_yAngle_state4_steps++;
                // After the bounce the view rests in free look (5). If the drag reached
                // m_max_yAngle, every strip of the 20-frame return is instead computed from the
                // current camera, so all values arrive at their init values together.
                if (m_yAngle_state4_steps >= m_resizetolast_steps){
                    m_cur_modeview_state = 5;
                    if (bResizetoBall){
                        m_cur_modeview_state = 6;
                        m_yAngle_state4_steps = 0;
                        m_yAngle_state4_strip = -yAngle/m_resizetoball_steps;
                        m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)/m_resizetoball_steps;
                        m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)/m_resizetoball_steps;
                        m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)/m_resizetoball_steps;
                        m_zAxis_state6_strip = -zAngle/m_resizetoball_steps;
                        m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)/m_resizetoball_steps;
                    }
                }
            }
            // Return to ball adds one strip to each camera value per frame. m_yAngle_state4_steps,
            // reset on entry, counts the frames, and after m_resizetoball_steps the view is back
            // in state 0. The field-of-view strip was computed as current minus init, hence the
            // subtraction.
            if (m_cur_modeview_state == 6){
                cur_persitive_radius -= m_Persitive_state6_strip;
                _eyePosition_z += m_zEye_state6_strip;
                _eyePosition_y += m_yEye_state6_strip;
                target_y += m_yTarget_state6_strip;
                yAngle += m_yAngle_state4_strip;
                zAngle += m_zAxis_state6_strip;
                m_yAngle_state4_steps++;
                if (m_yAngle_state4_steps >= m_resizetoball_steps){
                    bResizetoBall = false;
                    m_cur_modeview_state = 0;
                }
            }
            // Double-tap zoom: yAngle moves toward m_yAngle_state4 over m_state8_allsteps frames
            // and is snapped there on the last one. Eye depth and field of view follow yAngle
            // linearly between their init and last values.
            if (m_cur_modeview_state == 8){
                m_state8_cur_steps++;
                yAngle+=m_yAngle_strip_state8;
                if (m_state8_cur_steps >= m_state8_allsteps){
                    m_cur_modeview_state = 5;
                    yAngle = m_yAngle_state4;
                }
                // Eye z interpolates by yAngle / m_last_look_radius. With defaults (eye from about
                // 5.72 to about 0, radius 60), yAngle 30 puts the eye near 2.86.
                m_z_pos =  m_zEye_init_pos - (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                float eyeTravel = (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                _eyePosition_z = m_z_pos;
                _eyePosition_y =  (float)(eyeTravel*Math.tan(m_init_last_radius*Math.PI/180));
                // The field of view follows the same fraction from 10 to 60 degrees, so yAngle 30
                // gives 35.
                cur_persitive_radius = init_persitive_radius + eyeTravel*(persitive_radius - init_persitive_radius)/(m_zEye_init_pos - m_zEye_last_pos);
                target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
                if (_eyePosition_y > m_yEye_last_pos){
                    _eyePosition_y = m_yEye_last_pos;
                }
                if(cur_persitive_radius > persitive_radius)
                    cur_persitive_radius = persitive_radius;
                // Once the eye would pass the inside end point, all three values are pinned to
                // their last values.
                if (_eyePosition_z < m_zEye_last_pos){
                    _eyePosition_z = m_zEye_last_pos;
                    _eyePosition_y = m_yEye_last_pos;
                    cur_persitive_radius = persitive_radius;
                }
            }
            // Uploads all three planes every frame, whether or not render delivered a new frame.
            setupTextuers();
            GLES20.glClearColor(0.0f,0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            Matrix.setIdentityM(mProjectMatrix, 0);
            // The far plane is fixed at 10, which keeps the initial eye distance of about 5.72
            // inside the frustum.
            Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio, f_near, 10);

            Matrix.setIdentityM(mCurrMatrix, 0);
            //设置相机位置
            Matrix.setLookAtM(mCurrMatrix, 0,_eyePosition_x,_eyePosition_y,_eyePosition_z, target_x, target_y, target_z, up_x, up_y, up_z);
            //调用此方法产生绕X轴旋转变换矩阵
            Matrix.rotateM(mCurrMatrix, 0, 0, 1, 0, 0);
            //调用此方法产生绕Y轴旋转变换矩阵
            Matrix.rotateM(mCurrMatrix, 0, 0, 0, 1, 0);
            //调用此方法产生绕Z轴旋转变换矩阵
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);
            // The x and y rotateM calls above pass angle 0 and leave the matrix as it is; only the
            // -zAngle turn about z changes the view.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);
            //将最终变换矩阵传入shader程序
            GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);
            //为画笔指定顶点位置数据
            fishEyeVertices.vertexBuff.position(0);
            // Three floats per position and two per texture coordinate, tightly packed (stride 0);
            // the buffers are rewound first because the pointer is taken from the current
            // position.
            GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, fishEyeVertices.vertexBuff);
            //为画笔指定纹理坐标数据
            fishEyeVertices.textureBuff.position(0);
            GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, fishEyeVertices.textureBuff);
            GLES20.glEnableVertexAttribArray(mPositionLoc);
            GLES20.glEnableVertexAttribArray(mTexCoordLoc);
            //绘制纹理
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
            // The fan covers the first vertexNums_0 vertices and the strip continues from there
            // for vertexNums_1 more, so both arrays must list the fan vertices first.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
        }
    }

    /**
     * Free-look drag in state 5. Tilt grows by y_offset times 180 / width, so on a 1024-wide frame
     * a 100 px drag adds about 17.6 degrees, clamped to 0..m_max_yAngle. Below m_yAngle_state4 the
     * eye rides up with the tilt; above it the eye is held, only the target swings, and up flips
     * past 90. The spin uses whichever offset is larger in magnitude times 90 / height, and is
     * wrapped back into -360..360.
     */
    private void doMove(float x_offset,float y_offset){
        yAngle += y_offset* m_x_ratate_ratio;
        if (yAngle < 0){
            yAngle = 0;
        }
        if (yAngle > m_max_yAngle){
            yAngle = m_max_yAngle;
        }
        if (yAngle > m_yAngle_state4){
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y  = (float)(-m_zEye_last_pos*Math.tan(m_yAngle_state4*Math.PI / 180));
            target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
            if (yAngle >= 90){
                target_y =  0.5f;
                target_z = (float)(_eyePosition_z + (0.5f-_eyePosition_y)*Math.tan((yAngle - 90)*Math.PI / 180));
            }
            else{
                target_z = -0.5f;
            }
            if (yAngle >= 90){
                up_y = -1.0f;
            }else{
                up_y = 1.0f;
            }
        }
        else {
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y  = (float)(-m_zEye_last_pos*Math.tan(yAngle*Math.PI / 180));
            target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
        }
        // For offsets (-120, 50) the x offset wins, so the spin follows the horizontal drag; a
        // purely vertical drag both spins and tilts.
        if (Math.abs(x_offset) >Math.abs(y_offset)){
            zAngle += x_offset * m_z_ratate_ratio;
        }
        else{
            zAngle += y_offset * m_z_ratate_ratio;
        }
        if (zAngle >= 360){
            zAngle -= 360;
        }
        if (zAngle < -360){
            zAngle += 360;
        }
    }

    /**
     * Fling step. Tilt changes only while yAngle is more than 5 degrees below m_yAngle_state4 and
     * no bounce or return is running. There is no upper clamp, so one step may carry the tilt a
     * little past that line; once there, inertia only spins the view.
     */
    private void doMove2(float x_offset,float y_offset){
        if (yAngle < m_yAngle_state4 - 5.0f && m_cur_modeview_state!=4 && m_cur_modeview_state != 6) {
            yAngle += y_offset * m_x_ratate_ratio;
            if (yAngle < 0.0f) {
                yAngle = 0.0f;
            }
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180));
            target_y = (float) (0.5f * Math.tan(yAngle * Math.PI / 180));
        }
        if (Math.abs(x_offset) >Math.abs(y_offset)){
            zAngle += x_offset * m_z_ratate_ratio;
        }
        else{
            zAngle += y_offset * m_z_ratate_ratio;
        }
        if (zAngle >= 360){
            zAngle -= 360;
        }
        if (zAngle < -360){
            zAngle += 360;
        }
    }

    /**
     * Binds Y, U and V to units 0, 1 and 2 and uploads each as a one-byte luminance texture, which
     * is why the shader reads .r. U and V are half the width and half the height of Y, matching
     * dataLength / 4 bytes each. Linear filtering and edge clamping are set again on every call.
     */
    private void setupTextuers() {
        /**启用纹理单元0**/
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width,height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(yTexture, 0 );
        /**启用纹理单元1**/
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width/2,height/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(uTexture, 1 );
        /**启用纹理单元2**/

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width/2,height/2, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(vTexture, 2 );
    }

    /**
     * init_persitive_radius (10) and persitive_radius (60) bound the field of view, and
     * cur_persitive_radius is the live value fed to perspectiveM. For the state field below: a
     * first downward drag moves 0 to 1, and half of m_yAngle_state4 moves 1 to 2. Releasing in 2
     * or 5 beyond m_yAngle_state4 starts 4, which ends in 5, or in 6 after a full drag, and 6 ends
     * in 0. A double tap starts 6 from free look, and otherwise starts 8 unless 6 or 8 is running.
     */
    private float m_init_last_radius,init_persitive_radius,cur_persitive_radius;
    // 视图状态：0 球体，1/2 拖动展开，4 回弹，5 自由浏览，6 恢复球体，8 双击缩放动画
    private int m_cur_modeview_state = 0,m_screen_width,m_screen_height;

    /**
     * m_yAngle_state4_steps counts frames for both the bounce and the return animation and is
     * reset on entering each.
     */
    private int m_resizetoball_steps,m_resizetolast_steps,m_state8_allsteps,m_state8_cur_steps,
            m_yAngle_state4_steps;
    /**
     * Per-frame increments, each computed once when its animation starts as (goal - current) /
     * step count.
     */
    private float m_yAngle_state4_strip,m_yTarget_state6_strip,m_yEye_state6_strip,m_zEye_state6_strip,
    m_zAxis_state6_strip,m_Persitive_state6_strip,m_yAngle_strip_state8;



    /**
     * The last drag delta and the release velocity; onDrawFrame replays the delta divided by
     * inertiaCount while the velocity stays above its threshold.
     */
    private float curOffsetX;
    private float curOffsetY;
    private float curVelocityX;
    private float curVelocityY;
    private float inertiaCount = 1.0f;


    private ScaleGestureDetector mScaleGesture;
    /**
     * Position of the previous event that reached the end of onTouch; move offsets are measured
     * from it, not from the touch-down point.
     */
    private float mCurrentX,mCurrentY,mPreviousY,mPreviousX;
    private boolean bResizetoBall = false;

    /**
     * mPointerId is never assigned here, so velocities are read for pointer id 0.
     */
    private VelocityTracker mVelocityTracker;
    private int mPointerId;
    private int mMaxVelocity;
    /**
     * Resets the camera to the ball view and derives the drag ratios and end points. With
     * ballRadius 180, the angle used below is 90 degrees, so its cosine is about 0 and the inside
     * end point sits near the origin.
     */
    private void initPos(){
        m_resizetoball_steps = 20; //20步骤上帝模型到球体
        m_resizetolast_steps = 10; //超过最后角度后，回弹的步骤数
        m_max_yAngle = 110;        //最大角度
        m_screen_width = width;
        m_screen_height = height;
        // A 1024-wide frame gives 0.176 degrees of tilt per pixel; the spin ratio uses height
        // instead.
        m_x_ratate_ratio = 180.0f/ m_screen_width;
        m_z_ratate_ratio = 90.0f/m_screen_height;
        m_eye_ratate_ratio = 2.0f/m_screen_height;
        m_cur_modeview_state = 0;
        zAngle = 0.0f;
        yAngle = 0.0f;
        eyezstrip = 0.02f;
        up_x = 0.0f;
        up_y = 1.0f;
        up_z = 0.0f;
        ballRadius = 180.0f;
        persitive_radius = 60.0f; //摄影角度
        init_persitive_radius = 10.0f;
        cur_persitive_radius = init_persitive_radius;
        f_near = 0.02f; //近平面
        m_z_pos = 0.0f;	//摄影机的Z轴坐标
        // 90 - 60 / 2 = 60 degrees, the tilt at which the eye reaches its inside position.
        m_last_look_radius = 90.f - (persitive_radius/2);
        m_yAngle_state4 = m_last_look_radius; //滑到最后的角度
        // With the 90-degree angle this is 0.5 / tan(5°) ≈ 5.72, the distance at which the
        // 10-degree field of view spans a half-height of 0.5.
        m_zEye_init_pos =  (float)(0.5f*Math.sin(ballRadius*Math.PI/(4.0f*90.0f))/Math.tan(init_persitive_radius*Math.PI/(4.0f*90.0f))-(0.5f*Math.cos(ballRadius*Math.PI/(4.0f*90.0f))));	//摄影机初始的Z轴
        m_yEye_init_pos =0.0f;    //摄影机初始的y轴坐标
        m_zTarget_init_pos = -0.5f; //摄影目标初始Z轴坐标
        m_yTarget_init_pos = 0.0f; //摄影目标初始Y轴坐标
        _eyePosition_x = 0.0f;
        _eyePosition_y = m_yEye_init_pos;
        _eyePosition_z = m_zEye_init_pos;
        target_x = 0.0f;
        target_y = m_yTarget_init_pos;
        target_z = m_zTarget_init_pos;
        // cos(90°) makes this value, and m_yEye_last_pos below, effectively 0.
        m_zEye_last_pos = (float)(-0.5f*Math.cos(ballRadius*Math.PI/(4.0f*90.0f))); //最后的Z轴坐标
        m_yEye_last_pos = (float)((0.5f*Math.cos(ballRadius*Math.PI/(4.0f*90.0f))*Math.tan(m_last_look_radius*Math.PI/(180.0f))));  //最后的Y轴坐标
        m_zTarget_last_pos = -0.5f;//最后摄影目标Z轴坐标
        // 0.5 * tan(60°) ≈ 0.866.
        m_yTarget_last_pos = (float)(0.5f*Math.tan(m_last_look_radius*Math.PI/(180.0f)));
        m_init_last_radius = (float)Math.atan(m_yEye_last_pos/(m_zEye_init_pos-m_zEye_last_pos));
        // Clears any pending fling.
        curOffsetX = 0.0f;
        curOffsetY = 0.0f;
        curVelocityX = 0.0f;
        curVelocityY = 0.0f;
        inertiaCount = 1.0f;
    }



    /*
     * 获取VelocityTracker实例及将滑动事件的信息传入VelocityTracker
     */

    private void acquireVelocityTracker(final MotionEvent event) {
        // The tracker is obtained on the first event after each release, and the maximum fling
        // velocity read then caps computeCurrentVelocity in onTouch.
        if (null == mVelocityTracker) {
            mMaxVelocity = ViewConfiguration.get(m_context).getScaledMaximumFlingVelocity();
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    /*
     * 重置或释放VelocityTracker
     */
    private void releaseVelocityTracker() {
        // Called only when a free-look drag ends; the tracker is recycled and the field nulled, so
        // the next event obtains a fresh one.
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    @Override
    public View.OnTouchListener getFishEyeOnTouchListener() {
        if (fishEyeOnTouchListener == null) {
            mScaleGesture = new ScaleGestureDetector(m_context, sfvScaleGestrue);
            initPos();
            fishEyeOnTouchListener = new FishEyeOnTouchListener();
        }
        return fishEyeOnTouchListener;
    }

    class FishEyeOnTouchListener implements View.OnTouchListener {
        /**
         * Each event goes to the double-tap detector first, then to the drag state machine, then
         * to the pinch detector. Returning true keeps the rest of the gesture coming to this
         * listener.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            VelocityTracker verTracker;
            float x_offset,y_offset;
            mCurrentX = x;
            mCurrentY = y;
            eyezstrip = 0.01f;
            acquireVelocityTracker(event);
            verTracker= mVelocityTracker;
            mGestureDetector.onTouchEvent(event);
            // Touch-down only records the start point, and it returns before the pinch detector is
            // called.
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                mPreviousY = y;
                mPreviousX = x;
                return true;
            }

            if(event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1){
                x_offset = x - mPreviousX;
                y_offset = y - mPreviousY;
                Log.e("DEBUG","ACTION_MOVE   m_cur_modeview_state" + m_cur_modeview_state);
                // In ball view, upward drags return false before mPrevious is updated, so the next
                // offset is measured from the older point. The first downward move only switches
                // state and does not move the camera.
                if (m_cur_modeview_state == 0){
                    if (y_offset < 0) return false;
                    m_cur_modeview_state = 1;
                }
                else if(m_cur_modeview_state == 1){
                    // Pull-open phase: 100 px down on a 1024-wide frame adds 17.6 degrees and
                    // moves the eye to about 5.72 * (1 - 17.6 / 60) ≈ 4.04. At half of
                    // m_yAngle_state4 (30 with defaults), control passes to state 2.
                    yAngle += y_offset * m_x_ratate_ratio;
                    if (yAngle < 0) yAngle = 0;
                    m_z_pos = m_zEye_init_pos - (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                    float eyeTravel = (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                    _eyePosition_z = m_z_pos;
                    _eyePosition_y =  (float)(eyeTravel*Math.tan(m_init_last_radius*Math.PI/180));
                    target_y =  (float)(0.5f*Math.tan(yAngle*Math.PI / 180));
                    if (_eyePosition_y > m_yEye_last_pos) _eyePosition_y = m_yEye_last_pos;
                    if (_eyePosition_z < m_zEye_last_pos) _eyePosition_z = m_zEye_last_pos;
                    if(cur_persitive_radius > persitive_radius)
                        cur_persitive_radius = persitive_radius;
                    if (yAngle >= m_yAngle_state4/2){
                        m_cur_modeview_state = 2;
                    }
                }
                else if(m_cur_modeview_state == 2) {
                    // Only downward moves count here. Each one widens the field of view by (last -
                    // init) * 0.1 / (last - m_z_pos), which is about 0.57 / m_z_pos with defaults,
                    // so the steps grow as the eye nears the inside point; at m_z_pos 2.86 a step
                    // adds 0.2 degrees. Past m_yAngle_state4 the eye stays put and the target
                    // swings, as in doMove.
                    if (y_offset < 0) return false;
                    yAngle += y_offset * m_x_ratate_ratio;
                    if (yAngle > m_max_yAngle)
                        yAngle = m_max_yAngle;
                    m_z_pos =  m_zEye_init_pos - (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                    float eyeTravel = (m_zEye_init_pos - m_zEye_last_pos)*yAngle/m_last_look_radius;
                    _eyePosition_z = m_z_pos;
                    _eyePosition_y =  (float)(eyeTravel*Math.tan(m_init_last_radius*Math.PI/180));
                    cur_persitive_radius =  cur_persitive_radius +   (m_zEye_last_pos - m_zEye_init_pos)  *0.1f/(m_zEye_last_pos - m_z_pos);
                    target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
                    if (_eyePosition_y > m_yEye_last_pos){
                        _eyePosition_y = m_yEye_last_pos;
                    }
                    if(cur_persitive_radius > persitive_radius)
                        cur_persitive_radius = persitive_radius;

                    if (_eyePosition_z < m_zEye_last_pos){
                        _eyePosition_z = m_zEye_last_pos;
                        _eyePosition_y = m_yEye_last_pos;
                        cur_persitive_radius = persitive_radius;
                    }

                    if (yAngle > m_yAngle_state4){
                        _eyePosition_z = m_zEye_last_pos;
                        _eyePosition_y  = (float)(-m_zEye_last_pos*Math.tan(m_yAngle_state4*Math.PI / 180));
                        target_y = (float)(0.5f * Math.tan(yAngle*Math.PI / 180));
                        if (yAngle >= 90){
                            target_y =  0.5f;
                            target_z = (float)(_eyePosition_z + (0.5f-_eyePosition_y)*Math.tan((yAngle - 90)*Math.PI / 180));
                        }
                        else{
                            target_z = -0.5f;
                        }
                        if (yAngle > 90){
                            up_y = -1.0f;
                        }else{
                            up_y = 1.0f;
                        }
                    }
                }
                else if(m_cur_modeview_state == 5){
                    // Stores the raw delta so that a fling can replay it after release.
                    curOffsetX = x_offset;
                    curOffsetY = y_offset;
                    doMove(curOffsetX,curOffsetY);
                }
            }

            // Releasing in state 2 beyond m_yAngle_state4 starts a bounce that ends in free look;
            // below that angle the state stays 2 and the next drag resumes. Releasing in free look
            // stores the tracker velocity for the fling, starts a bounce if the view is tilted
            // past m_yAngle_state4, and marks a return to ball if the tilt hit m_max_yAngle.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (m_cur_modeview_state == 2){
                    bResizetoBall = false;
                    if (yAngle > m_yAngle_state4) {
                        m_cur_modeview_state = 4;
                        m_yAngle_state4_steps = 0;
                        m_yAngle_state4_strip = (m_yAngle_state4 - yAngle) / m_resizetolast_steps;
                    }
                }
                if (m_cur_modeview_state == 5){
                    verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    final float velocityX = verTracker.getXVelocity(mPointerId);
                    final float velocityY = verTracker.getYVelocity(mPointerId);
                    inertiaCount = 1.0f;
                    curVelocityX = velocityX;
                    curVelocityY = velocityY;
                    Log.e("DEBUG", "velocity_y   " + velocityY);
                    releaseVelocityTracker();

                    if (yAngle > m_yAngle_state4) {
                        m_cur_modeview_state = 4;
                        m_yAngle_state4_steps = 0;
                        m_yAngle_state4_strip = (m_yAngle_state4 - yAngle) / m_resizetolast_steps;
                        if(yAngle >= m_max_yAngle){
                            bResizetoBall = true;
                        }
                    }
                }
                else {
                    // Any other release drops the fling, including a state 2 release that was just
                    // switched to 4 above.
                    curVelocityX = 0.0f;
                    curVelocityY = 0.0f;
                }
            }
            // Updated for every event that gets this far, including UP.
            mPreviousY = y;
            mPreviousX = x;
            mScaleGesture.onTouchEvent(event);
            return true;
        }
    }

    class sfvGestrue extends GestureDetector.SimpleOnGestureListener{
        /**
         * In free look with no return pending, starts the 20-frame return to ball, with strips
         * computed as in onDrawFrame. Otherwise, unless state 6 or 8 is running, it starts the
         * 40-frame zoom toward m_yAngle_state4; from yAngle 0 that is 60 / 40 = 1.5 degrees per
         * frame.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.e("DEBUG","m_cur_modeview_state " + m_cur_modeview_state);
            if (m_cur_modeview_state == 5 && !bResizetoBall && m_cur_modeview_state!=8&& m_cur_modeview_state!=6) {
                m_cur_modeview_state = 6;
                m_yAngle_state4_steps = 0;
                m_yAngle_state4_strip = -yAngle / m_resizetoball_steps;
                m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z) / m_resizetoball_steps;
                m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y) / m_resizetoball_steps;
                m_yTarget_state6_strip = (m_yTarget_init_pos - target_y) / m_resizetoball_steps;
                m_zAxis_state6_strip = -zAngle / m_resizetoball_steps;
                m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius) / m_resizetoball_steps;
            }
            else if (m_cur_modeview_state!=8&& m_cur_modeview_state!=6){
                m_cur_modeview_state = 8;
                m_state8_allsteps = 40;
                m_state8_cur_steps = 0;
                m_yAngle_strip_state8 = (m_yAngle_state4 - yAngle)/m_state8_allsteps;
            }
            return super.onDoubleTap(e);
        }

    }

    float m_pre_scale = 0.0f;
    float m_cur_eye_scale = 0.0f;
    float m_last_eye_scale = 0.0f;

    /**
     * Pinch zoom, active only in free look. The eye scale accumulates (factor - 1) * 5 per
     * callback and is kept within 1..9; it moves the eye back along z by up to 0.1 from its inside
     * position, and the eye height is then recomputed from the current tilt.
     */
    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale;
            if (m_cur_modeview_state != 5)
                return false;
            scale = detector.getScaleFactor();
            // A factor of 1.2 adds 1.0. m_cur_eye_scale starts at 0 before the first pinch, so the
            // clamp below lifts it to 1.
            m_cur_eye_scale += (scale - 1.0f)*5.0f;
            Log.e("DEBUG", "scale " + scale);
            Log.e("DEBUG", "m_cur_eye_scale " + m_cur_eye_scale);
            if (m_cur_eye_scale < 1.0f)
                m_cur_eye_scale = 1.0f;
            if (m_cur_eye_scale > 9.0f)
                m_cur_eye_scale = 9.0f;
            _eyePosition_z = m_zEye_last_pos - 0.1f * (m_cur_eye_scale - 1.0f)/8.0f;
            if (_eyePosition_z < -0.35f){
                _eyePosition_z = -0.35f;
            }
            _eyePosition_y = (float)(-_eyePosition_z*Math.tan(yAngle*Math.PI/180));
            return true;
        }

        // Resumes from the scale left by the previous pinch; returning false outside free look
        // makes the detector ignore the gesture.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (m_cur_modeview_state != 5)
                return  false;
            Log.e("DEBUG", "onScaleBegin ");
            m_cur_eye_scale = m_last_eye_scale;
            m_pre_scale = 1.0f;
            return true;
        }

        // Keeps the final scale so the next pinch continues from it.
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.e("DEBUG", "onScaleEnd ");
            m_last_eye_scale = m_cur_eye_scale;
        }
    };
}
