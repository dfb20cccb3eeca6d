/*
 * Draws a YUV 4:2:0 video frame, uploaded as three luminance textures, onto a fisheye mesh with
 * OpenGL ES 2.0, and lets touch gestures move the camera over it. init builds three vertex sets
 * from FishEyeVertices: the original mesh, a copy whose texture coordinates are fitted to the
 * image crop, and a flat unrolled strip. Each drawFrame call runs the step of the current view
 * mode, uploads planeData or vvData into a fresh buffer and draws it. The drag, pinch and
 * double-tap handlers only change shared camera fields and the mode number, which drawFrame turns
 * into animation steps. getFishEyeOnTouchListener runs initPos, which reads the size set by init,
 * so init has to run first for the drag ratios to be finite.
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

public class VideoRenderPlane {

    private Context mContext;
    private FishEyeVertices fishEyeVertices;

    private int mViewWidth;
    private int mViewHeight;


    //视图状态
    //0：平面展开界面
    //5：正常手势操作模式
    private int m_cur_modeview_state = 0;   //当前模式

    /**
     * Step counter shared by mode 4 (return of yAngle to m_yAngle_state4) and mode 6 (return to
     * the flat view); every entry into either mode resets it to 0.
     */
    private int m_yAngle_state4_steps;
    /**
     * Per-step change of yAngle for mode 4 and mode 6, set on entry as (goal - yAngle) / step
     * count.
     */
    private float m_yAngle_state4_strip;


    /**
     * Step count of the mode 6 return to the flat view; initPos sets 20.
     */
    private int m_resizetoball_steps;
    /**
     * Step count of the mode 4 return of yAngle to m_yAngle_state4; initPos sets 10.
     */
    private int m_resizetolast_steps;

    /**
     * Per-step deltas for mode 6, each set on entry as (flat value - current value) /
     * m_resizetoball_steps; the field of view delta is the other way round and is subtracted.
     */
    private float m_zEye_state6_strip;
    private float m_yEye_state6_strip;
    private float m_yTarget_state6_strip;
    private float m_zAxis_state6_strip;
    private float m_Persitive_state6_strip;
    private float m_xAngle_state6_strip;
    private float m_yAngle_strip_state6;
    private float m_eyex_state6_strip;
    private float m_targetx_state6_strip;

    /**
     * Step counter and step total (40) of mode 8, the double-tap move from the flat view to the
     * bowl view.
     */
    private int m_state8_cur_steps;
    private int m_state8_allsteps;
    /**
     * Per-step deltas for mode 8: m_yModeAngle goes from -90 to 0 in 2.25 degree steps, xAngle
     * moves toward m_xAngle_state4, and eye and target x return to 0.
     */
    private float m_yAngle_strip_state8;
    private float m_xAngle_state8_strip;
    private float m_eyex_state8_strip;
    private float m_targetx_state8_strip;


    private float curOffsetX, curOffsetY;
    private float curVelocityX, curVelocityY;
    private float inertiaCount = 1.0f;


    /**
     * Capacity of the per-vertex arrays; the mesh counts vertexNums_0 + vertexNums_1 fill the
     * first entries, and Vertices_plane holds six blocks of this size.
     */
    private int VERTEX_NUM = 2556;
    /**
     * Original mesh positions and texture coordinates copied from FishEyeVertices in init and only
     * read afterwards, as the bowl-shaped end of the mode 6 and mode 8 blends.
     */
    private OPENGLUtils.VerticesPos[] Vertices_cg = new OPENGLUtils.VerticesPos[VERTEX_NUM];
    /**
     * Working mesh: texture coordinates fitted to the crop in init, positions overwritten on each
     * mode 6 and mode 8 step by the blend, then flattened into vvData.
     */
    private OPENGLUtils.VerticesPos[] Vertices_vv = new OPENGLUtils.VerticesPos[VERTEX_NUM];
    /**
     * Interleaved x, y, z, s, t floats for every Vertices_plane slot, filled once by init; drawn
     * while dataState is 0.
     */
    private float[] planeData = new float[VERTEX_NUM * 6 * 5];
    /**
     * Interleaved x, y, z, s, t floats for Vertices_vv, refilled by the mode 6 and mode 8 steps;
     * drawn while dataState is 1.
     */
    private float[] vvData = new float[VERTEX_NUM * 5];
    /**
     * Name of the buffer object bindData creates for the current frame; drawFrame deletes it after
     * drawing.
     */
    private int vertexBufferHandle;
    private int []vobID;
    private float m_init_scale;
    /**
     * Picks the vertex data drawFrame uploads: 0 for planeData, 1 for vvData. init and the last
     * mode 6 step set 0; the other mode 6 steps and every mode 8 step set 1.
     */
    private int dataState = 0;
    /**
     * init returns at once when this is set, and drawFrame draws nothing while it is clear.
     */
    public boolean inited = false;
    /**
     * Texture size: width holds the row stride passed to init as linesize, not the visible width,
     * so the luma texture is uploaded stride wide.
     */
    public int height;
    public int width;
    /**
     * Buffers of linesize × height bytes for Y and a quarter of that for U and V; setupTextuers
     * uploads whatever they hold on every frame.
     */
    public ByteBuffer yBuffer, uBuffer, vBuffer;
    public byte[] ydata = null, udata = null, vdata = null;
    private IntBuffer frameBuffer;
    private IntBuffer renderBuffer;
    /**
     * Crop offsets that init reads when fitting texture coordinates.
     */
    private FishEyeInfo fishEyeInfo;
    /**
     * Bytes in the luma plane, stride × height; stride 1920 and height 1080 give 2073600, and
     * 518400 for each chroma plane.
     */
    private int dataLength;


    /**
     * Stores the context and fisheye info and creates the double-tap detector; camera fields stay
     * zero until initPos runs from getFishEyeOnTouchListener, and the mesh is built later by init.
     */
    public VideoRenderPlane(Context context, FishEyeInfo fishinfo) {
        mContext = context;
        mGestureDetector = new GestureDetector(mContext, new sfvGestrue());
        fishEyeInfo = fishinfo;
        fishEyeVertices = new FishEyeVertices();
    }

    /**
     * Flat strip in six consecutive blocks of iVertexOffset entries: a base row and two copies
     * shifted by -π and +π along y, then a second row raised 0.5 in z with mirrored texture
     * coordinates and its own two shifted copies.
     */
    private OPENGLUtils.VerticesPos[] Vertices_plane = new OPENGLUtils.VerticesPos[VERTEX_NUM * 6];



    /**
     * Packs the current xAngle, zAngle and eye z into a new FishPosParam.
     */
    public FishPosParam get_cur_param(){
        FishPosParam posParam = new FishPosParam();
        posParam.Angle_x = xAngle;
        posParam.Angle_z = zAngle;
        posParam.eyez_pos = _eyePosition_z;

        return posParam;
    }


    /**
     * Builds all vertex data and the pixel buffers once; later calls return at once. It ends with
     * a GL call, so it needs a current GL context on the calling thread. width is the visible
     * width and linesize the row stride; they differ when rows carry padding.
     */
    public void init(int width, int height, int linesize) {
        if (inited) return;
        this.height = height;
        // The field takes the stride, so textures and dataLength include padding columns.
        this.width = linesize;
        dataLength = this.width * height;

        // 4:2:0 layout: each chroma plane is a quarter of the luma size, e.g. 2073600 bytes of Y
        // give 518400 bytes each of U and V.
        ydata = new byte[dataLength];
        udata = new byte[dataLength / 4];
        vdata = new byte[dataLength / 4];


        // Each slot needs its own object before the copies below write into it.
        for (int i = 0; i < Vertices_cg.length; i++) {
            Vertices_cg[i] = new OPENGLUtils.VerticesPos();
        }
        for (int i = 0; i < Vertices_vv.length; i++) {
            Vertices_vv[i] = new OPENGLUtils.VerticesPos();
        }


        for (int i = 0; i < Vertices_plane.length; i++) {
            Vertices_plane[i] = new OPENGLUtils.VerticesPos();
        }


        // FishEyeVertices stores texture coordinates two floats per vertex and positions three per
        // vertex, so vertex i starts at 2 × i and 3 × i.
        for (int i = 0; i < VERTEX_NUM; i++) {
            Vertices_cg[i].TexCoord[0] = fishEyeVertices.texture[i * 2];
            Vertices_cg[i].TexCoord[1] = fishEyeVertices.texture[i * 2 + 1];
            Vertices_cg[i].Position[0] = fishEyeVertices.vetex[i * 3];
            Vertices_cg[i].Position[1] = fishEyeVertices.vetex[i * 3 + 1];
            Vertices_cg[i].Position[2] = fishEyeVertices.vetex[i * 3 + 2];
        }


        // Vertices_vv starts as an exact copy; slots past the mesh counts keep the original
        // texture coordinates because the remap below stops at vertexNums_0 + vertexNums_1.
        for (int i = 0; i < Vertices_cg.length; i++) {
            Vertices_vv[i].Position[0] = Vertices_cg[i].Position[0];
            Vertices_vv[i].Position[1] = Vertices_cg[i].Position[1];
            Vertices_vv[i].Position[2] = Vertices_cg[i].Position[2];
            Vertices_vv[i].TexCoord[0] = Vertices_cg[i].TexCoord[0];
            Vertices_vv[i].TexCoord[1] = Vertices_cg[i].TexCoord[1];
        }


        // Fits texture coordinates into the frame left after the crop offsets and the padding: s
        // is scaled by (width - x1 - x2 - (linesize - width)) / width and then shifted by the
        // main_x1_offsize / width term, t likewise with the y offsets and height. With width 1920,
        // no padding and both x offsets 100, s = 1 scales to 1720 / 1920 ≈ 0.896 before the shift.
        for (int i = 0; i < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; i++)
        {
            Vertices_vv[i].TexCoord[0] = Vertices_cg[i].TexCoord[0] * (width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - width)) / width + fishEyeInfo.main_x1_offsize / width;
            Vertices_vv[i].TexCoord[1] = Vertices_cg[i].TexCoord[1] * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;
        }

        float f_postion0 = 0;
        float f_postion1 = 0;
        float f_vvpostion1 = 0;

        // The ring part of the mesh is read as rings of 146 vertices, integer division dropping
        // any remainder. With two or more rings the first and last yield 147 plane entries and the
        // others 148, so one block holds 148 × rings - 2 entries; 16 rings give 2366. Six blocks
        // must fit in Vertices_plane, which allows at most 17 rings.
        int iQuanshu = fishEyeVertices.vertexNums_1 / 146;
        iVertexOffset = 148 * iQuanshu - 2;
        iCurCount_new = 0;
        int iCurCount_old = 0;
        for (int i = 0; i < iQuanshu; i++)
        {
            for (int j = 0; j < 146; j++)
            {
                iCurCount_old = i * 146 + j;
                // Projects the ring vertex onto a circle of radius 0.5 around the mesh axis,
                // keeping only its direction; a vertex exactly on the axis gives 0 / 0 = NaN,
                // matches no branch below and reuses the previous vertex's value.
                f_postion0 = 0.5f*Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[0] / (float)(Math.hypot(Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[0], Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[1]));
                f_postion1 = 0.5f*Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[1] / (float)(Math.hypot(Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[0], Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[1]));
                // With θ = atan2(y, x) taken in [0, 2π), every branch yields (π - θ) / 2, so a
                // ring unrolls onto -π/2 … π/2; a direction along -x (θ = π) gives 0. At the seam
                // θ = 0 the first two vertices of a ring (j 0 and 1) take +π/2 and any later
                // vertex there takes -π/2, so the ring's two ends land at opposite edges.
                if (f_postion1 == 0 && f_postion0 > 0 && (iCurCount_old % 146 == 0 || iCurCount_old % 146 == 1))
                    f_vvpostion1 = (float)Math.PI * 2 / 4;//90'
                else if (f_postion1 == 0 && f_postion0 > 0)
                    f_vvpostion1 = (float)-Math.PI * 2 / 4;
                else if (f_postion1 > 0 && f_postion0 > 0) {
                    // Example: direction (0.35, 0.35) has θ = π/4, and (π/2 + atan 1) × 0.5 = 3π/8
                    // = (π - π/4) / 2.
                    f_vvpostion1 = ((float)Math.PI * 2 / 4 + (float)Math.atan(f_postion0 / f_postion1)) * 0.5f;
                }
                else if (f_postion1 > 0 && f_postion0 == 0)
                    f_vvpostion1 = (float)Math.PI * 2 / 8;//45'
                else if (f_postion1 > 0 && f_postion0 < 0) {
                    f_vvpostion1 = -(float)Math.atan(f_postion1/f_postion0) *0.5f;
                }
                else if (f_postion1 == 0 && f_postion0 < 0)
                    f_vvpostion1 = 0;
                else if (f_postion1 < 0 && f_postion0 < 0) {
                    f_vvpostion1 = -(float)Math.atan(f_postion1 / f_postion0) *0.5f;
                }
                else if (f_postion1 < 0 && f_postion0 == 0)
                    f_vvpostion1 = -(float)Math.PI * 2 / 8;
                else if (f_postion1 < 0 && f_postion0 > 0) {
                    f_vvpostion1 = ((float)Math.atan(f_postion0 / f_postion1) - (float)Math.PI * 2 / 4)  *0.5f;
                }

                // x is 0, so the strip lies in the y-z plane: y carries the unrolled angle, z
                // keeps the mesh vertex's depth, and the texture coordinate is the cropped one
                // from Vertices_vv.
                Vertices_plane[iCurCount_new].Position[0] = 0;
                Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
                Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[2];
                Vertices_plane[iCurCount_new].TexCoord[0] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0];
                Vertices_plane[iCurCount_new].TexCoord[1] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1];

                // The -π and +π copies tile the row three times, spanning -3π/2 … 3π/2, so a pan
                // of up to π either way still has image on both sides.
                Vertices_plane[iVertexOffset + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                Vertices_plane[iVertexOffset + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] - (float)Math.PI;
                Vertices_plane[iVertexOffset + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

                Vertices_plane[iVertexOffset *2+ iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                Vertices_plane[iVertexOffset *2+ iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] + (float)Math.PI;
                Vertices_plane[iVertexOffset *2+ iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                Vertices_plane[iVertexOffset *2+ iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                Vertices_plane[iVertexOffset *2+ iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];


                // Second row: same positions raised 0.5 in z, which the flat-view rotations turn
                // into a shift up the screen.
                Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
                Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2] + 0.5f;

                // The second row samples 1 - s, 1 - t before the crop fit, the point mirrored
                // through the texture centre (0.5, 0.5).
                Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[0] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0]) * (width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - width)) / width + fishEyeInfo.main_x1_offsize / width;
                Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[1] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1]) * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;

                Vertices_plane[iVertexOffset *4 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[0];
                Vertices_plane[iVertexOffset *4 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[1] - (float)Math.PI;
                Vertices_plane[iVertexOffset *4 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[2];
                Vertices_plane[iVertexOffset *4 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[0];
                Vertices_plane[iVertexOffset *4 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[1];


                Vertices_plane[iVertexOffset *5 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[0];
                Vertices_plane[iVertexOffset *5 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[1] + (float)Math.PI;
                Vertices_plane[iVertexOffset *5 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset *3 + iCurCount_new].Position[2];
                Vertices_plane[iVertexOffset *5 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[0];
                Vertices_plane[iVertexOffset *5 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset *3 + iCurCount_new].TexCoord[1];

                iCurCount_new++;

                // Repeats the ring's last vertex; together with the repeat of the next ring's
                // first vertex at j == 0, consecutive rings join inside one triangle strip through
                // zero-area triangles.
                if (j == 145)//补最后一列
                {
                    Vertices_plane[iCurCount_new].Position[0] = 0;
                    Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
                    Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[2];
                    Vertices_plane[iCurCount_new].TexCoord[0] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0];
                    Vertices_plane[iCurCount_new].TexCoord[1] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1];


                    Vertices_plane[iVertexOffset + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] - (float)Math.PI;
                    Vertices_plane[iVertexOffset + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];


                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] + (float)Math.PI;
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];

                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2] + 0.5f;

                    Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0]) * (width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - width)) / width + fishEyeInfo.main_x1_offsize / width;
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1]) * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;

                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] - (float)Math.PI;
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1];

                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] + (float)Math.PI;
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1];

                    iCurCount_new++;

                }
                // Repeats a ring's first vertex for every ring but the first and last; with the
                // end-of-ring repeat this gives the 147 / 148 / 147 counts behind iVertexOffset.
                if (j == 0 && i > 0 && i != iQuanshu - 1)
                {
                    Vertices_plane[iCurCount_new].Position[0] = 0;
                    Vertices_plane[iCurCount_new].Position[1] = f_vvpostion1;
                    Vertices_plane[iCurCount_new].Position[2] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].Position[2];
                    Vertices_plane[iCurCount_new].TexCoord[0] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0];
                    Vertices_plane[iCurCount_new].TexCoord[1] = Vertices_vv[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1];


                    Vertices_plane[iVertexOffset + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] - (float)Math.PI;
                    Vertices_plane[iVertexOffset + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];



                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1] + (float)Math.PI;
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].TexCoord[0] = Vertices_plane[iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*2 + iCurCount_new].TexCoord[1] = Vertices_plane[iCurCount_new].TexCoord[1];


                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0] = Vertices_plane[iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] = Vertices_plane[iCurCount_new].Position[1];
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2] = Vertices_plane[iCurCount_new].Position[2] + 0.5f;

                    Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[0]) * (width - fishEyeInfo.main_x1_offsize - fishEyeInfo.main_x2_offsize - (linesize - width)) / width + fishEyeInfo.main_x1_offsize / width;
                    Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1] = (1 - Vertices_cg[fishEyeVertices.vertexNums_0 + iCurCount_old].TexCoord[1]) * (height - fishEyeInfo.main_y1_offsize - fishEyeInfo.main_y2_offsize) / height + fishEyeInfo.main_y1_offsize / height;

                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] - (float)Math.PI;
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*4 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1];

                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[0];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[1] + (float)Math.PI;
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].Position[2] = Vertices_plane[iVertexOffset*3 + iCurCount_new].Position[2];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].TexCoord[0] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[0];
                    Vertices_plane[iVertexOffset*5 + iCurCount_new].TexCoord[1] = Vertices_plane[iVertexOffset*3 + iCurCount_new].TexCoord[1];

                    iCurCount_new++;
                }
            }
        }

        // Flattens every Vertices_plane slot into five interleaved floats, the layout that the
        // 20-byte stride and 12-byte texture offset in bindData expect.
        for (int i = 0; i < Vertices_plane.length; i++)
        {
            planeData[i * 5] = Vertices_plane[i].Position[0];
            planeData[i * 5 + 1] = Vertices_plane[i].Position[1];
            planeData[i * 5 + 2] = Vertices_plane[i].Position[2];
            planeData[i * 5 + 3] = Vertices_plane[i].TexCoord[0];
            planeData[i * 5 + 4] = Vertices_plane[i].TexCoord[1];

        }


        // The first frames draw planeData, the flat strip that mode 0 shows.
        dataState = 0;

        // Buffers of the plane sizes that setupTextuers passes to glTexImage2D on each frame.
        yBuffer = GraphicsUtil.makeByteBuffer(dataLength);
        uBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);
        vBuffer = GraphicsUtil.makeByteBuffer(dataLength / 4);

        // Allocates 16-bit depth storage of stride × height for the renderbuffer currently bound
        // in the current context.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, this.width, height);

        inited = true;

    }



    /**
     * Copies fData into a native-order float buffer, uploads it to a newly generated array buffer,
     * and points the position (3 floats at byte 0) and texture (2 floats at byte 12) attributes
     * into it with a 20-byte stride. Each call makes a new buffer name, which drawFrame deletes
     * after drawing.
     */
    private void bindData(float[] fData, int mPositionLoc, int mTexCoordLoc) {
        ByteBuffer bb;
        bb = ByteBuffer.allocateDirect(fData.length * 4);
        // GL reads the floats in the device's byte order, so the buffer must use native order.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(fData);
        // flip sets the limit to the number of floats written, which sizes the upload below.
        fb.flip();
        vobID = new int[1];
        GLES20.glGenBuffers(1, vobID, 0);
        vertexBufferHandle = vobID[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferHandle);
        // Size in bytes: 4 per float, e.g. 15336 slots × 5 floats × 4 = 306720 bytes for
        // planeData.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, 4 * fb.limit(), fb, GLES20.GL_STATIC_DRAW);
        GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT,
                false, 5 * 4, 0);
        GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT,
                false, 5 * 4, 3 * 4);
    }

    /**
     * Entries written per Vertices_plane block; after init it equals iVertexOffset.
     */
    int iCurCount_new;
    /**
     * Size of one Vertices_plane block, 148 × rings - 2; block k starts at k × iVertexOffset.
     */
    int iVertexOffset ;

    /**
     * Draws one frame under this object's lock: advances the active mode's animation and any
     * inertia, uploads the three texture planes, builds projection × view from the camera fields,
     * uploads the vertex data and draws it. The three matrix arrays are the caller's scratch space
     * and are overwritten here.
     */
    public void drawFrame(GL10 gl, float[] mProjectMatrix, float[] mCurrMatrix, float[] mMVPMatrix, float f_playview_ratio, float f_near,int mPositionLoc , int mTexCoordLoc,int _projectionUniform,int[] yTextureNames,int yTexture, int[] uTextureNames,int uTexture, int[] vTextureNames,int vTexture) {

        synchronized (this) {
            if (!inited) return;

            // A mode step can change m_cur_modeview_state, and the checks run in ascending order,
            // so a mode entered from an earlier check can run its first step in the same frame:
            // mode 4 finishing with bResizetoBall set switches to 6, and the mode 6 check then
            // runs at once.
            if (m_cur_modeview_state == 4) {
                drawframe_fish_pre_modeview4();
            }

            // Mode 5 has a per-frame step only during the fling, where it alternates with mode 4
            // for the bounce.
            if (m_cur_modeview_state == 5 && m_animotion) {
                drawframe_fish_pre_modeview5();
            }

            if (m_cur_modeview_state == 6) {
                drawframe_fish_pre_modeview6();
            }
            if (m_cur_modeview_state == 7) {
                drawframe_fish_pre_modeview7();
            }


            if (m_cur_modeview_state == 8) {
                drawframe_fish_pre_modeview8();
            }
            // The inertia flags are set only by a release in mode 5, but are checked whatever the
            // mode.
            drawframe_fish_pre_inertia();
            setupTextuers(yTextureNames,yTexture,uTextureNames,uTexture,vTextureNames,vTexture);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // Field of view is cur_persitive_radius degrees and the far plane 10; with the values
            // initPos sets, every mode keeps the field at 60.
            Matrix.setIdentityM(mProjectMatrix, 0);
            Matrix.perspectiveM(mProjectMatrix, 0, cur_persitive_radius,
                    f_playview_ratio, f_near, 10);

            Matrix.setIdentityM(mCurrMatrix, 0);
            // In the flat view eye and target slide together along x by the drag pan, so the view
            // moves sideways without turning.
            if (m_cur_modeview_state == 0) {
                _eyePosition_x = m_x_offset;
                target_x = m_x_offset;
            }
            // up starts as +y; drags and mode 4 steps set up_y to -1 once the tilt passes 90
            // degrees.
            Matrix.setLookAtM(mCurrMatrix, 0, _eyePosition_x, _eyePosition_y,
                    _eyePosition_z, target_x, target_y, target_z, up_x, up_y,
                    up_z);

            // 旋转画面
            Matrix.rotateM(mCurrMatrix, 0, -xAngle, 0, 0, 1);
            // Vertices get these rotations from the last call back: z by -zAngle, y by
            // -m_yModeAngle, then z by -xAngle. In the flat view (xAngle -90, m_yModeAngle -90,
            // zAngle 0) a plane vertex (0, y, z) ends at (-y, z, 0), so the unrolled angle runs
            // across the screen and the mesh depth runs up it.
            Matrix.rotateM(mCurrMatrix, 0, -m_yModeAngle, 0, 1, 0);

            // 这个矩阵为了z轴旋转画面
            Matrix.rotateM(mCurrMatrix, 0, -zAngle, 0, 0, 1);

            // Projection is applied last: mMVPMatrix = mProjectMatrix × mCurrMatrix.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectMatrix, 0, mCurrMatrix, 0);
            GLES20.glUniformMatrix4fv(_projectionUniform, 1, false, mMVPMatrix,
                    0);
            // A fresh buffer holding the selected data is created on every frame.
            if(dataState == 0) {
                bindData(planeData, mPositionLoc, mTexCoordLoc);
            } else {
                bindData(vvData, mPositionLoc, mTexCoordLoc);
            }
            GLES20.glEnableVertexAttribArray(mPositionLoc);
            GLES20.glEnableVertexAttribArray(mTexCoordLoc);


            // Flat view: each of the six blocks is drawn from entry 148 × 3 - 1 = 443, which skips
            // the first three rings (147 + 148 + 148 entries), to the block's end; with 16 rings
            // that is 2366 - 443 = 1923 vertices per block.
            if (m_cur_modeview_state == 0) {
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset + 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset*2 + 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset*3 + 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset*4 + 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, iVertexOffset*5 + 148 * 3 - 1, iCurCount_new - 148 * 3 + 1);
            } else {
                // Other modes use the mesh layout: the first vertexNums_0 entries as a fan for the
                // centre, then the ring part as one strip; during mode 6 and mode 8 the same index
                // layout carries the blended positions.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, fishEyeVertices.vertexNums_0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, fishEyeVertices.vertexNums_0, fishEyeVertices.vertexNums_1);
            }

            // The buffer made by bindData this frame is deleted right after drawing, so no buffer
            // outlives the frame.
            GLES20.glDeleteBuffers(1, vobID, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glDisableVertexAttribArray(mPositionLoc);
            GLES20.glDisableVertexAttribArray(mTexCoordLoc);

        }
    }



    /**
     * Uploads Y to unit 0 at stride × height and U, V to units 1 and 2 at half size in each
     * direction as one-byte luminance textures, and points the three sampler uniforms at those
     * units. glTexImage2D reallocates each texture on every call; all three use linear filtering
     * and edge clamping.
     */
    private void setupTextuers(int []yTextureNames,int yTexture,int []uTextureNames,int uTexture,int []vTextureNames,int vTexture) {

        // upload y plane
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yTextureNames[0]);
        // Reads this.width × this.height bytes from yBuffer, the stride-wide size that init gives
        // it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                this.width,
                this.height,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                yBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        // set the fragment shader's y texture sampler to texture unit 0
        GLES20.glUniform1i(yTexture,0);

        // upload u plane
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                uTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                this.width/2,
                this.height/2,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                uBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        // set the fragment shader's u texture sampler to texture unit 1
        GLES20.glUniform1i(uTexture, 1);

        // upload v plane
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,
                vTextureNames[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                this.width/2,
                this.height/2,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                vBuffer);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_S,GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_WRAP_T,GLES20.GL_CLAMP_TO_EDGE);
        // set the fragment shader's v texture sampler to texture unit 2
        GLES20.glUniform1i(vTexture, 2);
    }


    // 默认观察位置
    private float _eyePosition_x;
    private float _eyePosition_y;
    /**
     * Eye z: about 0.866 in the flat view and m_zEye_last_pos, about 0, in the bowl view with the
     * initPos values.
     */
    private float _eyePosition_z;

    // 默认视点位置
    private float target_x;
    /**
     * In the bowl view target_y is 0.5 × tan(yAngle), e.g. 0.866 at 60 degrees; past 90 degrees it
     * is pinned at 0.5 and target_z moves instead.
     */
    private float target_y;
    private float target_z;

    // 还有视频时候的up默认是（0.0,1.0,0.0）
    private float up_x;
    private float up_y;
    private float up_z;

    // 偏转角度
    private float zAngle ;
    /**
     * xAngle is -90 in the flat view and m_xAngle_state4 (0) in the bowl view; mode 8 and mode 6
     * step between the two.
     */
    private float xAngle ;
    /**
     * Tilt of the bowl view in degrees: drags clamp it to 0 … m_max_yAngle (110), and releases
     * above m_yAngle_state4 (60) bring it back to 60.
     */
    private float yAngle ;

    // 平面展开时的x轴偏移
    private float m_x_offset = 0;

    /**
     * Frame counts of the three bounce phases after a fling, 8, 4 and 2 from initPos;
     * m_animotion_state0_total_frame, the fall's length, is computed on release.
     */
    private float m_animotion_state1_total_frame;
    private float m_animotion_state1_tota2_frame;
    private float m_animotion_state1_tota3_frame;
    private float m_animotion_state0_total_frame;
    private float m_animotion_state2_total_frame;
    private float m_animotion_state3_total_frame;



    // 触摸位移换算成偏移量和旋转角度的系数
    private float m_x_offset_ratio, m_x_ratate_ratio, m_z_ratate_ratio, m_eye_ratate_ratio;
    /**
     * Used as 180 / 2 = 90 degrees in the eye formulas, which makes sin 1 and cos 0 there.
     */
    private float ballRadius;  // 初始半径

    /**
     * Field of view in degrees for the bowl view; init_persitive_radius is the flat view's, and
     * initPos sets both to 60.
     */
    private float persitive_radius;

    private float eyezstrip;
    /**
     * m_yModeAngle is the turn about y: -90 in the flat view and 0 in the bowl view.
     */
    private float m_yModeAngle, f_near;
    /**
     * 90 - 60 / 2 = 60 degrees: the tilt at which the bowl view rests, and the yAngle at which
     * mode 8 brings the eye to m_zEye_last_pos.
     */
    private float m_last_look_radius;
    private float m_zEye_init_pos;
    private float m_yEye_init_pos;
    private float m_zTarget_init_pos;
    private float m_yTarget_init_pos;

    /**
     * Resting tilt (60) and xAngle (0) of the bowl view.
     */
    private float m_yAngle_state4;
    private float m_xAngle_state4;


    private float xAngle_init_pos; // 初始化的时候调整x轴视角到和z轴垂直
    private float m_zEye_init_pos_pre_change;
    /**
     * Bowl-view eye z and y, both about 0 because cos 90° is 0; the matching target is z -0.5, y
     * 0.5 × tan 60° ≈ 0.866.
     */
    private float m_zEye_last_pos;
    private float m_yEye_last_pos;
    private float m_zTarget_last_pos;

    private float m_yTarget_last_pos;
    /**
     * Eye z computed by mode 8 on each step before the clamps.
     */
    private float m_z_pos;
    private float init_persitive_radius;
    private float cur_persitive_radius;

    /**
     * Upper tilt limit for drags; a release at it sends mode 4 on into mode 6.
     */
    private float m_max_yAngle;
    /**
     * atan(bowl eye y / eye travel), about 0 with the initPos values; mode 8 uses it to raise the
     * eye.
     */
    private float m_init_last_radius;
    /**
     * Blend angle in degrees for mode 6 and mode 8, sin 0 at one end of the blend and sin 90 = 1
     * at the other; m_sindu_strip is its per-step increase.
     */
    private float m_sindu;
    private float m_sindu_strip;

    /**
     * Size used for the drag ratios; initPos copies it from the texture size (stride and height)
     * set by init, not from the view.
     */
    private int m_screen_width, m_screen_height;

    /**
     * Zoom of the bowl view, kept in 1 … 9: m_cur_eye_scale changes during a pinch and
     * m_last_eye_scale keeps the value at the end of the last one.
     */
    float m_last_eye_scale;
    float m_cur_eye_scale;

    /**
     * Resets the camera to the flat view and sets every step count, limit and drag ratio. Eye
     * positions are derived for a sphere of diameter 1 seen with a 60 degree field.
     */
    private void initPos() {
        m_animotion_state1_total_frame = 8;
        m_animotion_state2_total_frame = 4;
        m_animotion_state3_total_frame = 2;
        m_init_scale = 1.0f;
        m_last_eye_scale = 1.0f;
        m_cur_eye_scale = 1.0f;
        m_state7_scale = 1.0f;

        bFirstFrame = false;
        m_state0to5steps = 20;
        m_resizetoball_steps = 20;
        m_resizetolast_steps = 10;
        m_state8_ztotal_frame = 40;
        m_state8_ytotal_frame = 15;

        m_max_yAngle = 110.0f;

        m_screen_width = width;
        m_screen_height = height;

        // A vertical drag of the full width in pixels tilts 90 degrees and a horizontal drag of
        // the full height spins 90 degrees; with width 1920, 10 px of vertical drag tilts 0.47
        // degrees.
        m_x_offset_ratio = (float) (Math.PI / m_screen_width);
        m_x_ratate_ratio = 90.0f / m_screen_width;
        m_z_ratate_ratio = 90.0f / m_screen_height;
        m_eye_ratate_ratio = 2.0f / m_screen_height;

        m_cur_modeview_state = 0;

        zAngle = 0.0f;
        // Flat pose: no spin and a -90 degree turn about y, which mode 8 undoes.
        m_yModeAngle = -90;

        eyezstrip = 0.02f;

        up_x = 0.0f;
        up_y = 1.0f;
        up_z = 0.0f;

        ballRadius = 180;

        persitive_radius = 60.0f;
        init_persitive_radius = 60.0f;
        cur_persitive_radius = init_persitive_radius;
        f_near = 0.02f;
        m_z_pos = 0;



        m_last_look_radius = 90 - persitive_radius / 2;
        m_yAngle_state4 = m_last_look_radius;
        m_xAngle_state4 = 0;

        // With ballRadius 180 and a 60 degree field this is 0.5 × 1 / tan 30° - 0.5 × 0 ≈ 0.866.
        m_zEye_init_pos_pre_change = (float) (0.5 * Math.sin(ballRadius * Math.PI / 360) / Math.tan(init_persitive_radius * Math.PI / 360) - 0.5 * Math.cos(ballRadius * Math.PI / 360));
        xAngle_init_pos = -90; // 初始化的时候调整x轴视角到和z轴垂直
        m_zEye_init_pos = m_zEye_init_pos_pre_change;
        xAngle = xAngle_init_pos;

        m_yEye_init_pos = 0;
        m_zTarget_init_pos = -0.5f;
        m_yTarget_init_pos = 0;

        _eyePosition_x = 0.0f;
        _eyePosition_y = m_yEye_init_pos;
        _eyePosition_z = m_zEye_init_pos;

        target_x = 0;
        target_y = m_yTarget_init_pos;
        target_z = m_zTarget_init_pos;

        // Bowl pose: cos 90° makes eye z and eye y about 0 (not exactly, through rounding of π),
        // and target y 0.5 × tan 60° ≈ 0.866 sets the target 60 degrees up from the eye.
        m_zEye_last_pos = (float) (-0.5 * Math.cos(ballRadius * Math.PI / 360));
        m_yEye_last_pos = (float) (0.5 * Math.cos(ballRadius * Math.PI / 360) * Math.tan(m_last_look_radius * Math.PI / 180));
        m_zTarget_last_pos = -0.5f;
        m_yTarget_last_pos = (float) (0.5 * Math.tan(m_last_look_radius * Math.PI / 180));

        // About 0, because m_yEye_last_pos is about 0.
        m_init_last_radius = (float) (Math.atan(m_yEye_last_pos / (m_zEye_init_pos - m_zEye_last_pos)));

        curVelocityX = 0;
        curVelocityY = 0;

        m_sindu = 0;
    }

    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private float velocity_x;
    private float velocity_y;
    /**
     * Creates the tracker on first use, reading the system fling cap at the same time, and feeds
     * it each event.
     */
    private void acquireVelocityTracker(final MotionEvent ev) {
        if (null == mVelocityTracker) {
            mMaxVelocity = ViewConfiguration.get(mContext).getScaledMaximumFlingVelocity();
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Clears and recycles the tracker on every release so the next gesture starts empty.
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * Creates the listener, the pinch detector and the initial camera on the first call and
     * returns the same listener afterwards; initPos runs only here, so camera fields stay zero
     * until a listener is requested.
     */
    public View.OnTouchListener getFishEyeOnTouchListener() {

        if (fishEyeOnTouchListener == null) {
            mScaleGesture = new ScaleGestureDetector(mContext,sfvScaleGestrue);
            initPos();
            fishEyeOnTouchListener = new FishEyeOnTouchListener();
        }
        return fishEyeOnTouchListener;
    }

    // ================Touch Event Begin===============
    private View.OnTouchListener fishEyeOnTouchListener;

    private float mPreviousY;

    private float mPreviousX;
    private float mCurrentX;
    private float mCurrentY;

    /**
     * Offsets of the last move in pixels.
     */
    private float x_offset;
    private float y_offset;
    private float y_angle_offset;
    /**
     * Last spin step in degrees, which the release uses to decide on spin inertia.
     */
    private float z_angle_offset;

    private boolean b_yAngle;
    private boolean b_zAngle;

    /**
     * Set by a release at the tilt limit so mode 4 continues into mode 6; the last mode 6 step
     * clears it.
     */
    private boolean bResizetoBall = false;


    /**
     * Spins by horizontal drag: offset × 90 / height degrees, e.g. 12 px at height 1080 adds 1
     * degree; one 360 degree wrap keeps small steps within [-360, 360).
     */
    private void turnZAngle() {
        // 相对鱼眼图做z轴旋转
        z_angle_offset = x_offset * m_z_ratate_ratio;
        zAngle += z_angle_offset;

        if (zAngle >= 360) {
            zAngle -= 360;
        }

        if (zAngle < -360) {
            zAngle += 360;
        }
    }



    // ================Touch Event End===============
    private ScaleGestureDetector mScaleGesture;


    /**
     * Every event goes to the double-tap detector first. A down stops spin inertia; single-finger
     * moves pan the flat view or tilt and spin the bowl view; a release in mode 5 starts inertia,
     * the return to 60 degrees or the fling bounce. Events that reach the end also go to the pinch
     * detector, but downs and flat-view moves return before that.
     */
    class FishEyeOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();




            mCurrentX = x;
            mCurrentY = y;

            eyezstrip = 0.01f;

            acquireVelocityTracker(event);

            final VelocityTracker verTracker = mVelocityTracker;

            // Placed before any branch can return, so the double-tap detector sees every event.
            mGestureDetector.onTouchEvent(event);

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (b_zAngle_inertia) {
                    b_zAngle_inertia = false;
                }
                mPreviousY = y;
                mPreviousX = x;

                return true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getPointerCount() == 1) {
                b_yAngle = false;
                b_zAngle = false;
                // Offsets are the change since the previous event, because mPreviousX/Y are
                // updated at the end of each handled event.
                x_offset = (x - mPreviousX);
                y_offset = (y - mPreviousY);

                Log.e("DEBUG","PLANE ACTION_MOVE   m_cur_modeview_state" + m_cur_modeview_state);

                if (m_cur_modeview_state == 0) {

                    // A drag across the full frame width pans by 0.1π. The return below skips the
                    // update at the end, so the previous x is kept here and each move adds only
                    // its own displacement.
                    m_x_offset +=  x_offset
                            * m_x_offset_ratio*0.1f;
                    mPreviousX = x;
                    // A pan past ±π snaps back to 0; the ±π copies in planeData keep image on
                    // screen up to that point.
                    if (m_x_offset > Math.PI) {
                        m_x_offset = 0;
                    } else if (m_x_offset < -Math.PI) {
                        m_x_offset = 0;
                    }
                    return false;
                }

                // Vertical drag tilts by pixels × 90 / width degrees, clamped to 0 … 110.
                if (m_cur_modeview_state == 5) {
                    y_angle_offset = y_offset * m_x_ratate_ratio;
                    yAngle += y_angle_offset;
                    if (yAngle < 0) {
                        yAngle = 0;
                    }

                    if (yAngle > m_max_yAngle) {
                        yAngle = m_max_yAngle;
                    }

                    // Above the resting tilt the eye stays where a 60 degree tilt puts it and only
                    // the target rises.
                    if (yAngle > m_yAngle_state4) {
                        _eyePosition_z = m_zEye_last_pos;
                        _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(m_yAngle_state4 * Math.PI / 180));
                        target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

                        // Past 90 degrees the target is held at y = 0.5 and moved along z by
                        // tan(yAngle - 90) instead; at 100 degrees that adds about (0.5 - eye y) ×
                        // tan 10° ≈ 0.088 to eye z, with the eye near 0.
                        if (yAngle >= 90.0f) {
                            target_y = 0.5f;
                            target_z = (float) (_eyePosition_z + (0.5f - _eyePosition_y) * Math.tan((yAngle - 90) * Math.PI / 180));
                        } else {
                            target_z = -0.5f;
                        }
                        // The up vector flips at 90 degrees, where the look direction passes
                        // straight up.
                        if (yAngle >= 90.0f) {
                            up_y = -1.0f;
                        } else {
                            up_y = 1.0f;
                        }
                    } else {
                        // Below 60 degrees eye and target lie on the same line through the origin
                        // at that tilt; with eye z about 0 the eye stays near the origin.
                        _eyePosition_z = m_zEye_last_pos;
                        _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle * Math.PI / 180));
                        target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
                    }

                    // Spin uses this event's horizontal offset in both tilt ranges.
                    turnZAngle();
                }
            }

            // Velocities in pixels per second (units of 1000 ms), capped at the system fling
            // limit, are read before the tracker is released.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                verTracker.computeCurrentVelocity(1000, mMaxVelocity);
                velocity_x = verTracker.getXVelocity();
                velocity_y = verTracker.getYVelocity();
                releaseVelocityTracker();

                if (m_cur_modeview_state == 5) {
                    // Spin inertia starts when the last move turned more than 2 degrees. Its speed
                    // changes linearly toward ±0.4 degrees per frame over 40 frames and then
                    // holds; a 6 degree last step gives acceleration (0.4 - 6) / 40 = -0.14 per
                    // frame.
                    m_init_speed_z_angle = 0;
                    if (Math.abs(z_angle_offset) > 2.0f) {
                        m_init_speed_z_angle = z_angle_offset;

                        if (z_angle_offset > 0) {
                            m_acceleration_z_angle = (0.4f - z_angle_offset)
                                    / m_state8_ztotal_frame;
                        } else {
                            m_acceleration_z_angle = (-0.4f - z_angle_offset)
                                    / m_state8_ztotal_frame;
                        }

                        b_zAngle_inertia = true;
                    } else {
                        b_zAngle_inertia = false;
                    }

                    // Tilt inertia starts only strictly between 0 and 60 degrees with a vertical
                    // speed of at least 200 px/s; it begins at the last move's tilt step and
                    // changes by 0.25 / 15 per frame for 15 frames, in the sign of the vertical
                    // speed.
                    if (yAngle < m_yAngle_state4 && yAngle > 0 && Math.abs(velocity_y) >= 200) {
                        m_init_speed_y_angle = y_angle_offset;

                        if (velocity_y > 0) {
                            m_acceleration_y_angle = 0.25f
                                    / m_state8_ytotal_frame;
                        } else {
                            m_acceleration_y_angle = -0.25f
                                    / m_state8_ytotal_frame;
                        }

                        b_yAngle_inertia = true;

                    } else {
                        b_yAngle_inertia = false;
                    }

                    // Both inertia frame counters restart on each release.
                    m_state8_zcur_frame = 0;
                    m_state8_ycur_frame = 0;

                    // Released above 60 degrees: mode 4 brings yAngle back to 60 in 10 equal
                    // steps, e.g. from 100 degrees by -4 per frame.
                    if (yAngle > m_yAngle_state4) {
                        m_cur_modeview_state = 4;
                        m_yAngle_state4_steps = 0;
                        m_yAngle_state4_strip = (m_yAngle_state4 - yAngle)
                                / m_resizetolast_steps;
                        // A release at the 110 degree limit marks the return to continue into mode
                        // 6, the flat view.
                        if (yAngle >= m_max_yAngle) {
                            bResizetoBall = true;
                            b_zAngle_inertia = false;
                            m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
                                    / m_resizetoball_steps;
                        } else if(velocity_y>=300){
                            // fly mode
                            m_animotion = true;
                            // A downward release of 300 px/s or more instead drops yAngle to 60
                            // like a fall: offset f² / 5 after f frames, done in int(5 × sqrt(2 ×
                            // offset / 10)) + 1 frames. From 100 degrees the offset is 40, 5 ×
                            // sqrt 8 ≈ 14.1, so 15 frames.
                            m_animotion_state = 0;
                            m_animotion_velocity = 10;
                            yAngleOffset = Math.abs(m_yAngle_state4 - yAngle);
                            m_animotion_state0_total_frame = (int) (5 * Math.sqrt(2 * yAngleOffset / m_animotion_velocity)) + 1;
                            m_animotion_cur_frame = 0;
                            m_animotion_yAngleInit = yAngle;
                        }
                    }
                }
            }

            // Stored for the next event's offsets.
            mPreviousY = y;
            mPreviousX = x;

            // Moves and releases reach the pinch detector, which acts only in mode 5 because
            // onScaleBegin refuses other modes.
            mScaleGesture.onTouchEvent(event);

            return true;
        }

    }

    float m_pre_scale = 0;


    /**
     * Pinch zoom for the bowl view: it moves the eye forward and, when a pinch that starts at zoom
     * 1 closes far enough, starts the return to the flat view.
     */
    ScaleGestureDetector.OnScaleGestureListener sfvScaleGestrue = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (m_cur_modeview_state != 5)
                return false;
            m_pre_scale = 1;
            float scale = detector.getScaleFactor();
            // getScaleFactor is the change since the previous scale event and m_pre_scale is 1
            // here, so (factor - 1) × 5 accumulates; a factor of 1.02 adds 0.1 to both the zoom
            // and m_state7_scale.
            m_cur_eye_scale += (scale - m_pre_scale) * 5;
            m_state7_scale += (scale - m_pre_scale) * 5;
            // The switch is tested only while m_init_scale is exactly 1, i.e. while the previous
            // pinch ended at zoom 1, and needs a change of at least 0.2, e.g. one event with
            // factor 0.96.
            if (m_init_scale == 1.0f
                    && (m_cur_modeview_state == 5 || m_cur_modeview_state == 0)
                    && Math.abs(m_state7_scale - m_init_scale) >= 0.2f) {
                if (m_cur_modeview_state == 0
                        && m_state7_scale > m_init_scale) {
                    m_yAngle_state7_strip = (m_yAngle_state4 - yAngle)
                            / m_state0to5steps;
                    m_yEye_state7_strip = (m_yEye_last_pos - _eyePosition_y)
                            / m_state0to5steps;
                    m_zEye_state7_strip = (m_zEye_last_pos - _eyePosition_z)
                            / m_state0to5steps;
                    m_yTarget_state7_strip = (m_yTarget_last_pos - target_y)
                            / m_state0to5steps;
                    m_Persitive_state7_strip = (persitive_radius - cur_persitive_radius)
                            / m_state0to5steps;

                    m_state7_steps = 0;
                    m_cur_modeview_state = 7;
                    m_state7_steps = 0;
                } else if ((m_cur_modeview_state == 5)
                        && m_state7_scale < m_init_scale) {
                    // Pinch-in from zoom 1 starts mode 6, filling its per-step deltas from the
                    // current pose; here m_sindu_strip is 90 / 20 = 4.5.
                    m_cur_modeview_state = 6;
                    m_yAngle_state4_steps = 0;
                    m_sindu_strip = 90.0f / m_resizetoball_steps;
                    m_yAngle_state4_strip = (-yAngle) / m_resizetoball_steps;
                    m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
                            / m_resizetoball_steps;
                    m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
                            / m_resizetoball_steps;
                    m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
                            / m_resizetoball_steps;
                    m_zAxis_state6_strip= (0 - zAngle)
                            / m_resizetoball_steps;
                    m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
                            / m_resizetoball_steps;
                    m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
                            / m_resizetoball_steps;
                    // m_yModeAngle is 0 in the bowl view, so this is -90 / 20 = -4.5 per step.
                    m_yAngle_strip_state6 = (-90 - m_yModeAngle)/m_resizetoball_steps;
                }
            }

            // Zoom is clamped to 1 … 9, so the eye moves at most 0.1 along -z from
            // m_zEye_last_pos; zoom 5 gives 0.1 × 4 / 8 = 0.05.
            if (m_cur_eye_scale < 1)
                m_cur_eye_scale = 1;
            if (m_cur_eye_scale > 9)
                m_cur_eye_scale = 9;
            _eyePosition_z = m_zEye_last_pos
                    - 0.1f
                    * (m_cur_eye_scale - 1)
                    / 8;
            if (_eyePosition_z < -0.35f) {
                _eyePosition_z = -0.35f;
            }

            // Eye y is recomputed so the eye stays on the line of the current tilt.
            _eyePosition_y = (float) (-_eyePosition_z * Math.tan(yAngle
                    * Math.PI / 180));
            m_pre_scale = scale;
            return true;
        }

        // Refusing here makes the detector skip the whole pinch outside mode 5; otherwise the
        // pinch resumes from the zoom the last one ended at.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (m_cur_modeview_state != 5) {
                return false;
            }
            Log.e("DEBUG", "onScaleBegin ");
            m_cur_eye_scale = m_last_eye_scale;
            m_pre_scale = 1;
            return true;
        }

        // Keeps the final zoom and makes it the base for the next pinch's flat-view test.
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Log.e("DEBUG", "onScaleEnd ");
            m_last_eye_scale = m_cur_eye_scale;
            m_init_scale = m_last_eye_scale;
            m_state7_scale = m_init_scale;
        }
    };

    // ************************************************
    // 双击生成自动动画
    // ************************************************
    private GestureDetector mGestureDetector;

    /**
     * Double tap switches views: in the flat view it starts mode 8, in the bowl view it stops
     * inertia and starts mode 6; in other modes it changes nothing.
     */
    class sfvGestrue extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (m_cur_modeview_state == 0) {
                m_cur_modeview_state = 8;
                m_state8_allsteps = 40;
                m_sindu_strip = 90.0f / m_state8_allsteps;
                m_state8_cur_steps = 0;
                // m_yModeAngle goes from the flat -90 to 0 in 40 steps of 2.25 degrees, and xAngle
                // from -90 toward m_xAngle_state4 (0) in the same steps.
                m_yAngle_strip_state8 = (0 - m_yModeAngle) / m_state8_allsteps;
                m_xAngle_state8_strip = (m_xAngle_state4 - xAngle)
                        / m_state8_allsteps;
                // The pan is undone over the same 40 steps.
                m_eyex_state8_strip = (-_eyePosition_x) / m_state8_allsteps;
                m_targetx_state8_strip = (-target_x) / m_state8_allsteps;
            }else if (m_cur_modeview_state == 5) {
                b_zAngle_inertia = false;
                b_yAngle_inertia = false;

                m_cur_modeview_state = 6;
                m_yAngle_state4_steps = 0;
                // Both operands are ints, so with 20 steps this is 4.
                m_sindu_strip = 90 / m_resizetoball_steps;
                m_yAngle_state4_strip = (-yAngle) / m_resizetoball_steps;
                m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
                        / m_resizetoball_steps;
                m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
                        / m_resizetoball_steps;
                m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
                        / m_resizetoball_steps;
                m_zAxis_state6_strip= (0 - zAngle)
                        / m_resizetoball_steps;
                // The field of view returns from cur_persitive_radius to the flat value; mode 6
                // subtracts this delta on each step.
                m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
                        / m_resizetoball_steps;

                m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
                        / m_resizetoball_steps;

                m_yAngle_strip_state6 = (-90 - m_yModeAngle)/m_resizetoball_steps;
                // Undoes any pan so the eye and target x reach 0.
                m_eyex_state6_strip = (0-_eyePosition_x)/m_resizetoball_steps;
                m_targetx_state6_strip= (0-target_x)/m_resizetoball_steps;
            }
            return super.onDoubleTap(e);
        }
    }

    private int m_playmode_in_changing = -1;

    /**
     * Returns true while the flat view shows; otherwise stops inertia, starts the mode 6 return to
     * the flat view and returns false.
     */
    public boolean isChangeMode() {
        if (m_playmode_in_changing == -1 && m_cur_modeview_state != 0) {
            b_zAngle_inertia = false;
            b_yAngle_inertia = false;

            m_cur_modeview_state = 6;
            m_yAngle_state4_steps = 0;
            m_yAngle_state4_strip = (-yAngle) / m_resizetoball_steps;
            m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
                    / m_resizetoball_steps;
            m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
                    / m_resizetoball_steps;
            m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
                    / m_resizetoball_steps;
            m_zAxis_state6_strip = (0 - zAngle)
                    / m_resizetoball_steps;
            m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
                    / m_resizetoball_steps;
            // Here 90.0f / 20 = 4.5 per step.
            m_sindu_strip = 90.0f / m_resizetoball_steps;
            m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
                    / m_resizetoball_steps;
            m_yAngle_strip_state6 = (-90 - m_yModeAngle)/m_resizetoball_steps;
            return false;

        } else if (m_playmode_in_changing == -1 && m_cur_modeview_state == 0) {
            return true;
        }

        return false;
    }


    /**
     * Set for the fling fall and bounce; the last drop clears it.
     */
    private boolean m_animotion = false;
    /**
     * Fling phase: 0 is the fall, 1 to 3 the later drops, with rises in mode 5 between; each mode
     * 5 rise moves it from n to n + 1.
     */
    private int m_animotion_state = 0;
    private int m_animotion_cur_frame = 0;
    private float m_animotion_angleoffset;
    /**
     * Size of the current drop in degrees: the fall's full distance first, then 1.6, 0.8 and 0.4
     * for the bounces.
     */
    private float yAngleOffset;
    /**
     * yAngle at the start of the current drop.
     */
    private float m_animotion_yAngleInit;
    /**
     * Quadratic term of the current phase: 10 (applied with / 25) for the fall, then 0.05 for each
     * bounce phase.
     */
    private float m_animotion_velocity;


    /**
     * Mode 4 step. Without a fling it adds the per-step delta set on release; after 10 steps it
     * goes to mode 5, or on to mode 6 after a release at 110 degrees. During a fling it plays the
     * current drop, yAngle = start - offset, with the offset growing as f² and capped at
     * yAngleOffset.
     */
    private void drawframe_fish_pre_modeview4() {
        if (!m_animotion) {
            yAngle += m_yAngle_state4_strip;
            target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

            // tan is negative between 90 and 180 degrees, so this detects a tilt past 90 and pins
            // the target at y 0.5 with z = 0.5 × tan(yAngle - 90).
            if (target_y < 0) {
                target_y = 0.5f;
                target_z = (float) (0.5 * Math.tan((yAngle - 90) * Math.PI / 180));
            } else {
                target_z = -0.5f;
            }

            if (yAngle > 90) {
                up_y = -1.0f;
            } else {
                up_y = 1.0f;
            }

            m_yAngle_state4_steps++;
            if (m_yAngle_state4_steps >= m_resizetolast_steps) {
                m_cur_modeview_state = 5;
                // Continues straight into the flat-view return; the mode 6 check in drawFrame runs
                // its first step in this same frame.
                if (bResizetoBall) {
                    b_zAngle_inertia = false;
                    b_yAngle_inertia = false;

                    m_cur_modeview_state = 6;
                    m_yAngle_state4_steps = 0;
                    // Both operands are ints: 90 / 20 = 4.
                    m_sindu_strip = 90 / m_resizetoball_steps;
                    m_yAngle_state4_strip = (-yAngle) / m_resizetoball_steps;
                    m_zEye_state6_strip = (m_zEye_init_pos - _eyePosition_z)
                            / m_resizetoball_steps;
                    m_yEye_state6_strip = (m_yEye_init_pos - _eyePosition_y)
                            / m_resizetoball_steps;
                    m_yTarget_state6_strip = (m_yTarget_init_pos - target_y)
                            / m_resizetoball_steps;
                    m_zAxis_state6_strip= (0 - zAngle)
                            / m_resizetoball_steps;
                    m_Persitive_state6_strip = (cur_persitive_radius - init_persitive_radius)
                            / m_resizetoball_steps;

                    m_xAngle_state6_strip = (xAngle_init_pos - xAngle)
                            / m_resizetoball_steps;

                    m_yAngle_strip_state6 = (-90 - m_yModeAngle)/m_resizetoball_steps;
                    m_eyex_state6_strip = (0-_eyePosition_x)/m_resizetoball_steps;
                    m_targetx_state6_strip= (0-target_x)/m_resizetoball_steps;
                }
            }
        } else {
            // Fall: offset f² × 10 / 50 = f² / 5, e.g. 39.2 at frame 14, capped at the full
            // distance and set to it exactly on the last frame.
            if(m_animotion_state == 0) {
                m_animotion_cur_frame ++;
                if(m_animotion_cur_frame >= m_animotion_state0_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                } else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame / 25.0f * m_animotion_velocity / 2;
                    if(m_animotion_angleoffset > yAngleOffset)
                    {
                        m_animotion_angleoffset = yAngleOffset;
                    }
                }
                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;
                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

                if (target_y < 0) {
                    target_y = 0.5f;
                    target_z = (float) (0.5 * Math.tan((yAngle - 90) * Math.PI / 180));
                } else {
                    target_z = -0.5f;
                }
                if (yAngle > 90) {
                    up_y = -1.0f;
                } else {
                    up_y = 1.0f;
                }

                // After the fall mode 5 runs the first rise: velocity 2 × (0.4 × 8 - 0.2 × 8) / 64
                // = 0.05, so 0.4 f - 0.025 f² peaks at 1.6 on frame 8, and 1.6 is also the cap.
                if (m_animotion_cur_frame >= m_animotion_state0_total_frame ){
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    m_animotion_velocity = 2*(0.4f*m_animotion_state1_total_frame-0.2f*m_animotion_state1_total_frame)/(m_animotion_state1_total_frame*m_animotion_state1_total_frame);
                    yAngleOffset = 0.2f*(m_animotion_state1_total_frame);
                }
            }

            // First drop back: 0.025 f² reaches 1.6 on frame 8, back at the resting angle; the
            // next rise has 4 frames, velocity 2 × (1.2 - 0.8) / 16 = 0.05 and cap 0.8.
            if(m_animotion_state == 1){
                m_animotion_cur_frame ++;

                if(m_animotion_cur_frame >m_animotion_state1_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                } else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2;
                    if(m_animotion_angleoffset > yAngleOffset)
                    {
                        m_animotion_angleoffset = yAngleOffset;
                    }
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;

                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

                if (m_animotion_cur_frame >= m_animotion_state1_total_frame){
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    m_animotion_velocity = 2*(0.3f*m_animotion_state2_total_frame-0.2f*m_animotion_state2_total_frame)/(m_animotion_state2_total_frame*m_animotion_state2_total_frame);
                    yAngleOffset = 0.2f*(m_animotion_state2_total_frame);
                }
            }
            // Second drop: on frame 4 the offset is set to the full 0.8; the next rise has 2
            // frames, velocity 2 × (0.5 - 0.4) / 4 = 0.05 and cap 0.4.
            if (m_animotion_state == 2){
                m_animotion_cur_frame ++;

                if (m_animotion_cur_frame >=  m_animotion_state2_total_frame)
                {
                    m_animotion_angleoffset = yAngleOffset;
                } else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2;
                    if(m_animotion_angleoffset > yAngleOffset)
                    {
                        m_animotion_angleoffset = yAngleOffset;
                    }
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;

                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

                if (m_animotion_cur_frame >= m_animotion_state2_total_frame){
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                    m_animotion_velocity = 2*(0.25f*m_animotion_state3_total_frame-0.2f*m_animotion_state3_total_frame)/(m_animotion_state3_total_frame*m_animotion_state3_total_frame);
                    yAngleOffset = 0.2f*(m_animotion_state3_total_frame);
                }
            }

            // Last drop of 0.4 over 2 frames; it ends the fling and leaves mode 5 with m_animotion
            // cleared.
            if (m_animotion_state == 3){
                m_animotion_cur_frame ++;

                if (m_animotion_cur_frame >= m_animotion_state3_total_frame )
                {
                    m_animotion_angleoffset = yAngleOffset;
                } else
                {
                    m_animotion_angleoffset = (float)m_animotion_cur_frame * m_animotion_cur_frame * m_animotion_velocity / 2;
                    if(m_animotion_angleoffset > yAngleOffset)
                    {
                        m_animotion_angleoffset = yAngleOffset;
                    }
                }

                yAngle = m_animotion_yAngleInit - m_animotion_angleoffset;

                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

                if (m_animotion_cur_frame >= m_animotion_state3_total_frame){
                    m_animotion = false;
                    m_cur_modeview_state = 5;
                    m_animotion_cur_frame = 0;
                }
            }
        }
    }

    /**
     * Rise phase of the bounce, called by drawFrame only while m_animotion is set. yAngle = 60 + a
     * f - 0.025 f² with a = 0.4, 0.3, 0.25 for phases 0, 1, 2, capped at the drop that follows;
     * after 8, 4 or 2 frames it hands over to mode 4 for the next drop, starting from the angle
     * reached.
     */
    private void drawframe_fish_pre_modeview5() {
        if(m_animotion_state == 0 || m_animotion_state == 1 || m_animotion_state == 2) {
            m_animotion_cur_frame ++;
            if(m_animotion_state == 0)
            {
                m_animotion_angleoffset = 0.4f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2;
            }else if(m_animotion_state == 1)
            {
                m_animotion_angleoffset = 0.3f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2;
            }
            else if(m_animotion_state == 2)
            {
                m_animotion_angleoffset = 0.25f*m_animotion_cur_frame - m_animotion_velocity*m_animotion_cur_frame*m_animotion_cur_frame/2;
            }


            if(m_animotion_angleoffset > yAngleOffset)
            {
                m_animotion_angleoffset = yAngleOffset;
            }
            yAngle = m_yAngle_state4 + m_animotion_angleoffset;
            target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));

            if (m_animotion_cur_frame >= m_animotion_state1_total_frame && m_animotion_state==0){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 1;
                m_animotion_yAngleInit =yAngle;
            } else if (m_animotion_cur_frame >= m_animotion_state2_total_frame && m_animotion_state==1){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 2;
                m_animotion_yAngleInit =yAngle;
            } else if (m_animotion_cur_frame >= m_animotion_state3_total_frame && m_animotion_state==2){
                m_cur_modeview_state = 4;
                m_animotion_cur_frame = 0;
                m_animotion_state = 3;
                m_animotion_yAngleInit =yAngle;
            }
        }
    }


    /**
     * Mode 6 counts the step first. On step 20 it snaps the camera to the initial flat values and
     * switches back to planeData, so only 19 increments are applied. In between, each vertex is cg
     * + (plane - cg) * sin(m_sindu), with m_sindu the step times m_sindu_strip.
     */
    private void drawframe_fish_pre_modeview6() {

        // Mode 6 uses the mode 4 counter, which each entry into mode 6 resets.
        m_yAngle_state4_steps++;
        if (m_yAngle_state4_steps >= m_resizetoball_steps) {

            // Final step: exact flat values replace the accumulated ones and planeData is drawn
            // again.
            bResizetoBall = false;
            dataState = 0;
            _eyePosition_z = m_zEye_init_pos;
            xAngle = xAngle_init_pos;
            yAngle = 0;
            zAngle = 0f;
            m_yModeAngle = -90;

            _eyePosition_y = m_yEye_init_pos;
            _eyePosition_x = 0;
            _eyePosition_z = m_zEye_init_pos;

            target_x = 0;
            target_y = m_yTarget_init_pos;

            m_cur_modeview_state = 0;
        } else {

            // With a 4.5 step m_sindu runs from 4.5 to 85.5 degrees, so sin runs from about 0.078
            // to 0.997 and each vertex moves from the mesh toward the plane entry of the same
            // index.
            m_sindu = m_yAngle_state4_steps * m_sindu_strip;

            for (int i = 0;
                 i < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; i++) {

                Vertices_vv[i].Position[0] = (float) (Vertices_cg[i].Position[0]
                        + (Vertices_plane[i].Position[0] - Vertices_cg[i].Position[0])
                        * Math.sin(m_sindu * Math.PI / 180));
                Vertices_vv[i].Position[1] = (float) (Vertices_cg[i].Position[1]
                        + (Vertices_plane[i].Position[1] - Vertices_cg[i].Position[1])
                        * Math.sin(m_sindu * Math.PI / 180));
                Vertices_vv[i].Position[2] = (float) (Vertices_cg[i].Position[2]
                        + (Vertices_plane[i].Position[2] - Vertices_cg[i].Position[2])
                        * Math.sin(m_sindu * Math.PI / 180));
            }
            // Every Vertices_vv slot is flattened, including those past the mesh counts that the
            // blend leaves as they are.
            for (int i = 0; i < Vertices_vv.length; i++)
            {
                vvData[i * 5] = Vertices_vv[i].Position[0];
                vvData[i * 5 + 1] = Vertices_vv[i].Position[1];
                vvData[i * 5 + 2] = Vertices_vv[i].Position[2];
                vvData[i * 5 + 3] = Vertices_vv[i].TexCoord[0];
                vvData[i * 5 + 4] = Vertices_vv[i].TexCoord[1];

            }
            dataState = 1;

            // Field of view, eye and target move by the deltas set on entry; the field of view
            // delta was computed as current - flat, hence the subtraction.
            cur_persitive_radius -= m_Persitive_state6_strip;
            _eyePosition_z += m_zEye_state6_strip;
            _eyePosition_y += m_yEye_state6_strip;
            _eyePosition_x += m_eyex_state6_strip;

            target_y += m_yTarget_state6_strip;
            target_x += m_targetx_state6_strip;

            yAngle += m_yAngle_state4_strip;
            zAngle += m_zAxis_state6_strip;

            xAngle += m_xAngle_state6_strip;
            m_yModeAngle += m_yAngle_strip_state6;
        }

    }

    /**
     * Mode 7: adds its per-step deltas m_state0to5steps (20) times and then switches to mode 5.
     */
    private void drawframe_fish_pre_modeview7() {
        cur_persitive_radius += m_Persitive_state7_strip;
        _eyePosition_z += m_zEye_state7_strip;
        _eyePosition_y += m_yEye_state7_strip;
        target_y += m_yTarget_state7_strip;
        yAngle += m_yAngle_state7_strip;

        m_state7_steps++;
        if (m_state7_steps >= m_state0to5steps) {
            m_cur_modeview_state = 5;
        }

    }

    // 从左右模式切换到鱼眼手势拖拽模式
    private void drawframe_fish_pre_modeview8() {

        // Mode 8 sets m_sindu to the step times 90 / 40 = 2.25. Each vertex is plane + (cg -
        // plane) * sin(m_sindu), so the mesh reaches cg once m_sindu is 90, which the last step
        // sets exactly before the mesh is rebuilt.
        m_state8_cur_steps++;
        // Eye and target x return to 0 along with the rotations, undoing the flat-view pan.
        _eyePosition_x += m_eyex_state8_strip;
        target_x += m_targetx_state8_strip;

        m_yModeAngle += m_yAngle_strip_state8;
        xAngle += m_xAngle_state8_strip;
        // yAngle rises by 60 / 40 = 1.5 degrees a step from the flat value 0.
        yAngle += m_yAngle_state4 / m_state8_allsteps;

        // The last step sets the bowl pose exactly and enters mode 5; the blend below still runs
        // once more with m_sindu at 90.
        if (m_state8_cur_steps >= m_state8_allsteps) {
            m_cur_modeview_state = 5;
            yAngle = m_yAngle_state4;
            xAngle = m_xAngle_state4;
            m_yModeAngle = 0;
            m_sindu = 90;
        } else {
            m_sindu = m_state8_cur_steps * m_sindu_strip;
        }
        // Only positions blend; Vertices_vv texture coordinates stay as init set them.
        for (int i = 0; i < fishEyeVertices.vertexNums_0 + fishEyeVertices.vertexNums_1; i++) {

            Vertices_vv[i].Position[0] = Vertices_plane[i].Position[0]
                    + (Vertices_cg[i].Position[0] - Vertices_plane[i].Position[0])
                    * (float) Math.sin(m_sindu * (float) Math.PI / 180);
            Vertices_vv[i].Position[1] = Vertices_plane[i].Position[1]
                    + (Vertices_cg[i].Position[1] - Vertices_plane[i].Position[1])
                    * (float) Math.sin(m_sindu * (float) Math.PI / 180);
            Vertices_vv[i].Position[2] = Vertices_plane[i].Position[2]
                    + (Vertices_cg[i].Position[2] - Vertices_plane[i].Position[2])
                    * (float) Math.sin(m_sindu * (float) Math.PI / 180);
        }
        for (int i = 0; i < Vertices_vv.length; i++)
        {
            vvData[i * 5] = Vertices_vv[i].Position[0];
            vvData[i * 5 + 1] = Vertices_vv[i].Position[1];
            vvData[i * 5 + 2] = Vertices_vv[i].Position[2];
            vvData[i * 5 + 3] = Vertices_vv[i].TexCoord[0];
            vvData[i * 5 + 4] = Vertices_vv[i].TexCoord[1];

        }
        dataState = 1;
        // Moves the eye in proportion to yAngle / m_last_look_radius: at yAngle 60 it sits at
        // m_zEye_last_pos. yAngle rises from its flat value 0 by m_yAngle_state4 / 40 a step and
        // is set exactly on the last.
        float eyeTravel = ((m_zEye_init_pos - m_zEye_last_pos) * yAngle)
                / m_last_look_radius;
        // Halfway, at yAngle 30, the travel is 0.866 × 30 / 60 ≈ 0.433, so eye z ≈ 0.433; the
        // field of view stays 60 because persitive_radius equals init_persitive_radius.
        m_z_pos = m_zEye_init_pos - eyeTravel;
        _eyePosition_z = m_z_pos;
        _eyePosition_y = eyeTravel
                * (float) Math.tan(m_init_last_radius * (float) Math.PI / 180);
        cur_persitive_radius = init_persitive_radius + eyeTravel
                * (persitive_radius - init_persitive_radius)
                / (m_zEye_init_pos - m_zEye_last_pos);
        target_y = 0.5f * (float) Math.tan(yAngle * (float) Math.PI / 180);

        // These clamps stop eye y and the field of view from passing the bowl pose; eye z passing
        // m_zEye_last_pos snaps all three to it.
        if (_eyePosition_y > m_yEye_last_pos) {
            _eyePosition_y = m_yEye_last_pos;
        }

        if (cur_persitive_radius > persitive_radius) {
            cur_persitive_radius = persitive_radius;
        }

        if (_eyePosition_z < m_zEye_last_pos) {
            _eyePosition_z = m_zEye_last_pos;
            _eyePosition_y = m_yEye_last_pos;
            cur_persitive_radius = persitive_radius;
        }
    }

    /**
     * Spin inertia state: running flag, frame counter and its 40-frame limit, acceleration, and
     * current and starting speed in degrees per frame.
     */
    private boolean b_zAngle_inertia;
    private int m_state8_zcur_frame;
    private int m_state8_ztotal_frame;
    private float m_acceleration_z_angle;
    private float m_cur_speed_z_angle;
    private float m_init_speed_z_angle;
    /**
     * Tilt inertia state, the same fields with a 15-frame limit.
     */
    private boolean b_yAngle_inertia;
    private int m_state8_ycur_frame;
    private int m_state8_ytotal_frame;
    private float m_acceleration_y_angle;
    private float m_cur_speed_y_angle;
    private float m_init_speed_y_angle;

    /**
     * Applies spin and tilt inertia once per frame after the mode step. Speed = start +
     * acceleration × frame for the first 40 (spin) or 15 (tilt) frames and then holds, so spin
     * goes on at ±0.4 degrees per frame until b_zAngle_inertia is cleared, e.g. by the next
     * touch-down.
     */
    private void drawframe_fish_pre_inertia() {
        if (b_zAngle_inertia) {
            if (m_state8_zcur_frame < m_state8_ztotal_frame) {
                m_state8_zcur_frame++;
                if (b_zAngle_inertia && m_acceleration_z_angle != 0) {
                    m_cur_speed_z_angle = m_init_speed_z_angle
                            + m_acceleration_z_angle * m_state8_zcur_frame;
                }
            }
            if (m_cur_speed_z_angle != 0) {
                zAngle += m_cur_speed_z_angle;

                if (zAngle >= 360) {
                    zAngle -= 360;
                }

                if (zAngle < -360) {
                    zAngle += 360;
                }
            }
        }

        // Tilt inertia pauses while a fling animation is running.
        if (b_yAngle_inertia && !m_animotion) {
            if (m_state8_ycur_frame < m_state8_ytotal_frame) {
                m_state8_ycur_frame++;
                if (b_yAngle_inertia && m_acceleration_y_angle != 0) {
                    m_cur_speed_y_angle = m_init_speed_y_angle
                            + m_acceleration_y_angle * m_state8_ycur_frame;
                }
            }
            if (m_cur_speed_y_angle != 0) {
                yAngle += m_cur_speed_y_angle;
                // Leaving 0 … 60 ends tilt inertia and clamps yAngle to the nearer bound.
                if (yAngle < 0 || yAngle > m_yAngle_state4) {
                    b_yAngle_inertia = false;
                    if (yAngle < 0) {
                        yAngle = 0;
                    }

                    if (yAngle > m_yAngle_state4) {
                        yAngle = m_yAngle_state4;
                    }
                }
                // Eye and target follow the tilt as in a mode 5 drag below 60 degrees.
                _eyePosition_z = m_zEye_last_pos;
                _eyePosition_y = (float) (-m_zEye_last_pos * Math.tan(yAngle
                        * Math.PI / 180));
                target_y = (float) (0.5 * Math.tan(yAngle * Math.PI / 180));
            }
        }
    }
    /**
     * Per-step deltas of mode 7, applied m_state0to5steps (20) times.
     */
    private float m_zEye_state7_strip;
    private float m_yEye_state7_strip;
    private float m_yTarget_state7_strip;
    private float m_Persitive_state7_strip;
    private float m_yAngle_state7_strip;

    private int m_state0to5steps;
    private int m_state7_steps;

    /**
     * Pinch sum compared with m_init_scale to trigger the switch to the flat view; onScaleEnd
     * resets it to the final zoom.
     */
    private float m_state7_scale;
    private boolean bFirstFrame;
}
