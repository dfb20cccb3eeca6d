/*
 * Drives CPlayer and CPlayerEx against cameras VV00000001 (320x240) and VV00000002 (640x360) for
 * live view, replay by time and snapshots. It checks the callback lines PlayerEvents records and
 * the planes GlRecorder sees uploaded. view() gives the player a GLSurfaceView that keeps the
 * renderer, and draw() then runs that renderer's surface and frame calls by hand on the test
 * thread. Several tests check ordering between sessions: starting a second camera, restarting
 * while an old camera still connects, and taking a snapshot while a new session clears the frame
 * buffers.
 */
package vv.playlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.khronos.opengles.GL10;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vv.android.params.CCommonParams;
import vv.android.params.CVideoStreamParams;
import vv.ppview.PpviewClientInterface;

/**
 * Jobs I1 (live view), I2 (replay by time) and I5 (snapshots) through the players, fed by the
 * native stand-in's cameras: VV00000001 sends 320x240 at 10 fps, VV00000002 640x360 at 15 fps.
 * Both players draw YUV 4:2:0 here (the release string is "15").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { GlRecorder.class, GlRecorder.Rgb565Bitmap.class })
public class PlayerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PlayerEvents events = new PlayerEvents();
	// Set by the last view() whose setRenderer a player called, so draw uses whichever renderer
	// was set most recently.
	private GLSurfaceView.Renderer renderer;

	/** A view that keeps the renderer set on it, so the test can draw as the GL thread would. */
	private GLSurfaceView view() {
		return new GLSurfaceView(activity) {
			@Override
			public void setRenderer(Renderer r) {
				// Stored before super so that draw can reach the renderer, because no GL thread
				// draws in this test.
				renderer = r;
				super.setRenderer(r);
			}
		};
	}

	/**
	 * Draws the renderer as the GL thread would, until a frame is uploaded (the first frame is
	 * reported just before it reaches the renderer), and returns the sizes of the planes.
	 */
	private String draw() throws InterruptedException {
		GL10 gl = GlRecorder.gl10();
		// The surface is created and sized 320x240 before any frame, in the order a GL thread
		// would call them.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, 320, 240);
		// The result of until is not checked. If no frame arrives within 30 s the upload list
		// stays empty, the sizes string comes back empty, and the caller's assert fails.
		PlayerEvents.until(() -> {
			// Cleared before each try, so the result holds only the planes of the draw that
			// uploaded.
			GlRecorder.uploads.clear();
			renderer.onDrawFrame(gl);
			return !GlRecorder.uploads.isEmpty();
		});
		StringBuilder sizes = new StringBuilder();
		for (byte[] plane : GlRecorder.uploads) {
			sizes.append(plane.length).append(' ');
		}
		return sizes.toString().trim();
	}

	private static String size(BufferedImage image) {
		return image.getWidth() + "x" + image.getHeight();
	}

	@Test
	public void liveViewShowsTheCameraFrames() throws Exception {
		CPlayer player = new CPlayer(activity, 0, events);
		player.set_surfaceview(view());
		assertEquals(0, player.start_play("rtsp://cam2:554/live", "VV00000002", "admin", "secret22", 0, 15, 0, 1, 0, "rtsp"));
		// Each await throws away the lines before its match, so the events must be awaited in the
		// order the player reports them.
		events.await("audio 0 1 1 640");
		events.await("size 0 640 360");
		events.await("status 0 1 rtsp");
		events.await("capture 0");
		// 640x360 gives a Y plane of 230400 bytes and U and V planes of 320x180 = 57600 bytes
		// each.
		assertEquals("230400 57600 57600", draw());
		assertEquals(0, player.Setaudiostatus(1));
		player.stop_play();

		// The fifth argument, 1, becomes the index in the event lines, so this session is awaited
		// as 1 even though the player was built with 0.
		player.start_play(null, "VV00000002", "admin", "secret22", 1, 15, 1, 3, 0, "p2p");
		events.await("size 1 640 360");
		events.await("status 1 1 p2p");
		events.await("capture 1");
		player.stop_play();
		// The SDK's player for this camera and channel 3 outlives stop_play and is freed here.
		sdk.ReleasePlayer("VV00000002", 3);

		// One view, then four views.
		CPlayerEx ex = new CPlayerEx(activity, 2, events);
		ex.setSurfaceview1(view());
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("size 2 320 240");
		events.await("status 2 1 ");
		events.await("capture 2");
		// 320x240 gives Y of 76800 bytes and U and V of 160x120 = 19200 bytes each.
		assertEquals("76800 19200 19200", draw());
		ex.stopPlay();
		// The four-view surface's renderer replaces the one-view renderer in the renderer field,
		// so the next draw uses it.
		ex.setSurfaceview4(view());
		ex.setPlayMode(4);
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 2");
		assertEquals("76800 19200 19200", draw());
		ex.stopPlay();

		// A 180-degree fisheye in four views: its cell gets a starting view and the circle's margins.
		FishEyeInfo info = new FishEyeInfo();
		// Offsets 24 and 8 trim the left and right of the 320-pixel frame, so every texture x must
		// lie in [24/320, 312/320], where 312 = 320 - 8.
		info.fishType = 2;
		info.main_x1_offsize = 24;
		info.main_x2_offsize = 8;
		CPlayerEx fish = new CPlayerEx(activity, 8, events, info);
		// Only the four-view surface keeps its renderer here; the one-view surface is a plain
		// GLSurfaceView.
		fish.setSurfaceview1(new GLSurfaceView(activity));
		fish.setSurfaceview4(view());
		fish.setPlayMode(4);
		fish.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 8");
		// Runs the tasks pending on the main looper, so work posted after the capture event is
		// done before the draw.
		shadowOf(Looper.getMainLooper()).idle();
		draw();
		// Only finiteness is checked here, not the matrix values.
		for (float m : GlRecorder.matrix) {
			assertTrue(Float.isFinite(m));
		}
		for (int i = 0; i < GlRecorder.texCoords.length; i += 2) {
			// Every even index is an x coordinate; 1e-5 allows for float rounding at the edges.
			assertTrue(GlRecorder.texCoords[i] >= 24 / 320f - 1e-5f && GlRecorder.texCoords[i] <= 312 / 320f + 1e-5f);
		}
		fish.stopPlay();
	}

	@Test
	public void unknownCameraFailsToPlay() throws Exception {
		CPlayer player = new CPlayer(activity, 5, events);
		player.set_surfaceview(view());
		player.start_play(null, "VV99999999", "admin", "admin123", 5, 10, 1, 1, 0, "none");
		// -1 is the status for a failed start, and the tag echoes the protocol string that was
		// given.
		events.await("status 5 -1 none");
		player.stop_play();
	}

	@Test
	public void startingAnotherCameraStopsTheFirst() throws Exception {
		CPlayerEx ex = new CPlayerEx(activity, 10, events);
		ex.setSurfaceview1(view());
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 10");
		ex.startPlay("VV00000002", "admin", "secret22", 2, 0);
		events.await("capture 10");
		// After CPlayerEx switches cameras, the first camera's handle can no longer be found (-1).
		assertEquals(-1, sdk.getPlayHandler("VV00000001", 1));
		ex.stopPlay();

		// CPlayer keeps its players, stopped: the first camera's sends no more frames.
		CPlayer player = new CPlayer(activity, 11, events);
		player.set_surfaceview(view());
		player.start_play(null, "VV00000001", "admin", "admin123", 11, 10, 1, 1, 0, "");
		events.await("capture 11");
		player.start_play(null, "VV00000002", "admin", "secret22", 11, 15, 1, 2, 0, "");
		events.await("capture 11");
		// CPlayer keeps both SDK players, so the first handle is still found, but GetVideoFrame on
		// that stopped player answers -1.
		int first = (int) sdk.getPlayHandler("VV00000001", 1);
		assertEquals(-1, sdk.GetVideoFrame(1, first, new CVideoStreamParams(), null, null, null, 0, 0));
		player.stop_play();
		// Both players outlive stop_play and are released by camera and channel here.
		sdk.ReleasePlayer("VV00000001", 1);
		sdk.ReleasePlayer("VV00000002", 2);
	}

	/**
	 * Channel 4 of VV00000002 takes 1.5 s to connect, longer than a stop waits for the play thread:
	 * once it has connected, the new session's camera (VV00000001) must still send it frames.
	 */
	private boolean framesKeepComing() throws InterruptedException {
		// Waits until channel 4's slow connect has produced a handle.
		assertTrue(PlayerEvents.until(() -> sdk.getPlayHandler("VV00000002", 4) > 0));
		long h = sdk.getPlayHandler("VV00000001", 1);
		long total = sdk.playerGetStreamStat(h).total;
		// Three more 320x240 frames, 3 x 115200 bytes, must reach the new session's statistics
		// after the old connection completes.
		boolean more = PlayerEvents.until(() -> sdk.playerGetStreamStat(h).total >= total + 3 * 115200);
		sdk.ReleasePlayer("VV00000002", 4);
		return more;
	}

	@Test
	public void restartWhileTheOldCameraConnectsLeavesTheNewSessionAlone() throws Exception {
		CPlayer player = new CPlayer(activity, 12, events);
		player.set_surfaceview(view());
		// The second start follows at once, while channel 4 is still connecting.
		player.start_play(null, "VV00000002", "admin", "secret22", 12, 15, 1, 4, 0, "");
		player.start_play(null, "VV00000001", "admin", "admin123", 12, 10, 1, 1, 0, "");
		events.await("capture 12");
		assertTrue(framesKeepComing());
		player.stop_play();
		sdk.ReleasePlayer("VV00000001", 1);

		// Runs the same restart case through CPlayerEx.
		CPlayerEx ex = new CPlayerEx(activity, 13, events);
		ex.setSurfaceview1(view());
		ex.startPlay("VV00000002", "admin", "secret22", 4, 0);
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 13");
		assertTrue(framesKeepComing());
		ex.stopPlay();
	}

	@Test
	public void replaysFromTheBeginTime() throws Exception {
		long begin = 1704443400L; // 2024-01-05 08:30:00 UTC, inside the camera's first recording
		CPlayerEx ex = new CPlayerEx(activity, 3, events);
		ex.setSurfaceview1(view());
		// The begin time is given as a yyyyMMddHHmmss string, and the first frame's UTC seconds
		// must fall within 5 s after it.
		ex.startPlayBack("VV00000001", "admin", "admin123", 1, "20240105083000");
		events.await("size 3 320 240");
		events.await("status 3 1 ");
		long utc = ex.getFrameUtcTime();
		assertTrue(String.valueOf(utc), utc >= begin && utc < begin + 5);
		ex.stopPlayBack();

		CPlayer player = new CPlayer(activity, 4, events);
		player.set_surfaceview(view());
		player.startPlayBack("VV00000001", "admin", "admin123", 4, 10, 11, 1, 0, "20240105083000");
		events.await("status 4 1 ");
		events.await("capture 4");
		player.stop_play();
		// ReplayerRelease frees the SDK's replay state, which stop_play leaves in place.
		sdk.ReplayerRelease();
	}

	@Test
	public void snapshotsAreJpegsOfTheFrame() throws Exception {
		CPlayer player = new CPlayer(activity, 6, events);
		player.set_surfaceview(view());
		// No session has run yet, so there is no frame and get_capture gives null.
		assertNull(player.get_capture());
		player.start_play(null, "VV00000002", "admin", "secret22", 6, 15, 1, 2, 0, "");
		events.await("capture 6");
		CCommonParams jpeg = player.get_capture();
		// The JPEG is the first len bytes of data and decodes at the camera's full 640x360.
		assertEquals("640x360", size(ImageIO.read(new ByteArrayInputStream(jpeg.data, 0, jpeg.len))));
		File file = new File(folder.getRoot(), "cplayer.jpg");
		// get_capture_file answers a positive value once the file is written.
		assertTrue(player.get_capture_file(file.getPath()) > 0);
		assertEquals("640x360", size(ImageIO.read(file)));
		player.stop_play();
		sdk.ReleasePlayer("VV00000002", 2);

		CPlayerEx ex = new CPlayerEx(activity, 7, events);
		ex.setSurfaceview1(view());
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 7");
		jpeg = ex.getCaptureData();
		assertEquals("320x240", size(ImageIO.read(new ByteArrayInputStream(jpeg.data, 0, jpeg.len))));
		file = new File(folder.getRoot(), "cplayerex.jpg");
		// getCaptureFile returns the number of bytes written, which equals the file's length.
		assertEquals(ex.getCaptureFile(file.getPath()), file.length());
		assertEquals("320x240", size(ImageIO.read(file)));
		ex.stopPlay();
	}

	/**
	 * Takes a snapshot on another thread that has found a frame and waits for the player's lock
	 * while start begins a session on VV00000002's channel 2, whose play thread clears the planes;
	 * that camera then sends nothing, so they stay clear. Returns what the snapshot gave or threw.
	 */
	private Object snapshotWhileStarting(Object player, Callable<Object> snapshot, Runnable start,
			BooleanSupplier cleared) throws Exception {
		// A one-slot array lets the thread hand back either the result or the exception.
		Object[] got = new Object[1];
		Thread taker = new Thread(() -> {
			try {
				got[0] = snapshot.call();
			} catch (Exception e) {
				got[0] = e;
			}
		});
		// While this thread holds the player's monitor, the snapshot thread blocks on it after
		// finding a frame, and BLOCKED shows it has reached that point.
		synchronized (player) {
			taker.start();
			assertTrue(PlayerEvents.until(() -> taker.getState() == Thread.State.BLOCKED));
			// This thread already holds the monitor, so the start's own synchronized sections on
			// the player re-enter instead of waiting.
			start.run();
			assertTrue(PlayerEvents.until(cleared));
			// Stopped before the monitor is released, so the snapshot resumes against planes that
			// stay cleared.
			sdk.PlayerStop("VV00000002", 2);
		}
		// join waits at most 30 s; if the thread is still blocked, got[0] stays null and the
		// caller's instanceof check fails.
		taker.join(30_000);
		return got[0];
	}

	@Test
	public void snapshotWhileANewSessionStartsGivesTheLastFrame() throws Exception {
		CPlayer player = new CPlayer(activity, 14, events);
		player.set_surfaceview(view());
		player.start_play(null, "VV00000001", "admin", "admin123", 14, 10, 1, 1, 0, "");
		events.await("capture 14");
		Object got = snapshotWhileStarting(player, player::get_capture, () -> player.start_play(null, "VV00000002",
				"admin", "secret22", 14, 15, 1, 2, 0, ""), () -> player.buffer0 == null);
		// The snapshot must still give the CCommonParams it was taking, not null or an exception,
		// although the planes were cleared meanwhile.
		assertTrue(String.valueOf(got), got instanceof CCommonParams);
		player.stop_play();
		sdk.ReleasePlayer("VV00000001", 1);
		sdk.ReleasePlayer("VV00000002", 2);

		CPlayerEx ex = new CPlayerEx(activity, 15, events);
		ex.setSurfaceview1(view());
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 15");
		got = snapshotWhileStarting(ex, ex::getCaptureData, () -> ex.startPlay("VV00000002", "admin", "secret22", 2, 0),
				() -> ex.buffer0 == null);
		assertTrue(String.valueOf(got), got instanceof CCommonParams);
		ex.stopPlay();
	}
}
