/*
 * Both tests hear audio through one listener on the AudioTrack shadow, which copies into heard
 * only what vvaudioplay's current output track writes; the listener is added before each test and
 * removed after it. The first test plays a live camera through CPlayerEx, switches sound on and
 * then off, and checks every sample heard. The second feeds a counting microphone into a talk
 * session and expects the same bytes back, then covers a refused login, a stop during a start and
 * a large microphone frame.
 */
package vv.playlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;

import vv.ppview.PpviewClientInterface;

/** Jobs I3 (listening to a live player) and I4 (voice talk), heard through the AudioTrack shadow. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	/**
	 * JUnit makes a new instance per test, so each test starts with nothing heard.
	 */
	private final ByteArrayOutputStream heard = new ByteArrayOutputStream();
	// Only the player's own track counts: a track of an earlier test may still be writing.
	private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
		if (track != vvaudioplay.getInstance().m_out_trk) {
			return;
		}
		// The listener and heardSize share heard's lock, since track writes and the test's reads
		// may run on different threads.
		synchronized (heard) {
			heard.write(data, 0, data.length);
		}
	};

	private int heardSize() {
		synchronized (heard) {
			return heard.size();
		}
	}

	@Before
	public void listen() {
		ShadowAudioTrack.addAudioDataListener(listener);
	}

	@After
	public void stopListening() {
		ShadowAudioTrack.removeAudioDataListener(listener);
	}

	@Test
	public void liveAudioPlaysWhileSwitchedOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerEvents events = new PlayerEvents();
		CPlayerEx ex = new CPlayerEx(activity, 0, events);
		ex.setSurfaceview1(new GLSurfaceView(activity));
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("audio 0 1 1 640");
		events.await("capture 0");
		assertEquals(0, ex.setAudioStatus(1));
		// Waits for at least 2560 bytes, so that several writes have arrived before sound is
		// switched off.
		assertTrue(PlayerEvents.until(() -> heardSize() >= 640 * 4));
		assertEquals(0, ex.setAudioStatus(0));
		// Stopped: within 30 s, a 600 ms span comes in which nothing more is heard.
		long end = System.currentTimeMillis() + 30_000;
		int n;
		// Stops once one 600 ms sleep passes with no growth: sizes of 3200, 3840 and 3840 end the
		// loop on the second check. The 30 s bound keeps a track that never stops from hanging the
		// test.
		do {
			n = heardSize();
			Thread.sleep(600);
		} while (n != heardSize() && System.currentTimeMillis() < end);
		assertEquals(n, heardSize());
		ex.stopPlay();

		// 8 kHz 16-bit PCM of the camera's tone, a triangle wave in steps of 2000 from -8000 to 8000.
		byte[] pcm = heard.toByteArray();
		boolean loud = false;
		for (int i = 0; i + 1 < pcm.length; i += 2) {
			// Samples are little-endian: the low byte is masked and the high byte is shifted with
			// its sign, so bytes 0xC0 and 0xE0 give 192 | -8192 = -8000.
			int sample = (short) ((pcm[i] & 0xff) | pcm[i + 1] << 8);
			// On the grid, -8000 gives 0 and 2000 gives 10000, both multiples of 2000; a sample of
			// 1000 would fail.
			assertEquals(0, (sample + 8000) % 2000);
			assertTrue(sample >= -8000 && sample <= 8000);
			loud |= sample != 0;
		}
		// All-zero audio would pass the grid checks, so at least one nonzero sample is required.
		assertTrue(loud);
	}

	@Test
	public void talkIsEchoedByTheCamera() throws Exception {
		PpviewClientInterface sdk = PpviewClientInterface.getInstance();
		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		// The microphone: a count, 40 ms at a time.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			// The counter runs on past 255 and the byte cast wraps it, so byte k of the stream is
			// k & 0xff, which the echo check below compares.
			int next;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					// An interrupt ends the read with 0 bytes instead of throwing.
					return 0;
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = (byte) next++;
				}
				return size;
			}
		});
		// Collects each code the talk callback reports, in order; poll waits up to 30 s for the
		// next one.
		BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
		VVAudio audio = VVAudio.getInstance();
		audio.setVoiceTalkCallback(results::add);

		assertEquals(1, audio.VVTalkStart(h, 1, "admin", "admin123"));
		assertEquals(Integer.valueOf(1), results.poll(30, TimeUnit.SECONDS));
		assertTrue(PlayerEvents.until(() -> heardSize() >= 640 * 3));
		audio.VVTalkStop();
		byte[] echo = heard.toByteArray();
		// Since heard held nothing before the talk, every echoed byte must equal its own index mod
		// 256: nothing may be lost, doubled or reordered.
		for (int i = 0; i < echo.length; i++) {
			assertEquals("byte " + i, i & 0xff, echo[i] & 0xff);
		}

		assertEquals(1, audio.VVTalkStart(h, 1, "admin", "wrong"));
		assertEquals(Integer.valueOf(401), results.poll(30, TimeUnit.SECONDS));
		// After a refused start, the session must end by itself, with isTalk turning false.
		assertTrue(PlayerEvents.until(() -> !audio.isTalk()));

		// A stop while the start is under way (the worker held at its log line after the start)
		// closes the session that the start opened, so the next start gets the camera.
		ShadowLog.stream = new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				try {
					PlayerEvents.until(() -> !audio.isTalk());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		});
		assertEquals(1, audio.VVTalkStart(h, 1, "admin", "admin123"));
		audio.VVTalkStop();
		ShadowLog.stream = null;
		// A good start after that must be answered with 1, which needs the interrupted session to
		// have been closed.
		assertEquals(1, audio.VVTalkStart(h, 1, "admin", "admin123"));
		assertEquals(Integer.valueOf(1), results.poll(30, TimeUnit.SECONDS));
		audio.VVTalkStop();
		sdk.releaseConnect(h);

		// A microphone frame larger than the recorder's minimum buffer (4000 bytes here) arrives.
		BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
		vvaudiorecord mic = vvaudiorecord.getInstance();
		mic.SetRecordAudioDataCallback((data, len) -> frames.add(len));
		// 6400 bytes is above the 4000-byte minimum, and the callback must still get the whole
		// frame in one call.
		assertTrue(mic.AudioRecStart(6400));
		assertEquals(Integer.valueOf(6400), frames.poll(30, TimeUnit.SECONDS));
		mic.AudioRecStop();
	}
}
