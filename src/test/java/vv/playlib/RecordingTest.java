/*
 * Covers a live CPlayerEx's PTZ, zoom, recording to a file with a JPEG snapshot, and fisheye
 * modes, then plays the recording back with RecPlayer and RecPlayerEx. The recording made in the
 * first half is the input of the second half, so the steps must run in this order within one test.
 * Positions reported by RecPlayer's callback arrive from the player's thread and are gathered in a
 * synchronized list.
 */
package vv.playlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vv.playlib.render.display_point;
import vv.playlib.render.fishrender.VideoVRRender;

/**
 * Jobs I6 (recording, PTZ and the fisheye view of a live player) and I7 (playing a recording
 * back), on the native stand-in's camera VV00000001 (320x240 at 10 fps).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.class)
public class RecordingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final PlayerEvents events = new PlayerEvents();

	@Test
	public void recordsAndPlaysTheRecordingBackWithSeek() throws Exception {
		File rec = new File(folder.getRoot(), "live.rec"), snap = new File(folder.getRoot(), "live.jpg");
		long started = System.currentTimeMillis() / 1000;
		CPlayerEx ex = new CPlayerEx(activity, 0, events);
		ex.setSurfaceview1(new GLSurfaceView(activity));
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 0");
		assertEquals(0, ex.playerPtz(6, 3, 0));
		display_point zoom = new display_point();
		zoom.scale = 3f;
		ex.DisplayChange(zoom);
		// Scale 3 gives a maximum x offset of 3 - 1 = 2.
		assertEquals(2f, ex.getMaxXoffset(), 0f);

		assertEquals(0, ex.playerIsRecording());
		// A 1-second recording ends by itself; the next one, played back below, can then start.
		assertEquals(0, ex.playerStartRec(new File(folder.getRoot(), "short.rec").getPath(), "", 1));
		// The 1-second recording stops by itself; this polls for up to 30 s until it does.
		assertTrue(PlayerEvents.until(() -> ex.playerIsRecording() == 0));
		// Limit 0 records until playerStopRec, and the snapshot path receives a JPEG, checked
		// after stopPlay at the camera's 320-pixel width.
		assertEquals(0, ex.playerStartRec(rec.getPath(), snap.getPath(), 0));
		assertEquals(1, ex.playerIsRecording());
		// 3.3 s at 10 fps is about 33 frames, enough for positions 0 and 1 and for a frame time at
		// least 2 s past the first.
		Thread.sleep(3300);
		assertEquals(0, ex.playerStopRec());
		assertEquals(0, ex.playerIsRecording());
		ex.stopPlay();
		assertEquals(320, ImageIO.read(snap).getWidth());

		// Played back to the end, which suspends the player; a seek to the start and a resume
		// play it again, reporting positions (in seconds) from 0.
		List<Integer> positions = Collections.synchronizedList(new ArrayList<>());
		RecPlayer player = new RecPlayer(activity, positions::add, events);
		player.set_surfaceview(new GLSurfaceView(activity));
		assertEquals(0, player.startRecPlayer(rec.getPath()));
		// Recording players report index -1 in their event lines.
		events.await("size -1 320 240");
		events.await("capture -1");
		assertTrue(PlayerEvents.until(player::isSuspend));
		assertTrue(positions.contains(1));
		// Marks where the positions of the second pass begin.
		int end = positions.size();
		player.seekRecplayer(0);
		player.setSuspend(false);
		assertTrue(PlayerEvents.until(player::isSuspend));
		List<Integer> again = new ArrayList<>(positions.subList(end, positions.size()));
		// The second pass must report position 0 at least five times for the first second's frames
		// at 10 fps, and it must reach 1.
		assertTrue(again.toString(), Collections.frequency(again, 0) >= 5 && again.contains(1));
		player.stopRecplayer();

		RecPlayerEx playerEx = new RecPlayerEx(activity, time -> { }, events);
		playerEx.setSurfaceview(new GLSurfaceView(activity));
		assertEquals(0, playerEx.startRecPlayer(rec.getPath()));
		events.await("status -1 1 ");
		long utc = playerEx.getFrameUtcTime();
		// The recorded frames carry the wall-clock seconds of the live session, so the first frame
		// lies between the test's start and 3 s later.
		assertTrue(utc + " " + started, utc >= started && utc <= started + 3);
		// The frame time follows playback past its first second.
		assertTrue(PlayerEvents.until(() -> playerEx.getFrameUtcTime() >= utc + 2));
		playerEx.stopRecplayer();
	}

	@Test
	public void fishEyeViewChangesModeAndTellsTheFrameTime() throws Exception {
		FishEyeInfo info = new FishEyeInfo();
		info.fishType = 1;
		CPlayerEx ex = new CPlayerEx(activity, 1, events, info);
		ex.setSurfaceview1(new GLSurfaceView(activity));
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("status 1 1 ");
		events.await("capture 1");
		ex.startFishEyeCruise();
		// The mode change makes the player report size and playing status again; these lines come
		// after the ones awaited above.
		ex.changeFishEyeMode(VideoVRRender.MODE_BOWL);
		events.await("size 1 320 240");
		events.await("status 1 1 ");
		long now = System.currentTimeMillis() / 1000, utc = ex.getFrameUtcTime();
		assertTrue(utc + " " + now, Math.abs(utc - now) <= 2);
		// getRawOffset is in milliseconds and leaves out daylight saving, hence the division by
		// 1000 and a tolerance of 1 s.
		assertEquals(utc + TimeZone.getDefault().getRawOffset() / 1000, ex.getFrameLocalTime(), 1);
		ex.stopPlay();
	}
}
