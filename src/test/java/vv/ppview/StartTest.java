/*
 * Checks the SDK's start-up and how it gates cloud calls. Cloud calls answer -1 until SetAppInfo
 * accepts a full set of app values; after that, a call starts and reports its result through its
 * callback, and a device handle works only until release.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vv.jnilib.onviflib;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsAndGatesCloudCallsOnAppInfo() throws Exception {
		PpviewClientInterface sdk = PpviewClientInterface.getInstance();
		assertNotNull(onviflib.getInstance());

		// With a null app key, address and secret, SetAppInfo is expected to refuse, so the next
		// two calls stay at -1.
		assertFalse(sdk.SetAppInfo("http://127.0.0.1:9/", null, "pass", "bound", null, 0, null, null));
		assertEquals(-1, sdk.c2s_get_regverify_type_fun());
		assertEquals(-1, sdk.c2s_login_fun("user", "pass"));

		assertTrue(sdk.SetAppInfo("http://127.0.0.1:9/", "appkey", "pass", "bound", "127.0.0.1", 8000, "secret", null));
		// Nothing listens on port 9; the thread has ended once the refusal is reported.
		BlockingQueue<String> got = new LinkedBlockingQueue<>();
		sdk.setOnRegisterTypeCallback((result, type) -> got.add(result + " " + type));
		assertEquals(0, sdk.c2s_get_regverify_type_fun());
		// Result and type are both -1 for the refused connection, and they come in on the
		// callback's thread.
		assertEquals("-1 -1", got.poll(30, TimeUnit.SECONDS));

		long handle = sdk.createConnect("VV00000001", "admin", "admin123");
		assertEquals(0, sdk.reboot(handle));
		sdk.release();
		// The handle from createConnect answers -1 once release has run.
		assertEquals(-1, sdk.reboot(handle));
	}
}
