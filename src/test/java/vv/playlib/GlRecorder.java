/*
 * Captures what renderers hand to OpenGL ES so tests can check it. As a Robolectric shadow of
 * GLES20, it copies each glTexImage2D pixel buffer into the static uploads list and keeps the last
 * 4x4 matrix, the last 2-component attribute array and the last buffer data. gl10 builds a GL10
 * proxy that routes only glTexImage2D into the same recorder. All state is static and shared by
 * every renderer and test in the JVM, so callers clear uploads before a draw and read last or the
 * fields afterwards. The nested Rgb565Bitmap shadow holds RGB565 pixel bytes exactly as they were
 * copied in.
 */
package vv.playlib;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowLegacyBitmap;

/**
 * Test plumbing, not a stand-in of the SDK's own. Keeps the pixels of every texture upload (and the last matrix, texture coordinates and vertex buffer), through GLES20 (as a shadow) or through a GL10 whose
 * other calls do nothing, so a test can see which planes a draw sends to GL.
 */
@Implements(GLES20.class)
public class GlRecorder extends ShadowGLES20 {
	/**
	 * Grows without bound; tests clear it themselves, and last counts back from its end.
	 */
	public static final List<byte[]> uploads = new ArrayList<>();

	@Implementation
	protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
			int border, int format, int type, Buffer pixels) {
		// Only byte luminance counts as 1 byte a pixel; every other format and type pair counts 2.
		// An 8x4 luminance plane copies 32 bytes, and a 4x2 upload of any other kind copies 16.
		int bytes = type == GLES20.GL_UNSIGNED_BYTE && format == GLES20.GL_LUMINANCE ? 1 : 2;
		// Duplicating and rewinding leaves the caller's position alone and starts the copy at byte
		// 0 whatever the position was; a buffer shorter than the computed size makes get throw.
		ByteBuffer copy = ((ByteBuffer) pixels).duplicate();
		copy.position(0);
		byte[] out = new byte[width * height * bytes];
		copy.get(out);
		uploads.add(out);
	}

	/** The last matrix given to a shader, and the last 2-component (texture) coordinates. */
	public static float[] matrix, texCoords;

	@Implementation
	protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
		// Keeps one 4x4 matrix starting at offset; count is not used, so when several matrices are
		// sent only the first is kept.
		matrix = Arrays.copyOfRange(value, offset, offset + 16);
	}

	@Implementation
	protected static void glVertexAttribPointer(int indx, int size, int type, boolean normalized, int stride, Buffer ptr) {
		// Only 2-component pointers are kept, and the tests read them as texture coordinates;
		// pointers of other sizes pass without being recorded.
		if (size == 2) {
			FloatBuffer coords = ((FloatBuffer) ptr).duplicate();
			coords.position(0);
			texCoords = new float[coords.remaining()];
			coords.get(texCoords);
		}
	}

	/** The floats of the last vertex buffer given to GL. */
	public static float[] vertices;

	@Implementation
	protected static void glBufferData(int target, int size, Buffer data, int usage) {
		FloatBuffer floats = ((FloatBuffer) data).duplicate();
		floats.position(0);
		vertices = new float[floats.remaining()];
		floats.get(vertices);
	}

	public static GL10 gl10() {
		// Only glTexImage2D is forwarded, with its nine arguments unboxed in order; every other
		// GL10 call does nothing and returns null.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glTexImage2D")) {
						glTexImage2D((int) args[0], (int) args[1], (int) args[2], (int) args[3], (int) args[4],
								(int) args[5], (int) args[6], (int) args[7], (Buffer) args[8]);
					}
					return null;
				});
	}

	/**
	 * fromEnd 0 is the newest upload and 1 the one before it; after a Y, U, V upload, last(2) is
	 * Y.
	 */
	public static byte[] last(int fromEnd) {
		return uploads.get(uploads.size() - 1 - fromEnd);
	}

	/**
	 * Robolectric's bitmaps copy pixels in and out only at 4 bytes a pixel; this keeps an RGB565
	 * bitmap's bytes as they were copied in.
	 */
	@Implements(Bitmap.class)
	public static class Rgb565Bitmap extends ShadowLegacyBitmap {
		/**
		 * Null until an RGB565 copy-in, and while it is null, copy-out falls back to the stock
		 * shadow.
		 */
		private byte[] rgb565;

		@Implementation
		protected void copyPixelsFromBuffer(Buffer src) {
			if (getConfig() != Bitmap.Config.RGB_565) {
				super.copyPixelsFromBuffer(src);
				return;
			}
			// Takes everything from the buffer's position to its limit and advances the position,
			// just as a normal copy-in consumes the buffer.
			rgb565 = new byte[src.remaining()];
			((ByteBuffer) src).get(rgb565);
		}

		@Implementation
		protected void copyPixelsToBuffer(Buffer dst) {
			if (rgb565 == null) {
				super.copyPixelsToBuffer(dst);
				return;
			}
			((ByteBuffer) dst).put(rgb565);
		}
	}
}
