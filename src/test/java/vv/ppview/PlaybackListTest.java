/*
 * Reads the playback capability, the days of a month that have recordings, and the recorded minute
 * spans of one day from camera VV00000001. Each result comes through its own listener, which
 * queues either the JSON or the spans joined as start-end pairs.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job G10: playback capability, date and minute lists from the recordings of camera VV00000001. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackListTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

	private Object next() throws InterruptedException {
		Object o = got.poll(30, TimeUnit.SECONDS);
		assertNotNull("no callback", o);
		return o;
	}

	@Test
	public void listsFollowTheRecordingsHeld() throws Exception {
		// No app info is set in this test; the handle is released at its end.
		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		sdk.setOnC2dPlaybackGetCapCallback((r, json) -> got.add(json));
		sdk.setOnC2dPlaybackGetDateListCallback((r, days) -> got.add(days.stream()
				.map(d -> d.start_day + "-" + d.end_day).collect(Collectors.joining(","))));
		sdk.setOnC2dPlaybackGetMinListCallback((r, mins) -> got.add(mins.stream()
				.map(m -> m.start_min + "-" + m.end_min).collect(Collectors.joining(","))));

		sdk.c2d_playbackGetCap_fun(h);
		assertEquals("{\"res\":0,\"channels\":[{\"chl_id\":1,\"begin\":\"202401050800\",\"end\":\"202401080014\"}]}", next());
		sdk.c2d_playbackGetDateList_fun(h, 1, 0, "202401");
		// The capability spans days 5 to 8 but day 6 is missing, so the date list follows the
		// recordings held rather than the span.
		assertEquals("5-5,7-8", next());
		sdk.c2d_playbackGetMinList_fun(h, 1, 0, "20240105");
		assertEquals("481-570", next());
		sdk.releaseConnect(h);
	}
}
