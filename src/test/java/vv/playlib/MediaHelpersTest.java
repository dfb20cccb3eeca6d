/*
 * Checks three SDK helpers: the stream statistics kept for a live player's handle, the G.711
 * mu-law encoder and decoder pair on a few 16-bit PCM samples, and Bmp2YUV's conversion of a white
 * bitmap. The statistics test drives a CPlayerEx through PlayerEvents and polls the shared
 * PpviewClientInterface singleton until its counters move.
 */
package vv.playlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vv.android.params.CCStreamStatParams;
import vv.ppview.PpviewClientInterface;

/** Job I8: stream statistics of a live player, G.711 mu-law, and Bmp2YUV. */
@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();

	@Test
	public void streamStatisticsCountWhatWasSent() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayerEvents events = new PlayerEvents();
		CPlayerEx ex = new CPlayerEx(activity, 0, events);
		ex.setSurfaceview1(new GLSurfaceView(activity));
		ex.startPlay("VV00000001", "admin", "admin123", 1, 0);
		events.await("capture 0");
		// At least two 320x240 YUV 4:2:0 frames have been sent.
		long h = sdk.getPlayHandler("VV00000001", 1);
		CCStreamStatParams[] stat = new CCStreamStatParams[1];
		assertTrue(PlayerEvents.until(() -> {
			stat[0] = sdk.playerGetStreamStat(h);
			// Each 320x240 YUV 4:2:0 frame is 76800 luma bytes plus two 19200-byte chroma planes,
			// 115200 in all, so two frames make a total of 230400.
			return stat[0] != null && stat[0].total >= 2 * 115200 && stat[0].curr > 0;
		}));
		assertTrue(stat[0].avg > 0);
		ex.stopPlay();
		// After stopPlay the handle lookup finds no player, and the statistics call answers null
		// for it.
		assertNull(sdk.playerGetStreamStat(sdk.getPlayHandler("VV00000001", 1)));
	}

	@Test
	public void g711uRoundTripsPcm() {
		short[] samples = { 0, 100, -100, 1000, -1000, 8000, -8000, 32767, -32768 };
		byte[] pcm = new byte[samples.length * 2];
		for (int i = 0; i < samples.length; i++) {
			// Samples are stored little-endian: the low byte first, then the high byte by an
			// arithmetic shift, so -100 (0xFF9C) becomes 0x9C, 0xFF.
			pcm[2 * i] = (byte) samples[i];
			pcm[2 * i + 1] = (byte) (samples[i] >> 8);
		}
		byte[] ulaw = new byte[samples.length];
		assertEquals(samples.length, sdk.g711uEncode(ulaw, pcm, pcm.length));
		// Mu-law inverts its code bits, so a silent sample of 0 encodes as 0xFF.
		assertEquals((byte) 0xFF, ulaw[0]);
		byte[] back = new byte[pcm.length];
		assertEquals(pcm.length, sdk.g711uDecode(back, ulaw, ulaw.length));
		for (int i = 0; i < samples.length; i++) {
			// Masking keeps the low byte unsigned, while the high byte stays signed so the short
			// carries the sample's sign back.
			int s = (short) ((back[2 * i] & 0xff) | back[2 * i + 1] << 8);
			// mu-law keeps about 4 bits of mantissa: within 1/16 of the value (plus the step near 0)
			assertTrue(samples[i] + " -> " + s, Math.abs(s - samples[i]) <= Math.abs(samples[i]) / 16 + 8);
		}
	}

	@Test
	public void bitmapBecomesYuv420() {
		Bitmap white = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		byte[] y = new byte[8], u = new byte[2], v = new byte[2];
		Bmp2YUV.getYUV420sp(4, 2, y, u, v, white);
		for (byte b : y) {
			// White maps to studio-range luma 235, and the chroma of a grey sits at the neutral
			// 128.
			assertEquals(235, b & 0xff);
		}
		assertEquals(128, u[0] & 0xff);
		assertEquals(128, v[1] & 0xff);
		// getYUV420sp recycles the bitmap it was given, so a caller cannot draw or convert it
		// again afterwards.
		assertTrue(white.isRecycled());
	}
}
