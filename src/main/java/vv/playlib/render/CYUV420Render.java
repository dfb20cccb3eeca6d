/*
 * Draws planar YUV 4:2:0 video on a GLES 2 surface. init sizes the planes, and render copies each
 * decoded frame into direct buffers. onDrawFrame, on the GL thread, uploads the three planes as
 * luminance textures and draws one quad through a pan-and-zoom matrix. All three hold the object's
 * lock, so a frame copy never interleaves with an upload or a resize. onSurfaceCreated builds the
 * program, locations and texture names that every draw uses, including those of the fisheye
 * subclasses.
 */
package vv.playlib.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vv.playlib.render.fishrender.OPENGLUtils;

/**
 * Draws planar YUV 4:2:0 frames (Y, then U and V at half size each way) on GLES 2, converting to
 * RGB in the fragment shader. The frame fills the view; DisplayChange zooms and pans it.
 */
public class CYUV420Render extends CVideoRender {

	// The program the fisheye subclasses hand to their projections too: Projection places the
	// mesh, and texture rows outside 0..1 are drawn black.
	private static final String VERTEX_SHADER = "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texCoord;\n"
			+ "varying vec2 v_texCoord;\n"
			+ "uniform mat4 Projection;\n"
			+ "void main()\n"
			+ "{\n"
			+ "gl_Position = Projection*a_position;\n"
			+ "v_texCoord = a_texCoord;\n"
			+ "}\n";
	/**
	 * Worked numbers: a y sample of 0.0625 with u and v at 0.5 gives y = 0 and black, while a y
	 * sample of 1.0 gives about 1.09, which is clamped to 1 when the colour is written.
	 */
	private static final String FRAGMENT_SHADER = "#ifdef GL_ES\n"
			+ "precision highp float;\n"
			+ "#endif\n"
			+ "varying vec2 v_texCoord;\n"
			+ "uniform sampler2D y_texture;\n"
			+ "uniform sampler2D u_texture;\n"
			+ "uniform sampler2D v_texture;\n"
			+ "void main()\n"
			+ "{\n"
			+ "float r,g,b,y,u,v;\n"
			+ "if (v_texCoord.y < 0.0 || v_texCoord.y > 1.0)\n"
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

	/** The planes as uploaded: render copies each frame here. */
	protected ByteBuffer yBuffer, uBuffer, vBuffer;
	/** Bytes per Y row; rows past width are padding, cropped by the texture coordinates. */
	protected int lineSize;

	/**
	 * Filled by onSurfaceCreated; protected so the fisheye subclasses can hand them to their
	 * projections.
	 */
	protected int mPositionLoc, mTexCoordLoc, mProjectionUniform;
	protected int yTexture, uTexture, vTexture;
	/**
	 * Single-element arrays because glGenTextures fills arrays; one texture name per plane.
	 */
	protected final int[] yTextureNames = new int[1];
	protected final int[] uTextureNames = new int[1];
	protected final int[] vTextureNames = new int[1];
	/**
	 * This class only uses mMVPMatrix; the other two are scratch space passed on to the fisheye
	 * projections.
	 */
	protected final float[] mProjectMatrix = new float[16];
	protected final float[] mCurrMatrix = new float[16];
	protected final float[] mMVPMatrix = new float[16];
	/**
	 * Surface width over height, set in onSurfaceChanged and 1 until then; the plain quad ignores
	 * it and stretches to fill the view.
	 */
	protected float mViewRatio = 1.0f;

	private FloatBuffer mVertexBuff;
	private FloatBuffer mTextureBuff;
	/**
	 * Written by DisplayChange and read by onDrawFrame, both under the lock; the defaults show the
	 * whole frame, centred.
	 */
	private float mScale = 1.0f;
	private float mXOffset = 0.0f;
	private float mYOffset = 0.0f;

	/**
	 * The vertex strip does not depend on the frame size, so it is built once; the texture
	 * coordinates do, so init builds them.
	 */
	public CYUV420Render(Context context) {
		super(context);
		// A counter-clockwise strip over the whole view.
		mVertexBuff = GraphicsUtil.makeFloatBuffer(new float[] { -1f, -1f, 0f, 1f, -1f, 0f, -1f, 1f, 0f, 1f, 1f, 0f });
	}

	/**
	 * Allocates planes for frames of width x height whose Y rows are linesize bytes apart; U and V
	 * rows are linesize/2 apart. A new size replaces the planes.
	 */
	@Override
	public void init(int _width, int _height, int linesize) {
		synchronized (this) {
			width = _width;
			height = _height;
			lineSize = linesize;
			// Example: a 640x360 frame with linesize 704 gives a 253440-byte Y plane and 63360
			// bytes each for U and V, uploaded as 352x180 textures.
			int ySize = linesize * _height;
			ydata = new byte[ySize];
			udata = new byte[ySize / 4];
			vdata = new byte[ySize / 4];
			yBuffer = GraphicsUtil.makeByteBuffer(ySize);
			uBuffer = GraphicsUtil.makeByteBuffer(ySize / 4);
			vBuffer = GraphicsUtil.makeByteBuffer(ySize / 4);
			// The texture is linesize wide; only the first width columns are picture. The first
			// row (t = 0) is the top of the frame.
			float right = (float) _width / linesize;
			// With the same example, right = 640/704 ≈ 0.909, so the padding columns are never
			// sampled. The bottom vertices get t = 1, the last row.
			mTextureBuff = GraphicsUtil.makeFloatBuffer(new float[] { 0f, 1f, right, 1f, 0f, 0f, right, 0f });
			// After a resize nothing is drawn until a frame of the new size has been copied in.
			bFirstRender = false;
			inited = true;
		}
	}

	/**
	 * Copies a frame into the planes the next onDrawFrame uploads; init must have run. Each array
	 * must be at least as long as its plane.
	 */
	@Override
	public void render(byte[] data0, byte[] data1, byte[] data2) {
		synchronized (this) {
			// Each put copies exactly one plane's capacity, so a shorter array throws. Before init
			// the buffers are null.
			yBuffer.position(0);
			yBuffer.put(data0, 0, yBuffer.capacity());
			// Rewound so the upload reads each plane from its first byte.
			yBuffer.position(0);
			uBuffer.position(0);
			uBuffer.put(data1, 0, uBuffer.capacity());
			uBuffer.position(0);
			vBuffer.position(0);
			vBuffer.put(data2, 0, vBuffer.capacity());
			vBuffer.position(0);
			// Stays true, so later draws reupload the last frame until a new one replaces it.
			bFirstRender = true;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// loadProgram also makes the program current, and nothing here calls glUseProgram again.
		int program = OPENGLUtils.loadProgram(VERTEX_SHADER, FRAGMENT_SHADER);
		mPositionLoc = GLES20.glGetAttribLocation(program, "a_position");
		mTexCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");
		mProjectionUniform = GLES20.glGetUniformLocation(program, "Projection");
		yTexture = GLES20.glGetUniformLocation(program, "y_texture");
		uTexture = GLES20.glGetUniformLocation(program, "u_texture");
		vTexture = GLES20.glGetUniformLocation(program, "v_texture");
		// Runs again whenever GL recreates the surface, so the names always belong to the current
		// context.
		GLES20.glGenTextures(1, yTextureNames, 0);
		GLES20.glGenTextures(1, uTextureNames, 0);
		GLES20.glGenTextures(1, vTextureNames, 0);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		// Example: a 1080x1920 portrait view gives 0.5625.
		mViewRatio = (float) width / height;
	}

	/**
	 * Nothing is drawn until init has run and a frame has arrived.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (this) {
			if (!inited || !bFirstRender) {
				return;
			}
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			// All three planes are uploaded on every draw, whether or not a new frame has arrived
			// since the last one.
			uploadPlanes();

			// The quad is scaled about its centre first and then moved. Example: at scale 2 and x
			// 1, quad x -1 maps to -1 and x 1 maps to 3, so the picture's left edge sits on the
			// view's left edge.
			Matrix.setIdentityM(mMVPMatrix, 0);
			Matrix.translateM(mMVPMatrix, 0, mXOffset, mYOffset, 0f);
			Matrix.scaleM(mMVPMatrix, 0, mScale, mScale, 1f);
			GLES20.glUniformMatrix4fv(mProjectionUniform, 1, false, mMVPMatrix, 0);

			mVertexBuff.position(0);
			GLES20.glVertexAttribPointer(mPositionLoc, 3, GLES20.GL_FLOAT, false, 0, mVertexBuff);
			mTextureBuff.position(0);
			GLES20.glVertexAttribPointer(mTexCoordLoc, 2, GLES20.GL_FLOAT, false, 0, mTextureBuff);
			GLES20.glEnableVertexAttribArray(mPositionLoc);
			GLES20.glEnableVertexAttribArray(mTexCoordLoc);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	private void uploadPlanes() {
		// Chroma rows are linesize/2 bytes, which may not be 4-byte aligned.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		// Units 0, 1 and 2 match the sampler values loadPlaneTexture sets; Y goes up at full
		// linesize with its padding, and U and V at half each way.
		OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE0, yTextureNames[0], yTexture, lineSize, height, yBuffer);
		OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE1, uTextureNames[0], uTexture, lineSize / 2, height / 2, uBuffer);
		OPENGLUtils.loadPlaneTexture(GLES20.GL_TEXTURE2, vTextureNames[0], vTexture, lineSize / 2, height / 2, vBuffer);
	}

	/**
	 * How far the picture may move sideways at the current zoom, in half view widths: the zoomed
	 * picture is scale view widths wide, so its edge reaches the view's edge at scale - 1.
	 */
	@Override
	public float getMaxXoffset() {
		synchronized (this) {
			return mScale - 1.0f;
		}
	}

	/**
	 * Zooms to points.scale (at least 1) and moves the picture by points.x and points.y, each kept
	 * within the bound getMaxXoffset reports for the new zoom.
	 */
	@Override
	public void DisplayChange(display_point points) {
		synchronized (this) {
			// Example: a scale of 0.5 becomes 1 with bound 0, which recentres the picture; a scale
			// of 3 gives bound 2, so an x of 5 becomes 2.
			mScale = Math.max(1.0f, points.scale);
			float max = mScale - 1.0f;
			mXOffset = Math.max(-max, Math.min(max, points.x));
			mYOffset = Math.max(-max, Math.min(max, points.y));
		}
	}

	/**
	 * A plain view takes no touch; pan and zoom come through DisplayChange.
	 */
	@Override
	public View.OnTouchListener getFishEyeOnTouchListener() {
		// Callers must accept null here.
		return null;
	}

	/**
	 * Plain frames have no fisheye circle to place.
	 */
	@Override
	public void setFishEyeOffsize(float x, float y, float z, float s) {
	}
}
