/*
 * Turns player callbacks into text lines on a blocking queue so a test thread can wait for a given
 * event. await consumes lines in order and drops the ones it skips, while until polls any
 * condition. Both give up after 30 seconds.
 */
package vv.playlib;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test plumbing: a player callback that keeps each call as a line ("status INDEX STATUS TAG",
 * "audio INDEX AUDIO TALK SENDSIZE", "size INDEX W H", "capture INDEX") for await to find.
 */
class PlayerEvents implements OnPlayerCallbackListener {
	/**
	 * Unbounded and thread-safe, because callbacks arrive on player threads while the test thread
	 * polls.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();

	/**
	 * The data argument is not part of the line, so await cannot tell calls apart by it.
	 */
	public void OnPlayStatusChanged(int index, int status, String tag, int data) {
		lines.add("status " + index + " " + status + " " + tag);
	}

	/**
	 * playhandle is left out of the line.
	 */
	public void OnAudiosStatusChanged(int index, int audioexist, int p2ptalkexist, int playhandle, int sendsize) {
		lines.add("audio " + index + " " + audioexist + " " + p2ptalkexist + " " + sendsize);
	}

	public void GetWidthAndHeight(int index, int width, int height) {
		lines.add("size " + index + " " + width + " " + height);
	}

	public void OnCaptureEnable(int index) {
		lines.add("capture " + index);
	}

	/** Skips lines until one equal to line comes, within 30 s. */
	void await(String line) throws InterruptedException {
		long end = System.currentTimeMillis() + 30_000;
		String got;
		do {
			// Waits at most for the time left, and never less than 1 ms; a null from poll means
			// time ran out and ends the loop.
			got = lines.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
		} while (got != null && !got.equals(line));
		assertNotNull("no " + line, got);
	}

	/** Waits up to 30 s for done, and tells whether it came. */
	static boolean until(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30_000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Checked once more after the deadline, so a condition met during the last sleep still
		// counts.
		return done.getAsBoolean();
	}
}
