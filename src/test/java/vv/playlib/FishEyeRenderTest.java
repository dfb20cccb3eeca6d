package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vv.playlib.render.CYUV420Render;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.playlib.render.fishrender.VideoVRRender;

/** H2: fisheye video, through the fisheye renderers and each mode of VideoVRRender. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class FishEyeRenderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final GL10 gl = GlRecorder.gl10();
	// 16x16 frames: Y 256 bytes, U and V 64 each.
	private final byte[] y = RenderTest.bytes(256, 1), u = RenderTest.bytes(64, 50), v = RenderTest.bytes(64, 90);

	private void drawAndCheck(GLSurfaceView.Renderer renderer) {
		GlRecorder.uploads.clear();
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 240);
		renderer.onDrawFrame(gl);
		assertEquals(3, GlRecorder.uploads.size());
		assertArrayEquals(y, GlRecorder.last(2));
		assertArrayEquals(u, GlRecorder.last(1));
		assertArrayEquals(v, GlRecorder.last(0));
	}

	@Test
	public void framesReachTheUploadedPlanesInEveryProjection() {
		for (CYUV420Render fish : new CYUV420Render[] { new CYUV420FishEye360Render(context),
				new CYUV420FishEye180Render(context) }) {
			fish.setFishEyeOffsize(1, 1, 1, 1);
			fish.init(16, 16, 16);
			fish.render(y, u, v);
			assertNotNull(fish.getFishEyeOnTouchListener());
			drawAndCheck(fish);
		}

		// One frame, then each mode in turn: init replays the last frame into the new mode's planes.
		VideoVRRender vr = new VideoVRRender(context, new FishEyeInfo());
		vr.init(16, 16, 16, VideoVRRender.MODE_180);
		vr.render(y, u, v);
		for (int mode = VideoVRRender.MODE_180; mode <= VideoVRRender.MODE_PLANE; mode++) {
			vr.init(16, 16, 16, mode);
			assertEquals(mode, vr.getMode());
			assertNotNull(vr.getFishEyeOnTouchListener());
			drawAndCheck(vr);
		}
	}
}
