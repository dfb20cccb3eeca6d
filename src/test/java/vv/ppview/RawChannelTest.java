/*
 * Opens a connection, then sends bytes over the transparent channel and as a customer command. It
 * checks that the camera's echo comes back through the transparent listener tagged with the
 * sender's handle.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job G9: the transparent channel and customer commands, which the stand-in camera echoes (msg 16). */
@RunWith(RobolectricTestRunner.class)
public class RawChannelTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

	private Object next() throws InterruptedException {
		Object o = got.poll(30, TimeUnit.SECONDS);
		assertNotNull("no callback", o);
		return o;
	}

	@Test
	public void sentBytesComeBackThroughMsg16() throws Exception {
		sdk.SetAppInfo("http://127.0.0.1:9/", "appkey", "pass", "bound", "127.0.0.1", 8000, "secret", null);
		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		sdk.setTransparentCallbackListener((handler, buffer, bytes) -> got.add(handler + " " + new String(buffer, 0, bytes)));
		sdk.setOnC2dCustomerCmdCallback(r -> got.add(r));

		// The channel handle equals the connection handle, which is also the handle the echo
		// reports.
		long chl = sdk.trchlOpen(h);
		assertEquals(h, chl);
		// trchlSend returns the number of bytes sent; after trchlClose returns 200, the same
		// handle is refused with -1.
		assertEquals(4, sdk.trchlSend(chl, "ping".getBytes(), 4));
		assertEquals(h + " ping", next());
		assertEquals(200, sdk.trchlClose(chl));
		assertEquals(-1, sdk.trchlSend(chl, "ping".getBytes(), 4));

		sdk.c2d_CustomerCmdSend_fun(h, "cmd:reset".getBytes(), 9);
		// The echo reaches the transparent listener before the customer command's own 200 result.
		assertEquals(h + " cmd:reset", next());
		assertEquals(200, next());
		sdk.releaseConnect(h);
	}
}
