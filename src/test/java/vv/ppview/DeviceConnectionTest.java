/*
 * Opens, uses and releases device connections through PpviewClientInterface in three ways: by
 * device id with a password, through createConnectDH, and by IP followed by a bind. Some calls
 * answer with a return value, such as a handle, 0 or -1. Others answer through listeners that
 * write strings into queues, which next reads. Devices and their passwords persist across tests,
 * so the test that changes a password restores it.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vv.ppview.PpviewClientInterface.OnC2DCallbackListener;
import vv.ppview.PpviewClientInterface.OnDevConnectCallbackListener;

/** Jobs F4 (connect and bind) and F5 (device info, password, reboot, PTZ) through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<String> c2d = new LinkedBlockingQueue<>();

	private String next(BlockingQueue<String> q) throws InterruptedException {
		// Returns null after 30 seconds, and the caller's assertEquals then fails on that null.
		return q.poll(30, TimeUnit.SECONDS);
	}

	/** The C2D listener and the dev-info listener, each call written into c2d. */
	private void listen() {
		sdk.setOnC2DCallback(new OnC2DCallbackListener() {
			public void on_vv_search_dev_callback(String dev_info) {
			}

			// Info asked for with a last argument of 0 arrives here as "info ..."; with 1 it
			// arrives at the separate dev-info listener below as "info1 ...".
			public void on_get_devinfo_callback(int result, String sess, String json) {
				c2d.add("info " + result + " " + sess + " " + json);
			}

			public void on_create_connect_ip(long result, String user, String pass, Object tag) {
				c2d.add("ip " + result + " " + tag);
			}

			public void on_bind_ip(int result, long h) {
				c2d.add("bind " + result + " " + h);
			}
		});
		sdk.setOnGetDevinfoCallback((result, sess, json) -> c2d.add("info1 " + result + " " + sess + " " + json));
	}

	@Test
	public void connectsBindsAndReleases() throws Exception {
		BlockingQueue<String> events = new LinkedBlockingQueue<>();
		OnDevConnectCallbackListener conn = (msg, handler, value) -> events.add(msg + " " + handler + " " + value);
		// A listener that removes itself while the 256 is dispatched; the one after it still hears it.
		OnDevConnectCallbackListener once = new OnDevConnectCallbackListener() {
			public void on_connect_callback(int msg, long handler, int value) {
				sdk.removeOndevConnectCallback(this);
			}
		};
		// Order matters: once is registered first, so it removes itself while the same dispatch
		// still has conn to reach.
		sdk.setOndevConnectCallback(once);
		sdk.setOndevConnectCallback(conn);
		sdk.SetOnC2dP2pStateCallback((dev, state, value) -> events.add("255 " + dev + " " + state));
		sdk.setOnDebugMsgCallback(info -> events.add("0 " + info));
		listen();

		long h;
		try {
			h = sdk.createConnect("VV00000001", "admin", "admin123");
			assertTrue(h > 0);
			// Expected order for one connect: the debug message, then the P2P state, then the
			// connect listener's entry with the new handle.
			assertEquals("0 p2p: VV00000001 connected, handle " + h, next(events));
			assertEquals("255 VV00000001 1", next(events));
			assertEquals("256 " + h + " 1", next(events));
		} finally {
			// Both listeners are removed in finally so that later connections are not recorded,
			// even after a failed assertion.
			sdk.removeOndevConnectCallback(once);
			sdk.removeOndevConnectCallback(conn);
		}

		long hd = sdk.createConnectDH("VV00000001", 0, "admin123");
		assertTrue(hd > 0 && hd != h);

		// The IP connect returns 0 at once, and the handle arrives later as the listener's result,
		// parsed from the second word of "ip <handle> tag".
		assertEquals(0, sdk.CreateConnectIP("127.0.0.1", "admin", "secret22", "tag"));
		String ip = next(c2d);
		assertTrue(ip, ip.startsWith("ip ") && ip.endsWith(" tag"));
		long hi = Long.parseLong(ip.split(" ")[1]);
		assertTrue(hi > 0);

		assertEquals(0, sdk.Bind(hi, "127.0.0.1", "Gar1", "admin", "secret22", "alice", "alicepw", 80));
		assertEquals("bind 200 " + hi, next(c2d));
		// A second bind on the same handle; the info read below shows bob and en, not alice.
		sdk.Bind_Lang(hi, "127.0.0.1", "Gar1", "admin", "secret22", "bob", "bobpw", "en");
		assertEquals("bind 200 " + hi, next(c2d));
		sdk.c2d_get_devinfo_fun(hi, "admin", "secret22", "s1", 1);
		String info = next(c2d);
		assertTrue(info, info.startsWith("info1 200 s1 {\"dev_id\":\"VV00000002\"")
				&& info.contains("\"bind_user\":\"bob\"") && info.contains("\"lang\":\"en\""));

		assertEquals(0, sdk.releaseConnect(h));
		assertEquals(0, sdk.releaseConnect(hd));
		assertEquals(0, sdk.releaseConnect(hi));
	}

	@Test
	public void wrongPasswordFails() throws Exception {
		listen();
		// A failed connect by id returns 0 instead of a handle, and the IP version reports 0 in
		// its callback.
		assertEquals(0, sdk.createConnect("VV00000001", "admin", "wrong"));
		sdk.CreateConnectIP("127.0.0.1", "admin", "wrong", "t");
		assertEquals("ip 0 t", next(c2d));

		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		sdk.c2d_get_devinfo_fun(h, "admin", "wrong", "s", 0);
		// With the right handle but a wrong password, the reply is 401 with null JSON.
		assertEquals("info 401 s null", next(c2d));
		sdk.releaseConnect(h);
	}

	@Test
	public void releasedHandleFails() throws Exception {
		listen();
		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		assertEquals(0, sdk.releaseConnect(h));
		// A handle can be released once; after that, every call on it, including a second release,
		// gives -1.
		assertEquals(-1, sdk.releaseConnect(h));
		assertEquals(-1, sdk.reboot(h));
		assertEquals(-1, sdk.ptzCtrl(h, 1, 0, 6, 3));
		sdk.c2d_get_devinfo_fun(h, "admin", "admin123", "s", 0);
		assertEquals("info -1 s null", next(c2d));
	}

	@Test
	public void readsInfoChangesPasswordRebootsAndMoves() throws Exception {
		listen();
		BlockingQueue<String> set = new LinkedBlockingQueue<>();
		sdk.setOnDevSetCallback((result, tag) -> set.add(result + " " + tag));
		long h = sdk.createConnect("VV00000002", "admin", "secret22");

		sdk.c2d_get_devinfo_fun(h, "admin", "secret22", "s0", 0);
		String info = next(c2d);
		// A direct connect to VV00000002 returns info that starts with its id, the name Garage and
		// 4 channels.
		assertTrue(info, info.startsWith("info 200 s0 {\"dev_id\":\"VV00000002\",\"name\":\"Garage\",\"channels\":4"));
		assertEquals(0, sdk.ptzCtrl(h, 1, 0, 5, 3));
		assertEquals(0, sdk.reboot(h));

		sdk.c2d_set_pass_fun(h, "admin", "secret22", "changed22", "t");
		long h2 = 0;
		String back;
		try {
			assertEquals("200 t", next(set));
			// The old password now fails with 0, and the new one yields a handle.
			assertEquals(0, sdk.createConnect("VV00000002", "admin", "secret22"));
			h2 = sdk.createConnect("VV00000002", "admin", "changed22");
			assertTrue(h2 > 0);
		} finally {
			// The other tests need the old password back, even after a failed check.
			if (h2 <= 0) {
				// If a check failed before h2 was set, a connection with the changed password is
				// still needed to change it back.
				h2 = sdk.createConnect("VV00000002", "admin", "changed22");
			}
			sdk.c2d_set_pass_fun(h2, "admin", "changed22", "secret22", "back");
			back = next(set);
		}
		assertEquals("200 back", back);
		sdk.releaseConnect(h);
		sdk.releaseConnect(h2);
	}
}
