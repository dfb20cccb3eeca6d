/*
 * Feeds planes straight into CYUV420Render and CRGB565Render and checks, through the GlRecorder
 * shadow and its GL10 proxy, that one draw uploads exactly those bytes. Each renderer needs init,
 * then render with the planes, then the created, changed and drawn surface sequence that draw
 * performs.
 */
package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vv.playlib.render.CRGB565Render;
import vv.playlib.render.CYUV420Render;
import vv.playlib.render.display_point;

/** H1: plain video renderers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GlRecorder.class, GlRecorder.Rgb565Bitmap.class })
public class RenderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final GL10 gl = GlRecorder.gl10();

	@Before
	public void clear() {
		// uploads is static, so it is emptied before each test.
		GlRecorder.uploads.clear();
	}

	static byte[] bytes(int n, int seed) {
		byte[] b = new byte[n];
		for (int i = 0; i < n; i++) {
			// A ramp starting at seed in steps of 7, so planes with different seeds differ byte
			// for byte.
			b[i] = (byte) (seed + i * 7);
		}
		return b;
	}

	private void draw(GLSurfaceView.Renderer renderer) {
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 240);
		renderer.onDrawFrame(gl);
	}

	@Test
	public void framesThroughInitAndRenderAreUploadedByDraw() {
		// YUV 4:2:0, 6x4 in rows of 8 bytes: planes of 32, 8 and 8 bytes.
		CYUV420Render yuv = new CYUV420Render(context);
		// Width 6, height 4, row stride 8: Y is 8 x 4 = 32 bytes, and U and V are 4 x 2 = 8 bytes
		// each.
		yuv.init(6, 4, 8);
		byte[] y = bytes(32, 1), u = bytes(8, 50), v = bytes(8, 90);
		yuv.render(y, u, v);
		draw(yuv);
		assertEquals(3, GlRecorder.uploads.size());
		// Planes are uploaded in Y, U, V order, so Y is third from the end.
		assertArrayEquals(y, GlRecorder.last(2));
		assertArrayEquals(u, GlRecorder.last(1));
		assertArrayEquals(v, GlRecorder.last(0));

		display_point zoom = new display_point();
		zoom.scale = 3f;
		zoom.x = 5f;
		yuv.DisplayChange(zoom);
		// The bound follows from the scale, 3 - 1 = 2, not from the x of 5 that was asked for.
		assertEquals(2f, yuv.getMaxXoffset(), 0f);

		// RGB565, 4x2: two bytes a pixel in data0.
		GlRecorder.uploads.clear();
		CRGB565Render rgb = new CRGB565Render(context);
		rgb.init(4, 2, 8);
		byte[] pixels = bytes(16, 3);
		// RGB565 reads only the first plane, so the other two may be null.
		rgb.render(pixels, null, null);
		draw(rgb);
		assertEquals(1, GlRecorder.uploads.size());
		// 4x2 at 2 bytes a pixel is 16 bytes, sent as a single upload.
		assertArrayEquals(pixels, GlRecorder.last(0));
	}
}
