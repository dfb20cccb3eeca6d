/*
 * Renders decoded YUV frames onto a fisheye mesh with OpenGL ES 2.0 and turns touch gestures into
 * camera moves over that mesh. init sizes the plane buffers once and rescales the mesh texture
 * coordinates. drawFrame then advances cruise, inertia and the step-by-step zoom animations each
 * frame, uploads the three planes as luminance textures, and draws the mesh through a perspective
 * and look-at matrix. The touch listener, double-tap and pinch callbacks only change shared camera
 * fields (eye z, yaw, pitch, state number and flags), which drawFrame reads on its next call.
 * getFishEyeOnTouchListener runs initPos, which reads the width and height set by init, so init
 * has to come first.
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

import javax.microedition.khronos.opengles.GL10;

import vv.playlib.FishEyeInfo;
import vv.playlib.render.GraphicsUtil;

public class VideoRender180 {
    protected Context mContext;
    protected FishEyeVertices fishEyeVertices;
    private FishEyeInfo fishEyeInfo;

    private int dataLength; //需要创建的buffer长度（原始渲染数据）
    private int mViewWidth;
    private int mViewHeight;

    public ByteBuffer yBuffer; // 用于存储原始数据的buffer
    /**
     * The U and V planes are each dataLength / 4 bytes, one half-width by half-height plane;
     * drawFrame uploads whatever bytes they hold.
     */
    public ByteBuffer uBuffer;
    public ByteBuffer vBuffer;

    /**
     * Camera eye position; the look-at call in drawFrame uses only the y and z components and
     * passes 0 for x.
     */
    private float _eyePosition_x;
    private float _eyePosition_y;
    private float _eyePosition_z;
    /**
     * The point the camera looks at, set to (0, 0, -0.5) by initPos; only y and z reach the
     * look-at call.
     */
    private float target_x;
    private float target_y;
    private float target_z;

    private float up_x;
    private float up_y;
    private float up_z;

    private float zAngle;
    private float yAngle;

    /**
     * m_y_ratate_ratio turns horizontal drag into yaw about the y axis, and m_x_ratate_ratio turns
     * vertical drag into pitch about the x axis, both in degrees per pixel as set by initPos.
     */
    private float m_x_ratate_ratio;
    private float m_y_ratate_ratio;
    private float m_z_ratate_ratio;
    private float m_eye_ratate_ratio;

    /**
     * Both are angles in degrees (180 and 60 after initPos); persitive_radius is also the field of
     * view passed to perspectiveM.
     */
    private float ballRadius;
    private float persitive_radius;
    /**
     * Per-frame change of eye z in the running animation, recomputed when each animation starts as
     * (target z - current z) / step count, so its sign follows the direction of travel.
     */
    private float eyezstrip;
    private float m_last_look_radius;

    private float m_zEye_init_pos; //z-轴最初的坐标
    private float m_yEye_init_pos;
    private float m_zTarget_init_pos; //目标点z-轴最初的坐标
    private float m_yTarget_init_pos;

    private float m_yAngle_state4;
    /**
     * Eye z of the expanded state, 0 after initPos; reaching it from state 1 switches to state 2.
     */
    private float m_zEye_last_pos;
    private float m_yEye_last_pos;
    private float m_zTarget_last_pos;
    private float m_yTarget_last_pos;

    private float m_z_pos;

    private int m_screen_width;
    private int m_screen_height;

    private float init_persitive_radius; //初始透视角

    /**
     * initPos leaves this at 60, because the earlier 110 is overwritten, so doMove clamps yaw to
     * ±60 degrees, which is also where cruise turns around.
     */
    private float m_max_yAngle; //y-轴最大角度
    private float m_init_last_radius;

    private boolean bResizetoBall = false;

    private int m_yAngle_state4_steps; //模式4的总步数
    private float m_yAngle_state4_strip;

    private int m_resizetoball_steps; //恢复为球面的总步数
    private int m_resizetolast_steps; //模式1到2的总步数

    private float m_zEye_state6_strip; //模式6中的间隔
    private float m_yEye_state6_strip;
    private float m_yTarget_state6_strip;
    private float m_zAxis_state6_strip;
    private float m_Persitive_state6_strip;

    private int m_state8_cur_steps; //模式8的当前步数
    private int m_state8_allsteps; //模式8的总步数

    private float m_yAngle_strip_state8; //模式8中的间隔

    private float curOffsetX; //当前偏移量   x轴
    private float curOffsetY; //当前y轴
    private float curVelocityX; //x轴速度
    private float curVelocityY; //y轴速度

    private boolean b_resizeto_last; //是否缩放到最后一个状态

    private int m_cur_modeview_state = 1;  //当前状态 1:球面状态，2：展开状态，3：恢复为球面中
    /**
     * Accumulated downward drag in state 1, converted to eye-z units by m_y_ratio and clamped to
     * [0, m_zEye_init_pos]; reset to 0 whenever a state change completes.
     */
    private float zEyeOffset; //当前偏移量 z轴
    /**
     * Frames elapsed in the running animation; comparing it with m_resizetolast_steps or
     * m_resizetoball_steps gives a second stop condition besides reaching the target z.
     */
    private int m_cur_steps = 0;//当前步数

    /**
     * Current yaw and pitch in degrees, applied negated as rotations in drawFrame.
     */
    private float m_cur_yAngle; //当前角度
    private float m_cur_xAngle;

    private float m_max_xAngle; //x-轴最大角度

    /**
     * Per-frame angle change while returning to the ball, set to -angle / m_resizetoball_steps so
     * that both angles reach 0 in 20 frames.
     */
    private float yAnglestrip; //每步的角度
    private float xAnglestrip;

    private float inertiaCount = 1.0f; //惯性的次数

    /**
     * Guards init against running twice and drawFrame against running before the buffers exist.
     */
    public boolean inited = false;
    public int height;
    /**
     * Holds the row stride (linesize) passed to init, not the visible width; the textures are
     * uploaded at this width.
     */
    public int width;
    /**
     * Allocated by init with the same sizes as the direct plane buffers.
     */
    public byte[] ydata = null;
    public byte[] udata = null;
    public byte[] vdata = null;

    /**
     * Only the double-tap detector is built here; the scale detector, the camera setup and the
     * touch listener are built lazily by getFishEyeOnTouchListener.
     */
    public VideoRender180(Context context, FishEyeInfo fishinfo) {
        this.mContext = context;
        mGestureDetector = new GestureDetector(mContext, new sfvGestrue());
        this.fishEyeInfo = fishinfo;
        fishEyeVertices = new FishEyeVertices();
    }

    /**
     * Sizes everything from the row stride linesize rather than width, so the Y plane is linesize
     * * height bytes and each chroma plane a quarter of that; it also issues a GL call, so it must
     * run while the GL context is current.
     */
    public void init(int width, int height, int linesize) {
        if (inited) {
            return;
        }

        this.height = height;
        this.width = linesize;
        dataLength = this.width * height; //这是buffer的长度（长 * 宽）

        ydata = new byte[dataLength]; //数组yData的长度
        udata = new byte[dataLength / 4]; //数组的长度 1/4
        vdata = new byte[dataLength / 4]; //数组的长度 1/4

        //需要改变原来的纹理坐标:  原来的左上角为起始坐标，但实际图片渲染时需要偏移一点，所以需要纹理加上偏移量
        for(int i = 0; i < fishEyeVertices.texture.length; i += 2) {
            // Maps each x texture coordinate t to t * scale + offset, where the scale shrinks by
            // both side offsets and the stride padding; with zero offsets and linesize equal to
            // width, t comes out unchanged. The array is changed in place, so the inited guard
            // keeps this from being applied twice.
            fishEyeVertices.texture[i] = fishEyeVertices.texture[i] * (width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - width)) / width + fishEyeInfo.main_x1_offsize/width;
            // The same mapping for y, using only the top and bottom offsets because rows carry no
            // padding.
            fishEyeVertices.texture[i + 1] = fishEyeVertices.texture[i + 1] * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;
        }

        //创建GL和系统共有的内存（按本机字节顺序的直接缓冲区），texture为纹理坐标数组
        fishEyeVertices.textureBuff = ByteBuffer.allocateDirect(fishEyeVertices.texture.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fishEyeVertices.textureBuff.put(fishEyeVertices.texture);
        // glVertexAttribPointer reads client memory, hence the direct native-order buffers;
        // position(0) after put rewinds each buffer so GL starts from the first float.
        fishEyeVertices.textureBuff.position(0);

        fishEyeVertices.vertexBuff = ByteBuffer.allocateDirect(fishEyeVertices.vetex.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fishEyeVertices.vertexBuff.put(fishEyeVertices.vetex);
        fishEyeVertices.vertexBuff.position(0);

        //初始化 YUV(原始格式) 渲染buffers
        yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
        uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
        vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);

        //glRenderbufferStorage()函数负责为绑定在glRenderbuffer上的渲染缓存区申请空间，同时指定了申请空间的大小和类型。
        //参数1：target - 必须为GL_RENDERBUFFER类型
        //参数2：internalformat - 渲染缓存区的像素格式
        //参数3：width - 要申请空间的width
        //参数4：height - 要申请空间的height
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, height);
        inited = true;
    }

    /**
     * Runs one frame in a fixed order: advance cruise or inertia, advance any zoom animation,
     * upload the planes, then rebuild the projection and view matrices and draw. The matrix arrays
     * are scratch space owned by the caller and overwritten here; the location and texture handles
     * come from the caller's shader program.
     */
    public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix, float[] mMVPMatrix, float f_playview_ratio, float f_near, int mPositionLoc, int mTexCoordLoc, int _projectionUniform, int[] yTextureNames, int yTexture, int[] uTextureNames, int uTexture, int[] vTextureNames, int vTexture) {
        if (!inited) {
            return;
        }

        // Cruise sweeps yaw back and forth, and doMove clamps yaw at ±60, so reaching a bound
        // flips cruiseMode. Each frame applies 0.8 px worth of drag: with a 1920 stride that is
        // 0.8 * 90 / 1920 = 0.0375 degrees, so one 120-degree sweep takes 3200 frames.
        if (isCruise) {
            float offsetX = 0.0f;
            float offsetY = 0.0f;
            if (m_cur_yAngle >= 60.0f) {
                cruiseMode = 0;
            }
            else if (m_cur_yAngle <= -60.0f) {
                cruiseMode = 1;
            }

            // Mode 0 drives yaw down toward -60, and mode 1 drives it up toward 60.
            if (cruiseMode == 0) {
                offsetX = -0.8f;
                offsetY = 0.0f;
            }
            else if (cruiseMode ==1) {
                offsetX = 0.8f;
                offsetY = 0.0f;
            }
            doMove(offsetX, offsetY);
        } else {

            // Inertia only runs when the release speed, in px/s, is above 300 on either axis.
            // Velocities are stored only when the finger lifts in state 2. Each frame the last
            // drag delta is divided by inertiaCount, which grows by 0.1 per frame up to
            // inertiaMax. At count 1 the full delta is applied, and at 6 one sixth of it; at the
            // cap the velocities are cleared, so the glide ends. The faster axis picks the cap:
            // 6, 10 or 20.
            if (Math.abs(curVelocityX) > 300 || Math.abs(curVelocityY) > 300) {
                float inertiaMax = 2.0f;
                if (Math.abs(curVelocityX) < 1000 && Math.abs(curVelocityY) < 1000) {
                    inertiaMax = 6.0f;
                } else if (Math.abs(curVelocityX) < 3000 && Math.abs(curVelocityY) < 3000) {
                    inertiaMax = 10.0f;
                } else {
                    inertiaMax = 20.0f;
                }

                if (inertiaCount < inertiaMax) {
                    inertiaCount += 0.1f;
                } else {
                    curVelocityX = 0.0f;
                    curVelocityY = 0.0f;
                }

                // curOffsetX and curOffsetY are the last ACTION_MOVE deltas in pixels, so inertia
                // replays that drag ever more weakly; at count 1.5 a 30 px delta moves 20 px.
                float offsetX = curOffsetX / inertiaCount;
                float offsetY = curOffsetY / inertiaCount;
                doMove(offsetX, offsetY);
            }

        }

        /*
         * 缩放的逻辑
         */
        if (m_cur_modeview_state == 1 && b_resizeto_last) {
            m_cur_steps++;
            _eyePosition_z += eyezstrip;
            if (_eyePosition_z <= m_zEye_last_pos || m_cur_steps >= m_resizetolast_steps) {
                _eyePosition_z = m_zEye_last_pos;
                m_cur_modeview_state = 2;
                m_cur_steps = 0;
                zEyeOffset = 0.0f;
                b_resizeto_last = false;
            }
            Log.e("DEBUG","_eyePosition_z   " + String.valueOf(_eyePosition_z) );
        }

        // Return animation from state 2, through state 3, back to the ball. Eye z, yaw and pitch
        // each step a twentieth of the way back, then snap to the initial eye z and zero angles so
        // float rounding leaves no drift.
        if (m_cur_modeview_state == 3 && bResizetoBall) {
            m_cur_steps++;
            _eyePosition_z += eyezstrip;
            m_cur_yAngle += yAnglestrip;
            m_cur_xAngle += xAnglestrip;

            if (_eyePosition_z >= m_zEye_init_pos || m_cur_steps >= m_resizetoball_steps) {
                _eyePosition_z = m_zEye_init_pos;
                m_cur_yAngle = 0.0f;
                m_cur_xAngle = 0.0f;
                m_cur_modeview_state = 1;
                m_cur_steps = 0;
                zEyeOffset = 0.0f;
                bResizetoBall = false;
            }
        }

        // Uploads the current plane bytes on every frame, before drawing.
        setupTextuers(yTextureNames, yTexture, uTextureNames, uTexture, vTextureNames, vTexture);

        //设置清屏颜色
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        // 将颜色缓存区设置为预设的颜色
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        /*
         * 在OpenGL中定义"视景体"时，修改透视投影矩阵
         * 参数：1.float[] m: 透视投影矩阵按列存放的一维数组
         *       2.int offset: 读写偏移量
         *       3.float fovy: Y方向视角(不为负)
         *       4.float aspect: aspect比例 = 宽度 / 高度
         *       5.float zNear：z的近剪裁平面(不为负)
         *       6.float zFar: z的远剪裁平面(不为负)
        */
        Matrix.setIdentityM(mProjectMatrix, 0);
        // The field of view comes from persitive_radius (60 degrees), and the far plane is fixed
        // at 10.
        Matrix.perspectiveM(mProjectMatrix, 0, persitive_radius, f_playview_ratio, f_near, 10);

        /*
         *setLookAtM：建立一个相机渲染的视景图
         *参数：1.float[] rm ：组成观察模型相机的4*4矩阵
         *     2.int rmOffset ：在返回的矩阵中的偏移量
         *     3.float eyeX,  eyeY,  eyeZ ：前三个参数表明了眼睛（或相机）的xyz坐标
         *     4.float centerX,  centerY,  centerZ：中间三个参数表明了眼睛（或相机）看的点的xyz坐标
         *     5.float upX,  upY,  upZ：最后三个参数表明了指明up的向量的xyz坐标
         */
        Matrix.setIdentityM(mCurrMatrix, 0);
        // Eye x and target x are passed as 0, so the camera stays in the y-z plane and only eye z
        // changes during zoom. rotateM post-multiplies, so vertices get the yaw first and then the
        // pitch, before the look-at transform.
        Matrix.setLookAtM(mCurrMatrix, 0, 0, _eyePosition_y, _eyePosition_z, 0, target_y, target_z, up_x, up_y, up_z);
        // 1.float[] m ：被旋转矩阵
        // 2.int mOffset ：偏移量
        // 3.float a ：旋转的角度
        // 4.float x ，float y，float z：旋转轴（效果相当于沿着点和原点组成的线）
        // 注意这里的1.0f表示沿x轴，所以上下，向下滑动是x轴
        Matrix.rotateM(mCurrMatrix, 0, -m_cur_xAngle, 1.0f, 0.0f, 0.0f);
        // 注意这里的1.0f表示沿y轴，所以左右，向左滑动角度为负
        Matrix.rotateM(mCurrMatrix, 0, -m_cur_yAngle, 0.0f, 1.0f, 0.0f);

        /*
         * public static void multiplyMM (
         *    float[] result, //存储产生的4*4矩阵
         *    int resultOffset, //结果矩阵的偏移
         *    float[] lhs, //左矩阵
         *    int lhsOffset, //左矩阵偏移
         *    float[] rhs, //右矩阵
         *    int rhsOffset//右矩阵偏移
         * )
        */
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);

        // 指定模型变换矩阵
        GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix, 0);
        // 准备坐标数据
        fishEyeVertices.vertexBuff.position(0);
        // 将顶点属性数据传送管线  参数1：将要修改的顶点属性的句柄，参数2：每顶点占数据个数，参数3：顶点数据类型，参数4：是否需要标准化，参数5:其连续顶点属性之间的偏移值
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, fishEyeVertices.vertexBuff);
        // 准备纹理数据
        fishEyeVertices.textureBuff.position(0);
        // 将纹理数据传送管线  参数5:其连续顶点属性之间的偏移值
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, fishEyeVertices.textureBuff);

        // 启用对应顶点属性的数组
        GLES20.glEnableVertexAttribArray(mPositionLoc);
        GLES20.glEnableVertexAttribArray(mTexCoordLoc);

        // The mesh is drawn as two ranges of one vertex array: a triangle fan over the first
        // vertexNums_0 vertices, then a strip that starts right after it.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0); //参数1：图元类型     参数2：开始的顶点单元的索引值   参数3：顶点数量

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
    }

    /**
     * Binds Y, U and V to texture units 0, 1 and 2 and points each sampler uniform at its unit.
     * Each call re-specifies the images with glTexImage2D from the direct buffers, Y at width by
     * height and U and V at half of each dimension, so the buffer sizes from init must match;
     * width here is the row stride.
     */
    private void setupTextuers(int[] yTextureNames, int yTexture, int[] uTextureNames, int uTexture, int[] vTextureNames, int vTexture) {
        //首先是Y数据   GL_TEXTURE0表示第一层像素
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        //绑定此纹理  参数1：类型        参数二：要绑定到纹理对象的句柄
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
        //设置相关参数    将指定目标的纹理映像指定为有二维纹理图像数据的主纹理映像的二维纹理映像
        //参数1：目标纹理  参数2：细节级别，0主纹理，N是第N个mip贴图缩小   参数3：内部格式，作为颜色分量用于存放纹理，必须匹配格式   参数4：纹理映像的宽度(像素)  参数5：纹理映像的高度(像素)
        //参数6：纹理映像的边框宽度   参数7：颜色数据格式    参数8：数据类型   参数9：指向图像数据里
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                width, height, 0, GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, yBuffer);
        //上面如果是GLES20.GL_LUMINANCE, 那么LUMINANCE一个通道则，RGBA 所有通道都为该值。如果是GLES20.GL_ALPHA，那么alpha通道为该值，其余为0

        //设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 传递纹理   参数1: 待渲染的纹理   参数2: 待渲染GLES纹理组成的纹理单元
        GLES20.glUniform1i(yTexture, 0);
        //其次是U数据  GL_TEXTURE1表示第二层像素
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        //绑定此纹理  参数1：类型        参数二：要绑定到纹理对象的句柄
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, uTextureNames[0]);
        // The chroma textures are half size in each direction, matching the dataLength / 4 buffers
        // allocated in init.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, uBuffer);
        //设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 传递纹理   参数1: 待渲染的纹理   参数2: 待渲染GLES纹理组成的纹理单元
        GLES20.glUniform1i(uTexture, 1);
        //然后是V数据 GL_TEXTURE2表示第三层像素
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        //绑定此纹理  参数1：类型        参数二：要绑定到纹理对象的句柄
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, vTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width / 2, height / 2, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, vBuffer);
        //设置缩小过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        //设置放大过滤为使用纹理中坐标最接近的若干个颜色，通过加权平均算法得到需要绘制的像素颜色
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        //设置环绕方向S，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        //设置环绕方向T，截取纹理坐标到[1/2n,1-1/2n]。将导致永远不会与border融合
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 传递纹理   参数1: 待渲染的纹理   参数2: 待渲染GLES纹理组成的纹理单元
        GLES20.glUniform1i(vTexture, 2);
    }

    //滑动view移动的方法
    private void doMove(float offsetX, float offsetY) {
        // Horizontal drag turns yaw and vertical drag turns pitch. With ratios of 90 / width and
        // 90 / height, a drag across the full frame is 90 degrees; for example, 480 px on a 1920
        // stride adds 22.5 degrees.
        m_cur_yAngle = m_cur_yAngle + offsetX * m_y_ratate_ratio;
        m_cur_xAngle = m_cur_xAngle + offsetY * m_x_ratate_ratio;
        // Both angles are clamped to ±60 after initPos, whether the move comes from a finger, from
        // inertia or from cruise.
        if (m_cur_xAngle > m_max_xAngle) {
            m_cur_xAngle = m_max_xAngle;
        } else if (m_cur_xAngle < -m_max_xAngle) {
            m_cur_xAngle = -m_max_xAngle;
        }

        if (m_cur_yAngle > m_max_yAngle) {
            m_cur_yAngle = m_max_yAngle;
        } else if (m_cur_yAngle < -m_max_yAngle) {
            m_cur_yAngle = -m_max_yAngle;
        }
    }

    /*
     * 初始化参数
     */
    private View.OnTouchListener fishEyeOnTouchListener;
    /**
     * Builds the scale detector and the listener on the first call only, and resets the camera
     * state through initPos at that moment; later calls return the same listener without resetting
     * anything.
     */
    public View.OnTouchListener getFishEyeOnTouchListener() {
        if (fishEyeOnTouchListener == null) {
            mScaleGesture = new ScaleGestureDetector(mContext, sfvScaleGestrue);
            initPos();
            fishEyeOnTouchListener = new FishEyeOnTouchListener();
        }
        return fishEyeOnTouchListener;
    }

    /**
     * Position of the latest event and of the previous one that reached the end of onTouch; their
     * difference is the per-event drag.
     */
    private float mCurrentX;
    private float mCurrentY;
    private float mPreviousY;
    private float mPreviousX;

    /*
     * * 初始化参数
     **/
    private void initPos() {
        // Puts the camera in the ball state (state 1) with no rotation, no pending animation and
        // no inertia.
        m_init_scale = 1.0f;
        m_last_eye_scale = 1.0f;
        m_cur_eye_scale = 1.0f;
        m_state7_scale = 1.0f;

        bFirstFrame = false; //是否是第一帧
        b_resizeto_last = false; //是否正在缩放到展开状态
        bResizetoBall = false;
        m_resizetoball_steps = 20;
        m_resizetolast_steps = 10;
        m_max_yAngle = 110;

        m_cur_modeview_state = 1;
        zAngle = 0;

        // 球面的设置
        zEyeOffset = 0;
        // 移动间隔的长度
        eyezstrip = 0.02f;

        // the up vector
        up_x = 0.0f;
        up_y = 1.0f;
        up_z = 0.0f;
        // init eye postition
        ballRadius = 180;

        persitive_radius = 60;

        m_z_pos = 0.0f;
        // The distance at which a half-extent of 0.5 exactly fills the 60-degree vertical view:
        // 0.5 * sin(90°) / tan(30°) - 0.5 * cos(90°) = 0.5 / 0.577 - 0 ≈ 0.866, so the mesh starts
        // fully in view.
        m_zEye_init_pos = (float) (0.5 * Math.sin((Math.PI * ballRadius) / 360)) / (float) Math.tan((Math.PI * persitive_radius) / 360) - 0.5f * (float) Math.cos((Math.PI * ballRadius) / 360);
        // y方向拖动距离换算为z偏移的比率
        m_y_ratio = (2 * m_zEye_init_pos) / height;
        m_yEye_init_pos = 0;

        // The target sits at z -0.5, while the eye ranges from about 0.866 down to -0.35, so the
        // camera always looks toward -z.
        m_zTarget_init_pos = -0.5f;
        m_yTarget_init_pos = 0.0f;

        _eyePosition_x = 0;
        _eyePosition_y = m_yEye_init_pos;
        _eyePosition_z = m_zEye_init_pos;

        target_x = 0.0f;
        target_y = m_yTarget_init_pos;
        target_z = m_zTarget_init_pos;

        m_zEye_last_pos = 0;
        m_yEye_last_pos = 0;

        m_zTarget_last_pos = -0.5f;
        m_yTarget_last_pos = 0;
        // 球面上移动的比率
        m_y_ratate_ratio = 90.0f / width;
        m_x_ratate_ratio = 90.0f / height;

        m_cur_yAngle = 0.0f;
        m_cur_xAngle = 0.0f;

        // These limits replace the 110 set above, so yaw and pitch both stay within ±60 degrees.
        m_max_yAngle = 60.0f;
        m_max_xAngle = 60.0f;

        curOffsetX = 0.0f;
        curOffsetY = 0.0f;

        curVelocityX = 0.0f;
        curVelocityY = 0.0f;

        inertiaCount = 1.0f;
    }

    /**
     * 滑动屏幕view的事件, 就是滑动的效果
     */
    class FishEyeOnTouchListener implements View.OnTouchListener {
        /**
         * Every event is fed to the velocity tracker, the double-tap detector and the scale
         * detector before any early return, so those detectors see the whole gesture even when
         * this method ignores the event.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            mCurrentX = x;
            mCurrentY = y;

            // Any touch ends cruise; startCruise is the only place that turns it back on.
            isCruise = false;

            final VelocityTracker verTracker;
            acquireVelocityTracker(event);
            verTracker = mVelocityTracker;
            mGestureDetector.onTouchEvent(event);
            mScaleGesture.onTouchEvent(event);

            // While a pinch is in progress, from onScaleBegin to onScaleEnd, finger movement does
            // not drag the view.
            if (isScaleBG == true) {
                return true;
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Velocity in pixels per second (units of 1000 ms), capped at the system fling
                // maximum, for the pointer recorded on ACTION_DOWN.
                verTracker.computeCurrentVelocity(1000,
                        mMaxVelocity);
                float velocityX = verTracker.getXVelocity(mPointerId);
                float velocityY = verTracker.getYVelocity(mPointerId);
                // Only a release in the expanded state starts inertia; in any other state leftover
                // velocity is cleared, so drawFrame stops gliding.
                if (m_cur_modeview_state == 2) {
                    inertiaCount = 1.0f;
                    curVelocityX = velocityX;
                    curVelocityY = velocityY;
                } else {
                    curVelocityX = 0.0f;
                    curVelocityY = 0.0f;
                }
                // The tracker is recycled on every lift, and acquireVelocityTracker obtains a
                // fresh one on the next event.
                releaseVelocityTracker();

                // A fast vertical fling in the ball state starts the 10-frame expand animation
                // instead of waiting for a full drag; the absolute value is tested, so an upward
                // fling counts too.
                if (m_cur_modeview_state == 1 && Math.abs(velocityY) >= 1000) {
                    eyezstrip = (m_zEye_last_pos - _eyePosition_z) / m_resizetolast_steps;
                    m_cur_steps = 0;
                    b_resizeto_last = true;

                }
            }

            // While either animation runs, touches are ignored and the previous positions are not
            // updated.
            if (b_resizeto_last == true || bResizetoBall == true) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mPreviousY = y;
                mPreviousX = x;
                mPointerId = event.getPointerId(0);
                b_resizeto_last = false;
                bResizetoBall = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float x_offset = x - mPreviousX;
                float y_offset = y - mPreviousY;

                if (m_cur_modeview_state == 0) {
                    if (y_offset < 0) {

                        return true;
                    } else {
                        m_cur_modeview_state = 1;
                    }
                } else if (m_cur_modeview_state == 1) {
                    // A downward drag (positive y offset) pushes the eye toward the mesh.
                    // m_y_ratio is 2 * 0.866 / height, so on a 1080-row frame a 540 px downward
                    // drag gives an offset of 0.866 and eye z 0, which completes the switch to
                    // state 2. An upward drag moves the eye back, clamped at its starting
                    // position.
                    zEyeOffset = zEyeOffset + y_offset * m_y_ratio;
                    if (zEyeOffset > m_zEye_init_pos) {
                        zEyeOffset = m_zEye_init_pos;
                    }
                    if (zEyeOffset < 0) {
                        zEyeOffset = 0;
                    }
                    m_z_pos = m_zEye_init_pos - zEyeOffset;
                    _eyePosition_z = m_z_pos;
                    // Reaching the expanded eye z ends the drag-zoom; later moves in the same
                    // gesture rotate the view instead.
                    if (_eyePosition_z <= m_zEye_last_pos) {
                        _eyePosition_z = m_zEye_last_pos;
                        m_cur_modeview_state = 2;
                        zEyeOffset = 0.0f;
                    }
                } else if (m_cur_modeview_state == 2) {
                    // The delta is kept so that, after release, drawFrame can replay it as
                    // inertia.
                    curOffsetX = mCurrentX - mPreviousX;
                    curOffsetY = mCurrentY - mPreviousY;
                    doMove(curOffsetX, curOffsetY);
                }
            }

            // Updated for every handled event, including DOWN, so each MOVE delta is relative to
            // the event before it.
            mPreviousY = y;
            mPreviousX = x;

            return true;
        }
    }

    /**
     * 双击屏幕的监听事件
     */
    //添加手势检测器  用来检测双击手势，这样就方便区分两种不同的用户手势
    class sfvGestrue extends GestureDetector.SimpleOnGestureListener {
        /**
         * Double tap toggles between the two settled states: from state 2 it starts the 20-frame
         * return to the ball, and from state 1 the 10-frame expand. Taps during an animation do
         * nothing because of the flag checks. isScale is set so that a pinch already under way
         * cannot start another transition until the next pinch begins.
         */
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            Log.e("DEBUG", "m_cur_modeview_state " + m_cur_modeview_state);
            if (m_cur_modeview_state == 2 && bResizetoBall == false) {
                m_cur_modeview_state = 3;
                m_cur_steps = 0;
                bResizetoBall = true;
                // Steps are computed from the current position, so the animation lands on its
                // target within the step count; for example, going from eye z 0 back to 0.866 in
                // 20 frames moves 0.0433 per frame.
                eyezstrip     = (m_zEye_init_pos - _eyePosition_z) / m_resizetoball_steps;
                yAnglestrip   = ((-m_cur_yAngle) / m_resizetoball_steps);
                xAnglestrip   = ((-m_cur_xAngle) / m_resizetoball_steps);
                m_cur_eye_scale = 1.0f;
                isScale = true;
            } else if (m_cur_modeview_state == 1 && b_resizeto_last == false) {
                Log.e("DEBUG", "放大到正常状态");
                m_cur_modeview_state = 1;

                eyezstrip = (m_zEye_last_pos - _eyePosition_z) / m_resizetolast_steps;
                m_cur_steps = 0;
                b_resizeto_last = true;
                m_cur_eye_scale = 1.0f;
                isScale = true;
            }
            return super.onDoubleTap(ev);
        }
    }


    /*
     * 缩放 和 缩放恢复时 将要用到的变量
     */
    private ScaleGestureDetector mScaleGesture;
    private GestureDetector mGestureDetector;
    private float m_init_scale; //手指放下的初始缩放系数
    private float m_last_eye_scale; //上次的缩放系数
    private float m_cur_eye_scale; //当前缩放系数
    private float m_state7_scale;
    private float m_y_ratio; // y方向的缩放比率

    private boolean bFirstFrame = false;
    /**
     * Sum of (1 - scale factor) since onScaleBegin: pinching the fingers together makes it
     * positive and spreading them makes it negative, and ±0.3 is the trigger threshold.
     */
    private float m_cur_scale;
    /**
     * Once a pinch has started a state change this is true, so the same pinch cannot start
     * another; onScaleBegin clears it.
     */
    private boolean isScale = false; //是否正在缩放
    /**
     * True from onScaleBegin to onScaleEnd; onTouch ignores drags while it is set.
     */
    private boolean isScaleBG = false; //缩放是否开始
    /**
     * Set once a spread has zoomed the expanded view; while it is set, pinching in reduces that
     * zoom instead of returning to the ball.
     */
    private boolean isZoom = false;

    /**
     * 双指的比例值, > 1表示离开启动缩放, < 1 回到正常的状态
     */
    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getScaleFactor();  //获取被调用后视图的尺寸改变了多少

            // Example: a factor of 0.9 adds 0.1 here and subtracts 0.3 from m_cur_eye_scale on the
            // next line, so pinching in lowers the zoom three times as fast as it raises the
            // trigger sum.
            m_cur_scale = m_cur_scale + (1 - scale) / 1;//m_cur_scale 缩放开始时为0，现在加个改变因子
            m_cur_eye_scale = m_cur_eye_scale + (0 - (1-scale)) / 1.0f * 3;//m_cur_eye_scale 初始设定的为1，现在加个改变因子

            // A pinch-in past the threshold starts the return to the ball from an unzoomed
            // expanded view, and only lowers the zoom from a zoomed one.
            if (m_cur_scale > 0.3f)
            {
                if (m_cur_modeview_state == 2 && isScale == false &&
                        bResizetoBall == false && isZoom == false) {
                    m_cur_modeview_state = 3;
                    m_cur_steps = 0;
                    bResizetoBall = true;
                    eyezstrip = (m_zEye_init_pos - _eyePosition_z) / m_resizetoball_steps;
                    yAnglestrip = ((-m_cur_yAngle) / m_resizetoball_steps);
                    xAnglestrip = ((-m_cur_xAngle) / m_resizetoball_steps);
                    m_cur_eye_scale = 1.0f;
                    isScale = true;
                    return false;
                } else if (m_cur_modeview_state == 2 && isZoom == true) { // 直接在网状图加
                    if (m_cur_eye_scale < 1.0f) {
                        m_cur_eye_scale = 1.0f;
                    }
                    if (m_cur_eye_scale > 17.0f) {
                        m_cur_eye_scale = 17.0f;  //最大放大倍数的限制
                    }
                    //缩放系数越大，眼睛位置越靠前，下限为-0.35
                    _eyePosition_z = m_zEye_last_pos - 0.2f * (m_cur_eye_scale - 1.0f) / 8;
                    if (_eyePosition_z < -0.35f) {
                        _eyePosition_z = -0.35f;
                    }
                }
            } else if (m_cur_scale < -0.3f) {
                //缩小操作触发
                if (m_cur_modeview_state == 1 && isScale == false && b_resizeto_last == false) {
                    // A spread past the threshold in the ball state starts the same 10-frame
                    // expand animation as a fast fling.
                    m_cur_modeview_state = 1;
                    eyezstrip = (m_zEye_last_pos - _eyePosition_z)
                            / m_resizetolast_steps;
                    m_cur_steps = 0;
                    b_resizeto_last = true;
                    m_cur_eye_scale = 1.0f;
                    isScale = true;
                    return false;
                } else if (m_cur_modeview_state == 2) {
                    if (m_cur_eye_scale < 1.0f) {
                        m_cur_eye_scale = 1.0f;
                    }
                    if (m_cur_eye_scale > 17.0f) {
                        m_cur_eye_scale = 17.0f;
                    }
                    // Eye z moves 0.025 per unit of scale above 1, so scale 15 gives 0 - 0.2 * 14
                    // / 8 = -0.35; beyond that the clamp holds eye z there, so scales 15 to 17
                    // look the same.
                    _eyePosition_z = m_zEye_last_pos - 0.2f * (m_cur_eye_scale - 1.0f) / 8;

                    if (_eyePosition_z < -0.35f) {
                        _eyePosition_z = -0.35f;
                    }

                    // Marks the view as zoomed, so later pinches in state 2 adjust the zoom rather
                    // than snapping back to the ball.
                    isZoom = true;
                }
            }

            // Returning false tells ScaleGestureDetector the event was not handled, so it keeps
            // its earlier span as the reference for the next factor.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Each pinch starts its trigger sum from 0 and may start one new transition.
            m_cur_scale = 0;
            isScale = false;
            isScaleBG = true;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Zoom mode ends only when the pinch leaves the scale clamped back at exactly 1.
            if (m_cur_eye_scale == 1.0f) {
                isZoom = false;
            }
            // In the expanded state the zoom level carries into the next pinch; in the ball or
            // returning state it resets to 1.
            if (m_cur_modeview_state != 1 && m_cur_modeview_state != 3) {
                m_last_eye_scale = m_cur_eye_scale;
                m_init_scale = m_last_eye_scale;
                m_state7_scale = m_init_scale;
            } else {
                m_cur_eye_scale = 1.0f;
            }
            isScaleBG = false;
        }
    };


    /*
     * 手指松后处理惯性时将要用到的变量
     */
    private VelocityTracker mVelocityTracker;
    /**
     * The scaled system maximum fling speed, read when a tracker is first obtained and used to cap
     * computed velocities.
     */
    private int mMaxVelocity;
    private int mPointerId;

    /**
     * 检测惯性速度
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        // A tracker is obtained lazily on the first event after each release, and every event is
        // added to it.
        if (null == mVelocityTracker) {
            mMaxVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        // clear then recycle returns the tracker to the pool, and the null makes the next acquire
        // obtain a new one.
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private boolean isCruise = false;
    private int cruiseMode = 0; // 0 向右 1向左
    /**
     * Forces the ball state and starts the expand animation from the current eye z, then lets
     * drawFrame sweep yaw. If the eye already sits at the expanded z, eyezstrip is 0 and the first
     * frame's check switches straight to state 2.
     */
    public void startCruise() {
        m_cur_modeview_state = 1;

        eyezstrip = (m_zEye_last_pos - _eyePosition_z) / m_resizetolast_steps;
        m_cur_steps = 0;
        b_resizeto_last = true;
        isCruise = true;
    }
}
