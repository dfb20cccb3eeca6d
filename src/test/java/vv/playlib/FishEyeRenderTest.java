/*
 * The first test gives each renderer one 16x16 frame, then runs its surface callbacks and checks
 * the three planes uploaded through GlRecorder. The second test drives touch listeners with
 * made-up MotionEvents and follows GlRecorder's matrix and vertices frame by frame. Events carry
 * timestamps from the clock field, so gesture timing is set by the test and not by the wall clock.
 * For VideoRenderCylinder and VideoRenderPlane, drawFrame is called directly with fixed matrices,
 * locations and texture names.
 */
package vv.playlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import vv.playlib.render.CYUV420Render;
import vv.playlib.render.fishrender.CYUV420FishEye180Render;
import vv.playlib.render.fishrender.CYUV420FishEye360Render;
import vv.playlib.render.fishrender.VideoRenderCylinder;
import vv.playlib.render.fishrender.VideoRenderPlane;
import vv.playlib.render.fishrender.VideoVRRender;

/** H2: fisheye video, through the fisheye renderers and each mode of VideoVRRender. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class FishEyeRenderTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final GL10 gl = GlRecorder.gl10();
	// 16x16 frames: Y 256 bytes, U and V 64 each.
	private final byte[] y = RenderTest.bytes(256, 1), u = RenderTest.bytes(64, 50), v = RenderTest.bytes(64, 90);

	/**
	 * Clears uploads first, so exactly the Y, U and V of this one draw are counted and compared.
	 */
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
			// A listener must exist for every renderer, even though none is used here.
			assertNotNull(fish.getFishEyeOnTouchListener());
			drawAndCheck(fish);
		}

		// One frame, then each mode in turn: init replays the last frame into the new mode's planes.
		VideoVRRender vr = new VideoVRRender(context, new FishEyeInfo());
		vr.init(16, 16, 16, VideoVRRender.MODE_180);
		vr.render(y, u, v);
		// Walks every mode from MODE_180 to MODE_PLANE, which needs the mode constants to be
		// consecutive.
		for (int mode = VideoVRRender.MODE_180; mode <= VideoVRRender.MODE_PLANE; mode++) {
			vr.init(16, 16, 16, mode);
			assertEquals(mode, vr.getMode());
			assertNotNull(vr.getFishEyeOnTouchListener());
			drawAndCheck(vr);
		}
	}

	/**
	 * Event time in ms, advanced by the test itself; downTime is the time of the last ACTION_DOWN.
	 */
	private long clock, downTime;
	private final float[] project = new float[16], view = new float[16], mvp = new float[16];
	private final int[] tex = new int[1];

	/** One touch event at (x, y), 10 ms after the one before. */
	private void touch(View.OnTouchListener listener, int action, float x, float y) {
		// A MotionEvent needs the down time of its gesture, so moves and ups reuse the time of the
		// last down.
		clock += 10;
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = clock;
		}
		MotionEvent event = MotionEvent.obtain(downTime, clock, action, x, y, 0);
		listener.onTouch(null, event);
		event.recycle();
	}

	private void doubleTap(View.OnTouchListener listener) {
		// The 1000 ms gap keeps earlier taps out of this pair. Traced from clock c: the first down
		// is at c+1010 and its up at c+1020; the second down is at c+1070 and its up at c+1080.
		// The second tap therefore comes 50 ms after the first ends.
		clock += 1000;
		for (int i = 0; i < 2; i++) {
			touch(listener, MotionEvent.ACTION_DOWN, 8, 8);
			touch(listener, MotionEvent.ACTION_UP, 8, 8);
			clock += 40;
		}
	}

	private static void frames(Runnable frame, int n) {
		for (int i = 0; i < n; i++) {
			frame.run();
		}
	}

	/** Draws n frames of a mesh morph: each moves the vertices further from (or nearer to) mesh than the last. */
	private static void morph(Runnable frame, int n, float[] mesh, boolean away) {
		// The first frame passes with any distance: -1 is below every sum when moving away, and
		// MAX_VALUE is above every sum when coming near.
		float last = away ? -1 : Float.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			frame.run();
			float d = 0;
			for (int j = 0; j < mesh.length; j++) {
				// Compares only the first mesh.length recorded vertex floats, summing their
				// absolute differences from mesh.
				d += Math.abs(GlRecorder.vertices[j] - mesh[j]);
			}
			assertTrue("frame " + i + ": " + d + " after " + last, away ? d > last : d < last);
			last = d;
		}
	}

	@Test
	public void gesturesAnimateTheViewAndComeToRest() {
		// 180: a drag down opens the flat view; a sideways fling there glides, then stops.
		VideoVRRender vr = new VideoVRRender(context, new FishEyeInfo());
		vr.init(1600, 16, 1600, VideoVRRender.MODE_180);
		vr.onSurfaceCreated(gl, null);
		vr.onSurfaceChanged(gl, 320, 240);
		View.OnTouchListener fling = vr.getFishEyeOnTouchListener();
		// Down at (800, 0), then moves from x 800 to 840 at y 10, 10 px per 10 ms, and an up at
		// the last point: a drag down ending in a sideways flick.
		touch(fling, MotionEvent.ACTION_DOWN, 800, 0);
		for (int i = 0; i <= 4; i++) {
			touch(fling, MotionEvent.ACTION_MOVE, 800 + 10 * i, 10);
		}
		touch(fling, MotionEvent.ACTION_UP, 840, 10);
		vr.onDrawFrame(gl);
		// The matrix right after release must differ from the one 200 frames later, and one
		// further frame must leave it exactly equal: the glide moved and then stopped.
		float[] gliding = GlRecorder.matrix;
		frames(() -> vr.onDrawFrame(gl), 200);
		float[] rest = GlRecorder.matrix;
		vr.onDrawFrame(gl);
		assertFalse(Arrays.equals(gliding, rest));
		assertArrayEquals(rest, GlRecorder.matrix, 0f);
		GlRecorder.uploads.clear();

		// Cylinder: fisheye to the opened view by a double tap and back by isChangeMode, each mesh
		// morph running one way, the tilt back at 60 degrees.
		VideoRenderCylinder cylinder = new VideoRenderCylinder(context, new FishEyeInfo());
		cylinder.init(16, 16, 16);
		View.OnTouchListener cylinderTouch = cylinder.getFishEyeOnTouchListener();
		// Passes an aspect of 1.3, a near plane of 0.02, attribute and uniform locations 0, 1 and
		// 2, and the same texture name array for all three planes.
		Runnable cylinderFrame = () -> cylinder.drawFrame(gl, project, view, mvp, 1.3f, 0.02f, 0, 1, 2, tex, 0, tex, 1, tex, 2);
		cylinderFrame.run();
		float[] fisheye = GlRecorder.vertices;
		doubleTap(cylinderTouch);
		frames(cylinderFrame, 40);
		float[] opened = GlRecorder.vertices;
		// The 20 frames after this call must each move further from the opened mesh, and by then
		// isChangeMode reports true.
		assertFalse(cylinder.isChangeMode());
		morph(cylinderFrame, 20, opened, true);
		assertTrue(cylinder.isChangeMode());
		assertEquals(60f, cylinder.get_cur_param().Angle_x, 1e-3f);
		doubleTap(cylinderTouch);
		// After the second double tap, each of 40 frames must move further from the fisheye mesh.
		morph(cylinderFrame, 40, fisheye, true);

		// Plane: a drag pans with the finger; flat to ball and back by double taps, moving the eye
		// and morphing the mesh one way each time.
		VideoRenderPlane plane = new VideoRenderPlane(context, new FishEyeInfo());
		plane.init(16, 16, 16);
		View.OnTouchListener planeTouch = plane.getFishEyeOnTouchListener();
		Runnable planeFrame = () -> plane.drawFrame(gl, project, view, mvp, 1.3f, 0.02f, 0, 1, 2, tex, 0, tex, 1, tex, 2);
		touch(planeTouch, MotionEvent.ACTION_DOWN, 0, 8);
		touch(planeTouch, MotionEvent.ACTION_MOVE, 4, 8);
		planeFrame.run();
		// Element 12 is the x translation of a column-major 4x4 matrix; a total drag of 4 and then
		// of 8 must double it, so the pan follows the finger's total travel.
		float pan = GlRecorder.matrix[12];
		touch(planeTouch, MotionEvent.ACTION_MOVE, 8, 8);
		planeFrame.run();
		assertEquals(2 * pan, GlRecorder.matrix[12], 1e-5f);
		touch(planeTouch, MotionEvent.ACTION_UP, 8, 8);

		float eyeFlat = plane.get_cur_param().eyez_pos;
		doubleTap(planeTouch);
		frames(planeFrame, 20);
		// Twenty frames after the double tap, the eye's z must be half its flat value, to within
		// 1e-3.
		assertEquals(eyeFlat / 2, plane.get_cur_param().eyez_pos, 1e-3f);
		frames(planeFrame, 20);
		float[] ball = GlRecorder.vertices;
		doubleTap(planeTouch);
		morph(planeFrame, 19, ball, true);
		planeFrame.run(); // the 20th step snaps to the flat mesh
		doubleTap(planeTouch);
		// After a third double tap, each of 40 frames must be nearer the ball mesh than the last.
		morph(planeFrame, 40, ball, false);
	}
}
