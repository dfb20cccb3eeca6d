/*
 * Renders a YUV video frame onto a 3D mesh with OpenGL ES 2.0 and steers a virtual camera over it
 * from touch gestures. init builds three vertex sets from FishEyeVertices: the source mesh, a copy
 * with texture coordinates remapped into the cropped video area, and a cylinder variant. It then
 * packs one of them into fData. The listeners only set camera, inertia and step fields plus
 * m_cur_modeview_state. drawFrame advances the current state's step, applies inertia, uploads
 * textures, builds the matrices and draws fData. init must run before getFishEyeOnTouchListener,
 * whose first call runs initPos.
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
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

public class VideoRenderCylinder
{
    private Context mContext;
    private FishEyeVertices fishEyeVertices;
    private FishEyeInfo fishEyeInfo;
    /**
     * dataLength is the stride (linesize) times the height, so 1920 × 1080 gives 2,073,600 luma
     * bytes, and each chroma plane takes a quarter of that.
     */
    private int dataLength, mViewWidth, mViewHeight;
    /**
     * setupTextuers reads these every frame as width × height and (width/2) × (height/2) luminance
     * textures, so they must already hold the frame's planes when drawFrame runs.
     */
    public ByteBuffer yBuffer,uBuffer,vBuffer;

    private IntBuffer frameBuffer;
    private IntBuffer renderBuffer;

    /**
     * drawFrame passes 0 for both the eye x and the target x to setLookAtM, so only the y and z
     * components of these camera fields affect the view.
     */
    private float _eyePosition_x, _eyePosition_y, _eyePosition_z;
    private float target_x, target_y, target_z;
    /**
     * up_y is set to -1 while the tilt is at or past 90 degrees and to 1 below it; up_x and up_z
     * stay 0 after initPos.
     */
    private float up_x, up_y, up_z;
    private float zAngle; // 绕z轴旋转的角度
    private float xAngle; // 绕x轴旋转的角度
    /**
     * Tilt in degrees that sets target_y = 0.5·tan(yAngle) in states 4 to 8; state-5 drags clamp
     * it to 0..m_max_yAngle, and m_yAngle_state4 is the spring-back line.
     */
    private float yAngle;

    /**
     * Degrees per pixel of drag, set in initPos. m_x_ratate_ratio serves vertical drags (xAngle in
     * state 0, yAngle in state 5), and m_z_ratate_ratio serves horizontal ones in turnZAngle.
     */
    private float m_x_ratate_ratio ;
    private float m_z_ratate_ratio ;
    private float m_eye_ratate_ratio ;

    /**
     * Used only as an angle in initPos: sin(ballRadius·π/360) = sin 90° = 1 and cos 90° = 0.
     */
    private float ballRadius;
    /**
     * Field of view in degrees reached in state 5; drawFrame passes cur_persitive_radius, which
     * moves between init_persitive_radius (30) and this value (60).
     */
    private float persitive_radius;
    private float eyezstrip;
    /**
     * Set in initPos, but drawFrame has a parameter with the same name that shadows it, so the
     * near plane always comes from the caller.
     */
    private float f_near;
    /**
     * 60 degrees after initPos; state 8 divides yAngle by it to get the eye's share of its travel.
     */
    private float m_last_look_radius;
    /**
     * Eye z, eye y and target y for state 0, which a return through state 6 steps back to; eye z
     * is about 2.239 after initPos and target z is -0.5.
     */
    private float m_zEye_init_pos;
    private float m_yEye_init_pos;
    private float m_zTarget_init_pos;
    private float m_yTarget_init_pos;

    /**
     * Boundary tilt between free drag and spring-back, 60 after initPos; releasing a state-5 drag
     * above it enters state 4, which brings yAngle back to it.
     */
    private float m_yAngle_state4 ;
    private float m_xAngle_state4 ;
    private float xAngle_init_pos ;
    private float xAngle_pre_change ;
    private float m_zEye_init_pos_pre_change ;

    /**
     * Reference eye and target for state 5, computed in initPos: eye z and y come out about 0
     * because cos 90° is 0, and target y is 0.5·tan 60° ≈ 0.866.
     */
    private  float m_zEye_last_pos ;
    private  float m_yEye_last_pos ;
    private float m_zTarget_last_pos ;
    private float m_yTarget_last_pos ;
    private float m_z_pos ;

    /**
     * State machine read by drawFrame. 0 is set by initPos and when a return ends; 5 is free look;
     * 4 is spring-back or bounce toward 60; 6 returns to 0 over m_resizetoball_steps frames; 7
     * zooms from 0 to 5; 8 is the 40-frame double-tap move from 0 to 5.
     */
    private  int m_cur_modeview_state = 0 ;

    private  int  m_screen_width;
    private  int  m_screen_height;

    /**
     * Vertical field of view used by the projection; it starts at init_persitive_radius (30),
     * states 7 and 8 move it toward persitive_radius (60), and state 6 moves it back.
     */
    private float init_persitive_radius ;
    private float cur_persitive_radius ;
    /**
     * Upper clamp of 110 degrees for yAngle while dragging in state 5; releasing a drag at this
     * limit sends the view back to state 0 through states 4 and 6.
     */
    private float m_max_yAngle ;

    /**
     * atan of m_yEye_last_pos over the eye's z travel; since that y value is about 0, the result
     * is about 0, and state 8 takes its tangent for the eye y.
     */
    private float m_init_last_radius ;

    private float mCurrentX;
    private float mCurrentY;
    /**
     * Position of the previous event, stored at the end of every onTouch call, so MOVE offsets are
     * deltas between consecutive events.
     */
    private float mPreviousY;
    private float mPreviousX;
    /**
     * Set when a state-5 drag is released at m_max_yAngle; state 4 checks it when its steps end to
     * go on to state 6, and state 6 clears it on finishing.
     */
    private boolean bResizetoBall = false;
    /**
     * Step counter shared by states 4 and 6; every entry into either state resets it to 0.
     */
    private int m_yAngle_state4_steps;
    private float m_yAngle_state4_strip;
    private int m_resizetoball_steps;
    private int m_resizetolast_steps;
    /**
     * State-6 per-frame increments, each the distance to the state-0 value divided by
     * m_resizetoball_steps so that 20 frames land on it; the perspective strip is subtracted and
     * the others are added.
     */
    private float m_zEye_state6_strip;
    private float m_yEye_state6_strip;
    private float m_yTarget_state6_strip;
    private float m_zAxis_state6_strip;
    private float m_Persitive_state6_strip;
    private float m_xAngle_state6_strip;
    /**
     * State-8 counter and length (40); the two strips move yAngle to 60 and xAngle to 0 over those
     * steps.
     */
    private int m_state8_cur_steps;
    private int m_state8_allsteps;
    private float m_yAngle_strip_state8;
    private float m_xAngle_state8_strip;
    private float curOffsetX;
    private float curOffsetY;
    private float curVelocityX;
    private float curVelocityY;
    private float inertiaCount = 1.0f;
    private boolean bFirstFrame;
    /**
     * Blend angle in degrees for the mesh morph; its sine, from 0 to 1, weighs the cylinder
     * positions against the source positions in states 6 and 8.
     */
    private float m_sindu;
    private float m_sindu_strip;
    private boolean b_yAngle;
    private boolean b_zAngle;

    /**
     * Stores the context and info and creates the mesh source and the double-tap detector; init
     * and getFishEyeOnTouchListener must follow before drawing, and only FishEyeOnTouchListener
     * feeds the detector.
     */
    public VideoRenderCylinder(Context context, FishEyeInfo fishinfo) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, new sfvGestrue());
        fishEyeInfo = fishinfo;
        fishEyeVertices = new FishEyeVertices();
    }

    /**
     * Returns a new object on each call, carrying the current tilt, turn and eye distance.
     */
    public FishPosParam get_cur_param()
    {
        FishPosParam posparam = new FishPosParam();
        posparam.Angle_x = xAngle;
        posparam.Angle_z = zAngle;
        posparam.eyez_pos = _eyePosition_z;

        return posparam;
    }

    /**
     * Set by the first init call; later calls return at once, so init never resizes the meshes or
     * buffers afterwards.
     */
    public boolean inited = false;
    /**
     * width holds the linesize passed to init, not the video width, and it sizes the Y buffer and
     * the Y texture.
     */
    public int height,width;
    public byte[] ydata = null;
    public byte[] udata = null;
    public byte[] vdata = null;

    /**
     * Vertex count of the packed mesh; FishEyeVertices must supply at least 2556 × 2 texture
     * floats and 2556 × 3 position floats, or init's copy loop throws
     * ArrayIndexOutOfBoundsException.
     */
    private int VERTEX_NUM = 2556;

    /**
     * Source mesh as loaded; init fills it, and afterwards it is only read, as one end of the
     * blend in states 6 and 8.
     */
    private OPENGLUtils.VerticesPos Vertices_cg[] = new OPENGLUtils.VerticesPos[VERTEX_NUM];
    /**
     * Working copy: init remaps its texture coordinates, and states 6 and 8 rewrite its positions
     * by blending before packing it into fData.
     */
    private OPENGLUtils.VerticesPos Vertices_vv[] = new OPENGLUtils.VerticesPos[VERTEX_NUM];
    /**
     * Cylinder variant with the same texture coordinates as Vertices_vv, but with its strip
     * vertices moved onto radius 0.5.
     */
    private OPENGLUtils.VerticesPos Vertices_cylinder[] = new OPENGLUtils.VerticesPos[VERTEX_NUM];
    /**
     * Interleaved x, y, z, u, v per vertex: 2556 × 5 = 12,780 floats, which bindData uploads as
     * 51,120 bytes.
     */
    private float[] fData = new float[VERTEX_NUM * 5];
    /**
     * Buffer object name created by bindData and deleted by drawFrame within the same frame.
     */
    private int vertexBufferHandle;
    private int[] vobID;
    private ScaleGestureDetector mScaleGesture;
    private GestureDetector mGestureDetector;
    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    /**
     * Per-event drag deltas, with x_offset and y_offset in pixels and the angle offsets in
     * degrees; the z and y angle offsets from the last MOVE seed the inertia on ACTION_UP.
     */
    private float x_offset,y_offset,y_angle_offset,z_angle_offset,x_angle_offset;

    /**
     * Release velocity in pixels per second from the VelocityTracker, capped at the platform's
     * maximum fling velocity.
     */
    private float velocity_y,velocity_x;
    /**
     * Scale at which the previous pinch ended; the pinch-to-return check runs only while this is
     * exactly 1.
     */
    private float m_init_scale;
    /**
     * Running scale of the current pinch, compared with m_init_scale against a 0.2 threshold.
     */
    private float m_state7_scale;

    /**
     * Needs a current GL context, since it ends with a GL call. It builds the meshes in order
     * (source, remapped copy, cylinder) and packs the cylinder into fData, so state 0 starts by
     * drawing the cylinder shape.
     */
    public void init(int videoWidth, int videoHeight, int linesize) {
        if (this.inited)
            return;
        this.height = videoHeight;
        this.width = linesize;
        // Example: linesize 1920 and height 1080 give 2,073,600 bytes for Y and 518,400 bytes for
        // each of U and V.
        this.dataLength = this.width * this.height;
        this.ydata = new byte[this.dataLength];
        // 4:2:0 chroma: each plane is a quarter of the luma size, matching the half-width,
        // half-height textures in setupTextuers.
        this.udata = new byte[this.dataLength / 4];
        this.vdata = new byte[this.dataLength / 4];

        for (int m = 0; m < Vertices_cg.length; m++)
            Vertices_cg[m] = new OPENGLUtils.VerticesPos();

        for (int m = 0; m < Vertices_vv.length; m++)
            Vertices_vv[m] = new OPENGLUtils.VerticesPos();

        for (int m = 0; m < Vertices_cylinder.length; m++)
            Vertices_cylinder[m] = new OPENGLUtils.VerticesPos();

        for (int m = 0; m < VERTEX_NUM; m++) {
            Vertices_cg[m].TexCoord[0] = fishEyeVertices.texture[m * 2 + 0];
            Vertices_cg[m].TexCoord[1] = fishEyeVertices.texture[m * 2 + 1];
            Vertices_cg[m].Position[0] = fishEyeVertices.vetex[m * 3 + 0];
            Vertices_cg[m].Position[1] = fishEyeVertices.vetex[m * 3 + 1];
            Vertices_cg[m].Position[2] = fishEyeVertices.vetex[m * 3 + 2];
        }

        for (int m = 0; m < Vertices_cg.length; m++) {
            Vertices_vv[m].Position[0] = Vertices_cg[m].Position[0];
            Vertices_vv[m].Position[1] = Vertices_cg[m].Position[1];
            Vertices_vv[m].Position[2] = Vertices_cg[m].Position[2];
            Vertices_vv[m].TexCoord[0] = Vertices_cg[m].TexCoord[0];
            Vertices_vv[m].TexCoord[1] = Vertices_cg[m].TexCoord[1];

        }

        // Only the fan and strip vertices are remapped, and any later vertices keep the source
        // coordinates. The factor shrinks the 0..1 range by both crop offsets and the stride
        // padding, and the first offset shifts it. With zero offsets and linesize equal to
        // videoWidth, the coordinate is unchanged.
        for (int j = 0; j < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; j++) {
            Vertices_vv[j].TexCoord[0] = (Vertices_cg[j].TexCoord[0]
                    * (videoWidth - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - videoWidth))
                    / videoWidth
                    + fishEyeInfo.main_x1_offsize / videoWidth);
            Vertices_vv[j].TexCoord[1] = (Vertices_cg[j].TexCoord[1]
                    * (videoHeight - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / videoHeight
                    + fishEyeInfo.main_y1_offsize / videoHeight);
        }

        for (int m = 0; m < Vertices_vv.length; m++)
        {
            Vertices_cylinder[m].Position[0] = Vertices_vv[m].Position[0];
            Vertices_cylinder[m].Position[1] = Vertices_vv[m].Position[1];
            Vertices_cylinder[m].Position[2] = Vertices_vv[m].Position[2];

            Vertices_cylinder[m].TexCoord[0] = Vertices_vv[m].TexCoord[0];
            Vertices_cylinder[m].TexCoord[1] = Vertices_vv[m].TexCoord[1];
        }

        // Only the strip vertices, from index vertexNums_0 onward, change here; the fan keeps its
        // source positions.
        for (int j = 0; j < fishEyeVertices.vertexNums_1; j++) {

            // x and y are divided by their hypot and scaled by 0.5, keeping the bearing at radius
            // 0.5: (0.6, 0.8) has hypot 1 and becomes (0.3, 0.4). A vertex with x = y = 0 would
            // give 0/0, which is NaN in float.
            Vertices_cylinder[j + fishEyeVertices.vertexNums_0].Position[0] = Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[0]
                    * 0.5f
                    / (float) Math.hypot(Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[0],
                    Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[1]);
            Vertices_cylinder[j + fishEyeVertices.vertexNums_0].Position[1] = Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[1]
                    * 0.5f
                    / (float) Math.hypot(Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[0],
                    Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[1]);
            Vertices_cylinder[j + fishEyeVertices.vertexNums_0].Position[2] = Vertices_cg[fishEyeVertices.vertexNums_0 + j].Position[2] + 0.24905f;
        }

        // Packs the cylinder rather than the source mesh, so drawing before any state-6 or state-8
        // step shows the cylinder shape.
        for (int m = 0; m < Vertices_cylinder.length; m++) {
            fData[m * 5 + 0] = Vertices_cylinder[m].Position[0];
            fData[m * 5 + 1] = Vertices_cylinder[m].Position[1];
            fData[m * 5 + 2] = Vertices_cylinder[m].Position[2];
            fData[m * 5 + 3] = Vertices_cylinder[m].TexCoord[0];
            fData[m * 5 + 4] = Vertices_cylinder[m].TexCoord[1];
        }

        // Allocated with the same sizes as the byte arrays above; setupTextuers reads these
        // buffers, not the arrays.
        yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
        uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
        vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);


        // Sets depth storage of stride × height on whatever renderbuffer is bound in the calling
        // context.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, videoHeight);
        this.inited = true;
    }

    /**
     * Creates a new buffer object on each call and uploads all of fData, which drawFrame deletes
     * right after drawing. Attributes read with a 20-byte stride: position as 3 floats at offset
     * 0, texture coordinate as 2 floats at offset 12. The buffer is left bound for the draw calls.
     */
    private void bindData(int mPositionLoc, int mTexCoordLoc) {
        ByteBuffer vbb = ByteBuffer.allocateDirect(fData.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        FloatBuffer posBuffer = vbb.asFloatBuffer();
        posBuffer.put(fData);
        // flip sets the limit to the 12,780 floats just written, so posBuffer.limit() × 4 gives
        // the byte size for glBufferData.
        posBuffer.flip();

        vobID = new int[1];
        GLES20.glGenBuffers(1, vobID, 0);
        vertexBufferHandle = vobID[0];

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, posBuffer.limit() * 4, posBuffer, GLES20.GL_STATIC_DRAW);

        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 5 * 4, 0);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 5 * 4, 3 * 4);
    }

    /**
     * Per-frame entry on the GL thread; it does nothing before init. Everything runs inside
     * synchronized(this): the current state's step, inertia, texture upload, matrices and drawing.
     */
    public void drawFrame(GL10 gl,
                          float mProjectMatrix[],float mCurrMatrix[],
                          float[] mMVPMatrix,float f_playview_ratio,float f_near,
                          int mPositionLoc,int mTexCoordLoc,int _projectionUniform,
                          int[] yTextureNames,int yTexture,
                          int[] uTextureNames,int uTexture,
                          int[] vTextureNames,int vTexture){

        synchronized (this)
        {
            if (!this.inited)
                return;

            // These are separate ifs, not else-if. A step that switches to a state checked later
            // runs that state's step in the same frame: state 4 ending a bounce phase into 5 also
            // runs the state-5 step now. A switch to an earlier-checked state waits for the next
            // frame.
            if(m_cur_modeview_state == 4)
            {
                drawframe_fish_pre_modeview4();
            }

            // State 5 has a per-frame step only during a bounce; otherwise its camera changes come
            // from touch and inertia.
            if(m_cur_modeview_state == 5)
            {
                if (m_animotion)
                    drawframe_fish_pre_modeview5();
            }

            if(m_cur_modeview_state == 6)
            {
                drawframe_fish_pre_modeview6();
            }

            if(m_cur_modeview_state == 7)
            {
                drawframe_fish_pre_modeview7();
            }

            if(m_cur_modeview_state == 8)
            {
                drawframe_fish_pre_modeview8();
            }

            // Inertia runs in every state, after the state step, so it can adjust angles the step
            // has just set.
            drawframe_fish_pre_inertia();


            setupTextuers(yTextureNames,yTexture,uTextureNames,uTexture,vTextureNames,vTexture);

            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // 设置透视图，相当于镜头
            Matrix.setIdentityM(mProjectMatrix, 0);
            // The vertical field of view is cur_persitive_radius degrees and the far plane is
            // fixed at 10; f_near here is the parameter, not the field.
            Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius, f_playview_ratio, f_near, 10);
            Matrix.setIdentityM(mCurrMatrix, 0);
            // The eye and target x are passed as 0, so _eyePosition_x and target_x have no effect
            // on the view.
            Matrix.setLookAtM(mCurrMatrix, 0, 0, _eyePosition_y, _eyePosition_z, 0, target_y, target_z, up_x,
                    up_y, up_z);

            // rotateM multiplies on the right, so the mesh is turned by -zAngle about z first and
            // then tilted by -xAngle about x, before the look-at transform.
            Matrix.rotateM(mCurrMatrix, 0, -xAngle, 1, 0, 0);
            Matrix.rotateM(mCurrMatrix, 0, 0, 0, 1, 0);
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);

            Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);

            GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);
            bindData(mPositionLoc, mTexCoordLoc);

            GLES20.glEnableVertexAttribArray(mPositionLoc);
            GLES20.glEnableVertexAttribArray(mTexCoordLoc);

            // States 0 and 8 draw only the strip from vertex vertexNums_0 + 584 onward, leaving
            // out the fan and the first 584 strip vertices; other states draw the fan and the
            // whole strip.
            if(m_cur_modeview_state == 0||m_cur_modeview_state == 8) {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0 + 584
                        ,fishEyeVertices.vertexNums_1 - 584);
            }
            else {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
            }

            // The buffer is deleted in the same frame it was created; bindData makes a fresh one
            // from fData on the next frame.
            GLES20.glDeleteBuffers(1, this.vobID, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glDisableVertexAttribArray(mPositionLoc);
            GLES20.glDisableVertexAttribArray(mTexCoordLoc);
        }
    }

    /**
     * Re-specifies all three textures from the buffers each frame with glTexImage2D: Y at width ×
     * height on unit 0, and U and V at half width and half height on units 1 and 2 (e.g. 1920×1080
     * and 960×540). Each sampler uniform gets its unit number, and linear filtering and edge
     * clamping are set every time.
     */
    private void setupTextuers(
    int[] yTextureNames,int yTexture,
    int[] uTextureNames,int uTexture,
    int[] vTextureNames,int vTexture){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width, height, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, yBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(yTexture, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, uBuffer);

        GLES20.glTexParameteri( GLES20. GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20. GL_LINEAR);
        GLES20.glTexParameteri( GLES20. GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20. GL_LINEAR);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(uTexture, 1);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width / 2, height / 2, 0, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, vBuffer);

        GLES20.glTexParameteri( GLES20. GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20. GL_LINEAR);
        GLES20.glTexParameteri( GLES20. GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20. GL_LINEAR);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri( GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUniform1i(vTexture, 2);
    }

    /**
     * Sets the camera, scale and step values for state 0. It reads width and height, so init must
     * have run first; with 0 for either, the ratios below divide by zero and become Infinity.
     */
    private void initPos()
    {
        // for animotion

        m_animotion_state1_total_frame = 8.0f;              // 开始摔出总帧数
        m_animotion_state2_total_frame =  4.0f;             // 回摔总帧数
        m_animotion_state3_total_frame =  2.0f;             // 小回摔总帧数

        m_init_scale = 1.0f ;
        m_last_eye_scale = 1 ;
        m_cur_eye_scale = 1.0f  ;

        m_state7_scale = 1.0f;                              // 最开始的比例都默认为1

        bFirstFrame = false ;

        // Frame counts: 20 for the zoom into state 5 and for the return to 0, 10 for the state-4
        // spring-back, and 40 and 15 for the z and y inertia ramps.
        m_state0to5steps =  20;
        m_resizetoball_steps = 20;
        m_resizetolast_steps = 10;
        m_state8_ztotal_frame = 40 ;
        m_state8_ytotal_frame = 15 ;

        m_max_yAngle = 110 ;

        // These hold the stride and video height from init, not the size of the view.
        m_screen_width = width;
        m_screen_height = height;

        // With width 1920, a 40 px vertical drag gives 40 × 90/1920 = 1.875 degrees; with height
        // 1080, a 54 px horizontal drag turns 54 × 90/1080 = 4.5 degrees.
        m_x_ratate_ratio = 90 / (float)m_screen_width ;
        m_z_ratate_ratio = 90 / (float)m_screen_height ;
        m_eye_ratate_ratio = 2.0f / (float)m_screen_height ;

        m_cur_modeview_state = 0  ;// 0 表示 鱼眼状态

        xAngle = 60.0f;      // 绕x轴旋转的角度

        zAngle = 0f;                                               // 绕z轴旋转的角度
        yAngle = 0 ;

        eyezstrip =0.02f;
        up_x = 0;                                                   // up表示相对于自己的上下左右的朝向
        up_y = 1;                                                   // up表示相对于自己的上下左右的朝向
        up_z = 0;                                                   // up表示相对于自己的上下左右的朝向
        ballRadius = 180;                                           // 参考球半径
        persitive_radius = 60.0f ;                                  // 透视距离参考值
        init_persitive_radius = 30.0f ;
        cur_persitive_radius =  init_persitive_radius ;

        f_near = 0.02f ;
        m_z_pos = 0 ;
        // 90 - 60/2 = 60 degrees; m_yAngle_state4 copies it as the spring-back line.
        m_last_look_radius = 90 - persitive_radius / 2 ;
        m_yAngle_state4 = m_last_look_radius ;
        m_xAngle_state4 = 0 ;
        // xAngle was set to 60 above but is replaced by 70 below; 60 (xAngle_init_pos) is the tilt
        // a return through state 6 ends at.
        xAngle_pre_change = 70 ;
        // With ballRadius 180 the sine is 1 and the cosine 0, so this is 0.5 / tan 15° ≈ 1.866.
        m_zEye_init_pos_pre_change = (float)(0.5*Math.sin(ballRadius* Math.PI /360)/Math.tan(init_persitive_radius*Math.PI/360) - 0.5*Math.cos(ballRadius* Math.PI /360));
        xAngle_init_pos = 60 ;
        // 1.866 + 1.866/5 ≈ 2.239, the state-0 eye distance.
        m_zEye_init_pos = m_zEye_init_pos_pre_change + m_zEye_init_pos_pre_change / 5;
        xAngle =  xAngle_pre_change;

        m_yEye_init_pos = 0 ;
        m_zTarget_init_pos = -0.5f ;
        m_yTarget_init_pos = 0 ;

        _eyePosition_x = 0;
        _eyePosition_y = m_yEye_init_pos;
        _eyePosition_z = m_zEye_init_pos;
        target_x = 0;
        target_y =  m_yTarget_init_pos;
        target_z = m_zTarget_init_pos;

        // cos 90° makes both last-eye values about 0 (rounding leaves a tiny nonzero amount),
        // while the target height is 0.5·tan 60° ≈ 0.866.
        m_zEye_last_pos = (float)(- 0.5*Math.cos(ballRadius* Math.PI /360) );
        m_yEye_last_pos = (float)( 0.5*Math.cos(ballRadius* Math.PI /360)*Math.tan(m_last_look_radius*Math.PI/180));
        m_zTarget_last_pos = -0.5f ;
        m_yTarget_last_pos = (float)(0.5*Math.tan(m_last_look_radius*Math.PI/180));

        // atan of about 0 / 2.239, which is about 0.
        m_init_last_radius = (float)(Math.atan(m_yEye_last_pos/(m_zEye_init_pos - m_zEye_last_pos)));

        curVelocityX = 0.0f;
        curVelocityY = 0.0f;

        m_sindu = 0 ;

    }


    /**
     * Obtains a tracker and reads the maximum fling velocity on the first event after each
     * release; every event is added so ACTION_UP can compute a velocity.
     */
    private void acquireVelocityTracker(final MotionEvent event){
        if(null == mVelocityTracker){
            mMaxVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity(); //获得允许执行一个fling手势动作的最大速度值
            mVelocityTracker = VelocityTracker.obtain();//获取VelocityTracker类实例
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Clears and recycles the tracker after ACTION_UP, and the next event obtains a new one.
     */
    private void releaseVelocityTracker(){
        if(null != mVelocityTracker){
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private View.OnTouchListener fishEyeOnTouchListener;
    /**
     * Creates the scale detector, the camera state and the listener on the first call only; later
     * calls return the same listener without resetting the camera.
     */
    public View.OnTouchListener getFishEyeOnTouchListener(){
        if(fishEyeOnTouchListener == null) {
            mScaleGesture = new ScaleGestureDetector(mContext,sfvScaleGestrue) ;
            initPos();
            fishEyeOnTouchListener  = new FishEyeOnTouchListener();
        }
        return fishEyeOnTouchListener;
    }

    /**
     * Adds the horizontal drag, converted with m_z_ratate_ratio, to zAngle and keeps it within
     * (-360, 360) with one wrap: 358 + 4.5 = 362.5 becomes 2.5. The step stays in z_angle_offset
     * for ACTION_UP to start inertia.
     */
    private void turnZAngle()
    {
        z_angle_offset = x_offset*m_z_ratate_ratio;
        zAngle = zAngle + z_angle_offset;

        if (zAngle >= 360.0f)
            zAngle = zAngle - 360.0f;
        if (zAngle < -360.0f)
            zAngle = zAngle + 360.0f;
    }

    /**
     * Turns touch events into camera changes. Each event first goes to the velocity tracker and
     * the double-tap detector. Single-pointer moves then change angles according to the state. A
     * release starts inertia, spring-back or bounce.
     */
    class FishEyeOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float currentX = event.getX();
            float currentY = event.getY();

            mCurrentX = currentX;
            mCurrentY = currentY;

            eyezstrip = 0.01f ;

            acquireVelocityTracker(event);
            final VelocityTracker verTracker = mVelocityTracker;

            mGestureDetector.onTouchEvent(event);

            // A down event stops only the z inertia and sets a new base for deltas; it returns
            // before the scale detector call at the end, so that detector does not see it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(b_zAngle_inertia == true)
                    b_zAngle_inertia = false;
                mPreviousY = currentY;
                mPreviousX = currentX;

                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE &&
                    event.getPointerCount() == 1) {

                // Two-finger moves skip this branch and reach only the scale detector.
                b_yAngle = false;
                b_zAngle = false;
                x_offset = currentX - mPreviousX;
                y_offset = currentY - mPreviousY;
                Log.e("DEBUG","ACTION_MOVE   m_cur_modeview_state"+m_cur_modeview_state);

                // In state 0 the larger axis wins: a horizontal drag turns z, and a vertical drag
                // tilts xAngle within 60..80. z_angle_offset is zeroed so that a vertical last
                // move starts no z inertia on release.
                if(m_cur_modeview_state == 0)
                {
                    if(Math.abs(x_offset) > Math.abs(y_offset))
                        turnZAngle();
                    else
                    {
                        z_angle_offset = 0;
                        // Example: 40 px at width 1920 gives 40 × 0.046875 × 0.75 ≈ 1.41 degrees
                        // of tilt.
                        x_angle_offset = y_offset*m_x_ratate_ratio*0.75f;

                        xAngle = xAngle + x_angle_offset;
                        if(xAngle < (60.0f))
                            xAngle = 60.0f;
                        else if (xAngle > (80.0f))
                            xAngle  = 80.0f;
                    }
                }
                else if (m_cur_modeview_state == 5)
                {
                    // State 5 handles both axes on each move: the y delta tilts yAngle within
                    // 0..110 and the x delta turns zAngle.
                    y_angle_offset = y_offset*m_x_ratate_ratio ;
                    yAngle =  yAngle + y_angle_offset;
                    if(yAngle < (0.0f))
                        yAngle = 0.0f;
                    if (yAngle > (m_max_yAngle))
                        yAngle = m_max_yAngle;

                    // Past the 60-degree line the eye stays where it sits at 60 and only the
                    // target moves. At 90 or more the target is held at y 0.5 and slides along z
                    // by (0.5 - eye y)·tan(yAngle - 90), and up flips: at 100, target z ≈ 0.5 ×
                    // tan 10° ≈ 0.088.
                    if(yAngle > m_yAngle_state4)
                    {
                        _eyePosition_z = m_zEye_last_pos ;
                        _eyePosition_y = (float)( - m_zEye_last_pos *Math.tan(m_yAngle_state4*Math.PI/180));

                        target_y = (float)(0.5*Math.tan(yAngle*Math.PI/180));

                        if(yAngle >= 90)
                        {
                            target_y = 0.5f;

                            target_z = (float)(_eyePosition_z + (0.5f-_eyePosition_y)*Math.tan((yAngle-90)*Math.PI/180));
                        }
                        else
                        {
                            target_z = -0.5f ;
                        }

                        if(yAngle >= 90)
                            up_y = -1.0f;
                        else
                            up_y = 1.0f;

                    }
                    else
                    {
                        // Below the line the eye y follows yAngle, so eye and target rise
                        // together.
                        _eyePosition_z = m_zEye_last_pos ;
                        _eyePosition_y = (float)( - m_zEye_last_pos *Math.tan(yAngle*Math.PI/180));

                        target_y = (float)(0.5*Math.tan(yAngle*Math.PI/180));
                    }

                    turnZAngle();

                }

            }

            // Velocity is measured in pixels per second, capped at the fling maximum, and the
            // tracker is then released.
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                verTracker.computeCurrentVelocity(1000, mMaxVelocity);//初始化速率的单位 以及设置最大速度
                velocity_x = verTracker.getXVelocity();//当前的速率
                velocity_y = verTracker.getYVelocity();//当前的速率
                releaseVelocityTracker();

                // A last z step above 2 degrees starts inertia at that speed, with acceleration
                // chosen to reach ±0.4 after 40 frames: for 4.5, (0.4 - 4.5)/40 = -0.1025 per
                // frame. The turn then continues at ±0.4 per frame until a touch down or
                // isChangeMode clears it. State 5 uses the same rule.
                if(m_cur_modeview_state == 0)
                {
                    m_init_speed_z_angle = 0 ;
                    if (Math.abs(z_angle_offset)>2.0f)
                    {
                        m_init_speed_z_angle = z_angle_offset;
                        if(z_angle_offset > 0)
                            m_acceleration_z_angle = (0.4f- z_angle_offset) / m_state8_ztotal_frame;
                        else
                            m_acceleration_z_angle = (-0.4f- z_angle_offset) / m_state8_ztotal_frame;

                        b_zAngle_inertia = true ;
                        b_yAngle_inertia = false ;
                    }

                    m_state8_zcur_frame = 0 ;
                }

                if(m_cur_modeview_state == 5 )
                {
                    m_init_speed_z_angle = 0 ;
                    if (Math.abs(z_angle_offset)>2.0f)
                    {
                        m_init_speed_z_angle = z_angle_offset;
                        if(z_angle_offset > 0)
                          m_acceleration_z_angle = (0.4f- z_angle_offset) / m_state8_ztotal_frame;
                        else
                          m_acceleration_z_angle = (-0.4f- z_angle_offset) / m_state8_ztotal_frame;

                        b_zAngle_inertia = true ;
                    }
                    else
                      b_zAngle_inertia = false ;

                    // Vertical inertia starts only for a release strictly between 0 and 60 degrees
                    // at 200 px/s or more. It begins at the last y step and gains 0.25/15 ≈ 0.0167
                    // per frame in the fling's direction for 15 frames. That speed then holds
                    // until yAngle leaves 0..60.
                    if(yAngle < m_yAngle_state4 && yAngle > 0 && Math.abs(velocity_y) >= 200.0f)
                    {
                        m_init_speed_y_angle = y_angle_offset;
                        if(velocity_y > 0)
                          m_acceleration_y_angle = (0.25f)/ m_state8_ytotal_frame;
                        else
                          m_acceleration_y_angle = (-0.25f)/ m_state8_ytotal_frame;

                        b_yAngle_inertia = true ;
                    }
                    else
                        b_yAngle_inertia = false ;

                    m_state8_zcur_frame = 0 ;
                    m_state8_ycur_frame = 0 ;


                    // Released past the line: state 4 steps back over 10 frames, e.g. from 80 at
                    // -2 degrees per frame.
                    if(yAngle > m_yAngle_state4)
                    {

                        m_cur_modeview_state = 4 ;
                        m_yAngle_state4_steps = 0 ;

                        m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)/m_resizetolast_steps;

                        if(yAngle >= m_max_yAngle)
                        {
                            // 滑到最底下抬起，调入鱼眼
                            bResizetoBall = true ;
                            b_zAngle_inertia = false ;

                            // This x strip is kept for state 6, which follows once state 4 has
                            // finished and computed the other state-6 strips.
                            m_xAngle_state6_strip =  (xAngle_init_pos - xAngle  )/m_resizetoball_steps;
                        }
                        else if( velocity_y >= 300 )
                        {
                            // 往下滑抬起
                            // 计算回弹距离
                            m_animotion = true ;
                            // Bounce instead of a plain spring-back: the fall back to 60 takes
                            // int(5·sqrt(2·offset/10)) + 1 frames. From 80 the offset is 20,
                            // giving 5 × 2 + 1 = 11 frames.
                            m_animotion_state = 0 ;
                            m_animotion_velocity = 10.0f ;
                            yAngleOffset = Math.abs(m_yAngle_state4 - yAngle);
                            m_animotion_state0_total_frame = (int)(5.0*Math.sqrt((2.0f*yAngleOffset/ m_animotion_velocity)))+1;
                            m_animotion_cur_frame = 0 ;
                            m_animotion_yAngleInit = yAngle ;
                        }
                    }
                }
            }

            // Stored after every event, in every state, so the next delta is measured from here.
            mPreviousY = currentY;
            mPreviousX = currentX;

            // Fed last, after the single-pointer handling, with every event except ACTION_DOWN.
            mScaleGesture.onTouchEvent(event);

            return true;
        }
    }

    /**
     * m_cur_eye_scale is the live zoom, clamped to 1..9, and m_last_eye_scale keeps it between
     * gestures; m_pre_scale is set to 1 at the start of each onScale, so each factor acts as a
     * delta from 1.
     */
    float m_pre_scale = 0.0f ;
    float m_cur_eye_scale = 0.0f  ;
    float m_last_eye_scale = 0 ;
    /**
     * Pinch handling, which has an effect only in state 5.
     */
    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector
            .OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            if(m_cur_modeview_state != 5)
                return false ;

            m_pre_scale = 1.0f ;
            float scale = detector.getScaleFactor();
            // Each event adds five times the factor's excess over 1, so a factor of 1.04 adds 0.2.
            m_cur_eye_scale += (scale - m_pre_scale) * 5 ;
            m_state7_scale += (scale - m_pre_scale)*5;

            // The pinch-to-return path is armed only when the previous gesture ended at exactly
            // scale 1, the lower clamp; in state 5 it fires once the running scale has dropped 0.2
            // below that.
            if(m_init_scale == 1.0f && (m_cur_modeview_state  == 5 || m_cur_modeview_state == 0))
            {
                if(Math.abs(m_state7_scale - m_init_scale) >= 0.2f)
                {
                    if(m_cur_modeview_state == 0 && m_state7_scale > m_init_scale)
                    {
                        m_yAngle_state7_strip = (m_yAngle_state4 - yAngle)/m_state0to5steps;
                        m_yEye_state7_strip = ( m_yEye_last_pos - _eyePosition_y )/m_state0to5steps;
                        m_zEye_state7_strip = ( m_zEye_last_pos - _eyePosition_z )/m_state0to5steps ;
                        m_yTarget_state7_strip = (m_yTarget_last_pos - target_y)/m_state0to5steps ;

                        m_Persitive_state7_strip = (persitive_radius -cur_persitive_radius )/m_state0to5steps;
                        m_sindu_strip = 90.0f/m_state0to5steps;

                        m_state7_steps = 0 ;

                        m_cur_modeview_state = 7 ;
                        m_state7_steps = 0 ;
                    }
                    else if (m_cur_modeview_state == 5 && m_state7_scale < m_init_scale)
                    {

                        // 滑到6 - 返回初始状态
                        m_cur_modeview_state = 6 ;
                        m_yAngle_state4_steps = 0 ;// 两种模式的步数一样
                        m_sindu_strip = 90.0f/m_resizetoball_steps;
                        // The strips take each value to its state-0 value in m_resizetoball_steps
                        // (20) frames; the field of view is reduced by its strip, so it ends at
                        // 30.
                        m_yAngle_state4_strip = (-yAngle)/m_resizetoball_steps;
                        m_zEye_state6_strip = (m_zEye_init_pos -_eyePosition_z )/m_resizetoball_steps;
                        m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y )/m_resizetoball_steps;
                        m_yTarget_state6_strip = (m_yTarget_init_pos - target_y )/m_resizetoball_steps;
                        m_zAxis_state6_strip = (-zAngle)/m_resizetoball_steps;
                        m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius )/m_resizetoball_steps;

                        m_xAngle_state6_strip =  (xAngle_init_pos - xAngle  )/m_resizetoball_steps;
                    }
                }

            }


            // The clamp to 1..9 limits the eye's z move to 0.1: scale 9 gives 0.1 × 8/8 = 0.1, and
            // scale 5 gives 0.05.
            if(m_cur_eye_scale < 1 )
                m_cur_eye_scale = 1;

            if(m_cur_eye_scale > 9 )
                m_cur_eye_scale = 9;


            // Eye z moves down from m_zEye_last_pos by the zoom amount, and eye y is recomputed
            // from the new z and yAngle, as in a state-5 drag.
            _eyePosition_z =  m_zEye_last_pos - 0.1f*(m_cur_eye_scale - 1 ) / 8 ;
            if ( _eyePosition_z < -0.35f )
                _eyePosition_z = -0.35f ;
            _eyePosition_y = (float)(- _eyePosition_z *Math.tan(yAngle*Math.PI/180));

            m_pre_scale = scale;
            return true;
        }

        // Refuses to start outside state 5; otherwise it resumes from the scale the last gesture
        // ended at.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {

            if(m_cur_modeview_state != 5)
                return false ;

            Log.e("DEBUG","onScaleBegin ");
            m_cur_eye_scale = m_last_eye_scale ;
            m_pre_scale = 1.0f ;

            return true;
        }

        // Stores the end scale and re-bases both accumulators, so the next gesture's 0.2 threshold
        // is measured from here.
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            Log.e("DEBUG","onScaleEnd ");

            m_last_eye_scale = m_cur_eye_scale;
            m_init_scale = m_last_eye_scale;
            m_state7_scale = m_init_scale ;

        }
    };

    /**
     * On a double tap, state 0 starts the 40-frame move to state 5, and state 5 stops inertia and
     * starts the return to state 0.
     */
    class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent evt) {

            if(m_cur_modeview_state == 0)
            {
                m_cur_modeview_state = 8 ;
                // With 40 steps, the blend angle grows 2.25 degrees per step; from yAngle 0 and
                // xAngle 70, yAngle rises 1.5 and xAngle falls 1.75 per step.
                m_state8_allsteps = 40 ;
                m_sindu_strip = 90.0f/m_state8_allsteps;
                m_state8_cur_steps = 0 ;

                m_yAngle_strip_state8 = (m_yAngle_state4 - yAngle)/m_state8_allsteps;
                m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)/m_state8_allsteps;
            }
            else if (m_cur_modeview_state == 5)
            {

                b_zAngle_inertia = false;
                b_yAngle_inertia = false;

                //滑到6 - 返回初始状态
                m_cur_modeview_state = 6 ;
                m_yAngle_state4_steps = 0 ;
                // In integer arithmetic 90 / 20 gives 4, so m_sindu climbs 4, 8, ... 76 and then
                // jumps to 90 on the 20th frame.
                m_sindu_strip = 90/m_resizetoball_steps;
                m_yAngle_state4_strip = (-yAngle)/m_resizetoball_steps;
                m_zEye_state6_strip = (m_zEye_init_pos -_eyePosition_z )/m_resizetoball_steps;
                m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y )/m_resizetoball_steps;
                m_yTarget_state6_strip = (m_yTarget_init_pos - target_y )/m_resizetoball_steps;
                m_zAxis_state6_strip = (-zAngle)/m_resizetoball_steps;
                m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius )/m_resizetoball_steps;

                m_xAngle_state6_strip =  (xAngle_init_pos - xAngle  )/m_resizetoball_steps;


            }
            return super.onDoubleTap(evt);
        }
    }

    private int m_playmode_in_changing = -1;
    /**
     * Polled before a mode change. It returns true only in state 0; otherwise it starts the
     * 20-frame return and returns false, so callers retry until the return ends. Each call made
     * before state 0 is reached restarts the return from the current values, including the mesh
     * blend from the source shape.
     */
    public boolean isChangeMode() {
        if (m_playmode_in_changing == -1 && m_cur_modeview_state != 0)
        {
            b_zAngle_inertia = false;
            b_yAngle_inertia = false;

            //滑到6 - 返回初始状态
            m_cur_modeview_state = 6 ;
            m_yAngle_state4_steps = 0 ;
            m_yAngle_state4_strip = (-yAngle)/m_resizetoball_steps;
            m_zEye_state6_strip = (m_zEye_init_pos -_eyePosition_z )/m_resizetoball_steps;
            m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y )/m_resizetoball_steps;
            m_yTarget_state6_strip = (m_yTarget_init_pos - target_y )/m_resizetoball_steps;
            m_zAxis_state6_strip = (-zAngle)/m_resizetoball_steps;
            m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius )/m_resizetoball_steps;
            m_sindu_strip = 90.0f/m_resizetoball_steps;
            m_xAngle_state6_strip =  (xAngle_init_pos - xAngle  )/m_resizetoball_steps;


            return false;
        }else if(m_playmode_in_changing == -1 && m_cur_modeview_state == 0){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Bounce animation: m_animotion_state runs from 0 to 3, alternating between state 4, where
     * yAngle falls toward 60, and state 5, where it overshoots above 60; m_animotion_cur_frame
     * counts frames within one phase.
     */
    private boolean  m_animotion = false ;
    private int m_animotion_state = 0 ;
    private int m_animotion_cur_frame = 0 ;
    private float m_animotion_state0_total_frame ;
    private float m_animotion_state2_total_frame ;
    private float m_animotion_state3_total_frame ;
    private float m_animotion_angleoffset ;
    private float yAngleOffset ;
    private float m_animotion_yAngleInit ;
    private float m_animotion_velocity ;

    /**
     * Phase lengths of 8, 4 and 2 frames, set by initPos.
     */
    private float m_animotion_state1_total_frame  ;
    private float m_animotion_state1_tota2_frame ;
    private float m_animotion_state1_tota3_frame ;

    /**
     * Per-frame increments and counter for state 7, which the step applies for m_state0to5steps
     * frames.
     */
    private float m_Persitive_state7_strip ;
    private float m_zEye_state7_strip ;
    private float m_yEye_state7_strip ;
    private float m_yTarget_state7_strip ;
    private float m_yAngle_state7_strip ;
    private int m_state7_steps ;
    private int m_state0to5steps;

    /**
     * z inertia: a frame counter up to m_state8_ztotal_frame, plus starting speed, acceleration
     * and the current speed added to zAngle each frame.
     */
    private boolean b_zAngle_inertia ;
    private int m_state8_zcur_frame;
    private int m_state8_ztotal_frame;
    private float m_acceleration_z_angle;
    private float m_cur_speed_z_angle ;
    private float m_init_speed_z_angle ;

    /**
     * y inertia, with the same layout as the z fields and m_state8_ytotal_frame as the ramp
     * length.
     */
    private boolean b_yAngle_inertia ;
    private int m_state8_ycur_frame;
    private int m_state8_ytotal_frame;
    private float m_acceleration_y_angle;
    private float m_cur_speed_y_angle ;
    private float m_init_speed_y_angle ;

    /**
     * Without m_animotion this is a 10-frame linear spring-back of yAngle toward 60; with it, this
     * runs one falling phase of the bounce. Only the target and up vector move here, never the
     * eye.
     */
    private void drawframe_fish_pre_modeview4()
    {

        if (!m_animotion)
        {
            yAngle  = yAngle  + m_yAngle_state4_strip ; // 10帧走完归位


            target_y = (float)(0.5*Math.tan(yAngle*Math.PI/180));
            // A negative tangent means yAngle is between 90 and 180, so the target is held at y
            // 0.5 and moved along z instead: at 100 degrees, 0.5 × tan 10° ≈ 0.088.
            if(target_y < 0)
            {
                target_y = 0.5f;
                target_z = (float)(0.5* Math.tan((yAngle-90)*Math.PI/180));
            }
            else
                target_z = -0.5f ;

            if(yAngle > 90)
                up_y = -1.0f;
            else
                up_y = 1.0f;

            m_yAngle_state4_steps++;
            // After 10 frames the view is in state 5, or it goes on to state 6 when the drag was
            // released at the 110 limit.
            if(m_yAngle_state4_steps >= m_resizetolast_steps)
            {
                m_cur_modeview_state = 5 ;
                if(bResizetoBall  == true)
                {
                    m_cur_modeview_state = 6 ;
                    m_yAngle_state4_steps = 0 ;
                    // 90 / 20 is integer division, so the strip is 4 degrees per step here.
                    m_sindu_strip = 90 / m_resizetoball_steps;
                    m_yAngle_state4_strip = (-yAngle)/m_resizetoball_steps;

                    m_zEye_state6_strip = (m_zEye_init_pos -_eyePosition_z )/m_resizetoball_steps;
                    m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y )/m_resizetoball_steps;
                    m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)/m_resizetoball_steps;

                    m_zAxis_state6_strip = (-zAngle)/m_resizetoball_steps;

                    m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius )/m_resizetoball_steps;
                }
            }
        }

        else
        {
            // First fall: the offset is n²/25 × v/2, which is n²/5 for v = 10, capped at the
            // release distance. From 80 (offset 20), frame 10 gives 20, so yAngle reaches 60 and
            // holds until frame 11.
            if(m_animotion_state == 0 ) // 往上飞
            {
                m_animotion_cur_frame++ ;
                if(m_animotion_cur_frame >= m_animotion_state0_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }
                else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame / 25.0f * m_animotion_velocity / 2.0f;
                    if(m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset ;
                target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180));

                if(target_y < 0)
                {
                    target_y = 0.5f;
                    target_z = (float)(0.5* Math.tan((yAngle-90)*Math.PI/180));
                }
                else
                    target_z = -0.5f ;

                if(yAngle > 90)
                    up_y = -1.0f;
                else
                    up_y = 1.0f;

                // The phase ends into state 5 with v = 2(0.4T - 0.2T)/T² = 0.05 and cap 0.2T = 1.6
                // for T = 8; m_animotion_state stays 0, so state 5 runs the first overshoot.
                if(m_animotion_cur_frame >= m_animotion_state0_total_frame)
                {
                    m_cur_modeview_state = 5 ;
                    m_animotion_cur_frame = 0 ;
                    m_animotion_velocity = 2*(0.4f *m_animotion_state1_total_frame - 0.2f*m_animotion_state1_total_frame)/(m_animotion_state1_total_frame* m_animotion_state1_total_frame)  ;
                    yAngleOffset = (0.2f* m_animotion_state1_total_frame);
                }
            }

            // Falls back from the overshoot by n² × v/2: with v = 0.05, frame 8 gives 1.6, the
            // whole overshoot.
            if(m_animotion_state == 1 ) // 往上飞
            {
                m_animotion_cur_frame++ ;
                if(m_animotion_cur_frame > m_animotion_state1_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }
                else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2.0f;
                    if(m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset ;

                target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180));

                // Next overshoot: v = 2(0.3 × 4 - 0.2 × 4)/16 = 0.05, capped at 0.8.
                if(m_animotion_cur_frame >= m_animotion_state1_total_frame)
                {
                    m_cur_modeview_state = 5 ;
                    m_animotion_cur_frame = 0 ;
                    m_animotion_velocity = 2*(0.3f *m_animotion_state2_total_frame - 0.2f*m_animotion_state2_total_frame)/(m_animotion_state2_total_frame* m_animotion_state2_total_frame)  ;
                    yAngleOffset = (0.2f* m_animotion_state2_total_frame);
                }

            }

            // Same fall formula over 4 frames; its end sets v = 0.05 and a cap of 0.4 for the
            // third overshoot.
            if(m_animotion_state == 2 ) // 往上飞
            {
                m_animotion_cur_frame++ ;
                if(m_animotion_cur_frame >= m_animotion_state2_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }
                else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2.0f;
                    if(m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset ;

                target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180));

                if(m_animotion_cur_frame >= m_animotion_state2_total_frame)
                {
                    m_cur_modeview_state = 5 ;
                    m_animotion_cur_frame = 0 ;
                    m_animotion_velocity = 2*(0.25f *m_animotion_state3_total_frame - 0.2f*m_animotion_state3_total_frame)/(m_animotion_state3_total_frame* m_animotion_state3_total_frame)  ;
                    yAngleOffset = (0.2f* m_animotion_state3_total_frame);
                }
            }

            // Last fall, over 2 frames; its end clears m_animotion, leaving plain state 5.
            if(m_animotion_state == 3 ) // 往上飞
            {
                m_animotion_cur_frame++ ;
                if(m_animotion_cur_frame >= m_animotion_state3_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                }
                else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2.0f;
                    if(m_animotion_angleoffset > yAngleOffset)
                        m_animotion_angleoffset = yAngleOffset;
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset ;

                target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180));

                if(m_animotion_cur_frame >= m_animotion_state3_total_frame)
                {
                    m_animotion = false;
                    m_cur_modeview_state = 5 ;
                    m_animotion_cur_frame = 0 ;
                }
            }

        }
    }

    /**
     * Overshoot phase: yAngle = 60 + (a·n - v·n²/2), with a = 0.4, 0.3 or 0.25 for phases 0, 1 and
     * 2, capped at yAngleOffset. With v = 0.05, phase 0 peaks at n = 8 with 3.2 - 1.6 = 1.6, equal
     * to the cap. After 8, 4 or 2 frames it returns to state 4 with the next phase, starting from
     * the current yAngle.
     */
    private void drawframe_fish_pre_modeview5()
    {
        if(m_animotion_state == 0 || m_animotion_state == 1 || m_animotion_state == 2)
        {
            m_animotion_cur_frame ++ ;
            if(m_animotion_state == 0 )
            {
                m_animotion_angleoffset =  0.4f*m_animotion_cur_frame - m_animotion_velocity *m_animotion_cur_frame*m_animotion_cur_frame/2.0f;
            }
            else if(m_animotion_state == 1 )
            {
                m_animotion_angleoffset =  0.3f*m_animotion_cur_frame - m_animotion_velocity *m_animotion_cur_frame*m_animotion_cur_frame/2.0f;
            }
            else if (m_animotion_state == 2 )
            {
                m_animotion_angleoffset =  0.25f*m_animotion_cur_frame - m_animotion_velocity *m_animotion_cur_frame*m_animotion_cur_frame/2.0f;
            }

            // The cap also keeps the overshoot from passing the distance set by the preceding fall
            // phase.
            if(m_animotion_angleoffset > yAngleOffset)
                m_animotion_angleoffset = yAngleOffset;

            yAngle = m_yAngle_state4 + m_animotion_angleoffset  ;
            target_y = (float)(0.5* Math.tan(yAngle*Math.PI/180));

            if(m_animotion_cur_frame >= m_animotion_state1_total_frame && m_animotion_state == 0)
            {
                m_cur_modeview_state = 4 ;
                m_animotion_cur_frame = 0 ;
                m_animotion_state = 1 ;

                m_animotion_yAngleInit = yAngle ;
            }
            else if( m_animotion_cur_frame >= m_animotion_state2_total_frame && m_animotion_state == 1 )
            {
                m_cur_modeview_state = 4 ;
                m_animotion_cur_frame = 0 ;
                m_animotion_state = 2 ;
                m_animotion_yAngleInit = yAngle ;
            }
            else if( m_animotion_cur_frame >= m_animotion_state3_total_frame && m_animotion_state == 2 )
            {
                m_cur_modeview_state = 4 ;
                m_animotion_cur_frame = 0 ;
                m_animotion_state = 3 ;
                m_animotion_yAngleInit = yAngle ;
            }
        }

    }

    /**
     * Return to state 0: blends the mesh from the source shape toward the cylinder and steps every
     * camera value by its strip.
     */
    private void drawframe_fish_pre_modeview6()
    {
        m_yAngle_state4_steps++;

        // The step counter is shared with state 4 and reset on entry; m_sindu is the step times
        // the strip, so each return starts from the state-5 mesh. After m_resizetoball_steps
        // (20) frames the view is back in state 0 and bResizetoBall is cleared.
        if(m_yAngle_state4_steps >= m_resizetoball_steps)
        {
            bResizetoBall = false ;
            m_cur_modeview_state = 0 ;
            m_sindu = 90;
        }
        else
        {
            m_sindu = m_yAngle_state4_steps * m_sindu_strip;
        }

        // The sine weighs the cylinder: m_sindu 0 keeps the source position and 90 gives the
        // cylinder position, while at 45 the vertex is 0.707 of the way. Vertices past the fan and
        // strip keep their values.
        for (int m = 0; m < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; m++)
        {
            Vertices_vv[m].Position[0] = Vertices_cg[m].Position[0] + (Vertices_cylinder[m].Position[0] - Vertices_cg[m].Position[0])*(float)Math.sin(m_sindu*Math.PI/180) ;
            Vertices_vv[m].Position[1] = Vertices_cg[m].Position[1] + (Vertices_cylinder[m].Position[1] - Vertices_cg[m].Position[1])*(float)Math.sin(m_sindu*Math.PI/180) ;
            Vertices_vv[m].Position[2] = Vertices_cg[m].Position[2] + (Vertices_cylinder[m].Position[2] - Vertices_cg[m].Position[2])*(float)Math.sin(m_sindu*Math.PI/180) ;
        }

        // All 2556 vertices are repacked, with their texture coordinates unchanged.
        for (int m = 0; m < Vertices_vv.length; m++)
        {
            fData[m * 5 + 0] = Vertices_vv[m].Position[0];
            fData[m * 5 + 1] = Vertices_vv[m].Position[1];
            fData[m * 5 + 2] = Vertices_vv[m].Position[2];
            fData[m * 5 + 3] = Vertices_vv[m].TexCoord[0];
            fData[m * 5 + 4] = Vertices_vv[m].TexCoord[1];
        }

        // Subtracting (cur - 30)/20 each frame brings the field of view to 30 after 20 frames.
        cur_persitive_radius = cur_persitive_radius - m_Persitive_state6_strip ;

        _eyePosition_z +=  m_zEye_state6_strip ;
        _eyePosition_y +=  m_yEye_state6_strip;

        target_y +=  m_yTarget_state6_strip ;

        // yAngle, zAngle and xAngle reach 0, 0 and 60 on the 20th frame.
        yAngle +=  m_yAngle_state4_strip;
        zAngle += m_zAxis_state6_strip;
        xAngle += m_xAngle_state6_strip;

    }

    /**
     * Linear 20-frame move of the field of view, eye, target y and yAngle by their state-7 strips,
     * after which the view is in state 5.
     */
    private void drawframe_fish_pre_modeview7()
    {
        cur_persitive_radius = cur_persitive_radius +  m_Persitive_state7_strip;
        _eyePosition_z += m_zEye_state7_strip;
        _eyePosition_y += m_yEye_state7_strip;
        target_y += m_yTarget_state7_strip ;
        yAngle += m_yAngle_state7_strip;

        m_state7_steps++;

        if(m_state7_steps >= m_state0to5steps)
            m_cur_modeview_state = 5 ;
    }

    /**
     * Double-tap move from state 0 to 5: steps yAngle and xAngle, blends the mesh from the
     * cylinder back to the source shape, and places the eye by yAngle's share of the way to 60.
     */
    private void drawframe_fish_pre_modeview8()
    {
        m_state8_cur_steps++;
        yAngle +=  m_yAngle_strip_state8;
        xAngle += m_xAngle_state8_strip;

        // On the last step yAngle and xAngle are set to exactly 60 and 0, removing any rounding
        // left by the strips.
        if(m_state8_cur_steps >= m_state8_allsteps)
        {
            m_cur_modeview_state = 5;
            yAngle = m_yAngle_state4 ;
            xAngle = m_xAngle_state4 ;
            m_sindu = 90 ;
        }
        else
            m_sindu = m_state8_cur_steps * m_sindu_strip ;

        for (int m = 0; m < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; m++)
        {
            Vertices_vv[m].Position[0] = Vertices_cylinder[m].Position[0] + (Vertices_cg[m].Position[0] - Vertices_cylinder[m].Position[0])*(float)Math.sin(m_sindu*Math.PI/180) ;
            Vertices_vv[m].Position[1] = Vertices_cylinder[m].Position[1] + (Vertices_cg[m].Position[1] - Vertices_cylinder[m].Position[1])*(float)Math.sin(m_sindu*Math.PI/180) ;
            Vertices_vv[m].Position[2] = Vertices_cylinder[m].Position[2]+ (Vertices_cg[m].Position[2] - Vertices_cylinder[m].Position[2])*(float)Math.sin(m_sindu*Math.PI/180) ;
        }

        for (int m = 0; m < Vertices_vv.length; m++)
        {
            fData[m * 5 + 0] = Vertices_vv[m].Position[0];
            fData[m * 5 + 1] = Vertices_vv[m].Position[1];
            fData[m * 5 + 2] = Vertices_vv[m].Position[2];
            fData[m * 5 + 3] = Vertices_vv[m].TexCoord[0];
            fData[m * 5 + 4] = Vertices_vv[m].TexCoord[1];
        }

        // 调整眼睛位置，参考y坐标
        float eyeTravel = (m_zEye_init_pos - m_zEye_last_pos) * yAngle / m_last_look_radius ;

        // eyeTravel grows linearly with yAngle, from 0 at 0 to the full 2.239 at 60. At 30 it is
        // about 1.12, giving eye z ≈ 1.12 and a field of view of 30 + 1.12 × 30/2.239 ≈ 45.
        m_z_pos =  m_zEye_init_pos -  eyeTravel;
        _eyePosition_z = m_z_pos;
        _eyePosition_y = (float)(eyeTravel*Math.tan(m_init_last_radius*Math.PI/180));
        cur_persitive_radius = init_persitive_radius + eyeTravel*(persitive_radius - init_persitive_radius)/(m_zEye_init_pos - m_zEye_last_pos);
        target_y = (float)(0.5*Math.tan(yAngle*Math.PI/180));

        // The clamps keep eye y, field of view and eye z from passing their state-5 values; once z
        // passes m_zEye_last_pos, all three are set to those values.
        if(_eyePosition_y > m_yEye_last_pos)
            _eyePosition_y = m_yEye_last_pos;

        if(cur_persitive_radius > persitive_radius)
        {
            cur_persitive_radius = persitive_radius;
        }

        if(_eyePosition_z < m_zEye_last_pos)
        {
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y = m_yEye_last_pos;
            cur_persitive_radius = persitive_radius;
        }
    }

    // 惯性
    private void drawframe_fish_pre_inertia()
    {
        // Applies release inertia each frame. The speed is recomputed only during the first 40
        // frames and only with a nonzero acceleration. After that, the last speed keeps being
        // added.
        if (b_zAngle_inertia)
        {
            if (m_state8_zcur_frame < m_state8_ztotal_frame)
            {
                m_state8_zcur_frame++;
                if (b_zAngle_inertia && m_acceleration_z_angle != 0.f)
                {
                    m_cur_speed_z_angle = m_init_speed_z_angle + m_acceleration_z_angle * m_state8_zcur_frame;
                }
            }

            if (m_cur_speed_z_angle != 0.f)
            {
                zAngle += m_cur_speed_z_angle;
                // Same wrap as turnZAngle.
                if (zAngle >= 360.0f)
                    zAngle = zAngle - 360.0f;
                if (zAngle < -360.0f)
                    zAngle = zAngle + 360.0f;
            }
        }

        // Held off while the bounce animation drives yAngle.
        if (b_yAngle_inertia && !m_animotion)
        {
            if (m_state8_ycur_frame < m_state8_ytotal_frame)
            {
                m_state8_ycur_frame++;
                if (b_yAngle_inertia && m_acceleration_y_angle != 0.f)
                {
                    m_cur_speed_y_angle = m_init_speed_y_angle + m_acceleration_y_angle * m_state8_ycur_frame;
                }
            }

            if (m_cur_speed_y_angle != 0.f)
            {
                yAngle += m_cur_speed_y_angle;

                // Leaving 0..60 ends the vertical inertia, with yAngle clamped to the edge it
                // crossed.
                if (yAngle < 0 || yAngle > m_yAngle_state4)
                {
                    b_yAngle_inertia = false;
                    if (yAngle < 0 )
                        yAngle = 0 ;
                    if (yAngle > m_yAngle_state4 )
                        yAngle = m_yAngle_state4 ;
                }

                // Eye and target follow yAngle as in a state-5 drag below 60.
                _eyePosition_z = m_zEye_last_pos;
                _eyePosition_y = (float)(-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180));

                target_y =(float) (0.5 * Math.tan(yAngle * Math.PI / 180));
            }
        }
    }
}
