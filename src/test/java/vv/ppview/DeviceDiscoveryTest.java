/*
 * Drives LAN camera search, Wi-Fi set-up and LAN network settings through the shared
 * PpviewClientInterface singleton. Every asynchronous callback becomes a string on one queue, so
 * each test can assert results in the order they arrive. Listeners are registered before the call
 * that triggers them, and each test reads exactly as many results as it provoked. The Wi-Fi test
 * also checks the QR code as a JPEG image and listens to the audio written by the sound-based
 * set-up.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import com.google.gson.Gson;
import com.pano360.view_more.SaveParammeter;

import android.content.Context;
import vv.ppview.PpviewClientInterface.OnC2DCallbackListener;
import vv.ppview.PpviewClientInterface.OnDevNetIfCallbackListener;
import vv.tool.gsonclass.item_netif;

/** Jobs F1 (LAN search), F2 (Wi-Fi set-up) and F3 (network settings over the LAN) through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDiscoveryTest {
	/**
	 * The instance is shared by every test in the JVM, so each test installs its own listeners
	 * before calling it.
	 */
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new test object for each test method, so this queue starts empty in every
	 * test.
	 */
	private final BlockingQueue<String> got = new LinkedBlockingQueue<>();

	/**
	 * On a 30-second timeout this returns null rather than failing, so a missing result shows up
	 * as a failed comparison with null or as a NullPointerException.
	 */
	private String next() throws InterruptedException {
		return got.poll(30, TimeUnit.SECONDS);
	}

	private void listenNetif() {
		sdk.setOnDevNetIfCallback(new OnDevNetIfCallbackListener() {
			public void on_get_dev_netif_callback(int result, String json) {
				// Entries read as the status, a space, then the JSON; a null JSON prints as
				// "null", which the 401 case below expects.
				got.add(result + " " + json);
			}

			public void on_set_dev_netif_callback(int result) {
				got.add("set " + result);
			}
		});
	}

	@Test
	public void searchFindsEveryCamera() throws Exception {
		sdk.setOnC2DCallback(new OnC2DCallbackListener() {
			public void on_vv_search_dev_callback(String dev_info) {
				got.add(dev_info);
			}

			public void on_get_devinfo_callback(int result, String devname, String udid) {
			}

			public void on_create_connect_ip(long result, String user, String pass, Object tag) {
			}

			public void on_bind_ip(int result, long h) {
			}
		});
		assertEquals(0, sdk.vv_startsearch(context));
		assertEquals("{\"dev_id\":\"VV00000001\",\"name\":\"Front door\",\"ip\":\"127.0.0.1\",\"channels\":1}", next());
		assertEquals("{\"dev_id\":\"VV00000002\",\"name\":\"Garage\",\"ip\":\"127.0.0.1\",\"channels\":4}", next());
		assertEquals(0, sdk.vv_stopsearch());
		// Drops any results still queued from the first search, so the second search is judged
		// only on its own results.
		got.clear();
		assertEquals(0, sdk.vv_startsearch_sm(context));
		assertTrue(next().contains("VV00000001"));
		assertEquals(0, sdk.vv_stopsearch());
	}

	@Test
	public void wifiSetupSendsCredentialsQrCodeAndSound() throws Exception {
		SaveParammeter.getInstance().setStrUserName("alice");
		SaveParammeter.getInstance().setStrUserPass("alicepw");
		listenNetif();
		assertEquals(0, sdk.wifistartconfig(context, "HomeWifi", "wifipass"));
		item_netif netif = null;
		// The device may need several reads before it holds the new credentials, so this polls up
		// to 50 times, each poll waiting up to 30 seconds, until the SSID matches.
		for (int i = 0; i < 50 && (netif == null || !"HomeWifi".equals(netif.ssid)); i++) {
			sdk.getnetifsettings("VV00000002", "admin", "secret22");
			// substring(4) strips the three-digit status and its space; Gson turns a "null" body
			// into null, which keeps the loop going.
			netif = new Gson().fromJson(next().substring(4), item_netif.class);
		}
		sdk.wifistopconfig();
		assertEquals("HomeWifi", netif.ssid);
		assertEquals("wifipass", netif.secu_psk_pass);
		assertEquals("alice", netif.bind_user);

		byte[] out = new byte[64 * 1024];
		int len = sdk.getSetupQrcode("127.0.0.1", "en", "alice", "alicepw", "HomeWifi", "wifipass", out);
		// A JPEG always begins with the bytes 0xFF 0xD8; the masks compare them as unsigned
		// values.
		assertTrue(len > 0 && (out[0] & 0xff) == 0xff && (out[1] & 0xff) == 0xd8);
		BufferedImage qr = ImageIO.read(new ByteArrayInputStream(Arrays.copyOf(out, len)));
		// A square of at least the 21 modules of the smallest QR code.
		assertTrue(qr.getWidth() >= 21);
		assertEquals(qr.getWidth(), qr.getHeight());

		BlockingQueue<byte[]> pcm = new LinkedBlockingQueue<>();
		ShadowAudioTrack.OnAudioDataWrittenListener l = (track, data, format) -> pcm.add(data);
		// The listener is registered statically in Robolectric, so it is removed after use to keep
		// later tests from feeding this queue.
		ShadowAudioTrack.addAudioDataListener(l);
		sdk.startPlayInfo(sdk.getSetupQrcodeString("HomeWifi", "wifipass"));
		byte[] first = pcm.poll(30, TimeUnit.SECONDS);
		sdk.stopPlayInfo();
		ShadowAudioTrack.removeAudioDataListener(l);
		// The first written buffer must be exactly 3840 bytes long and must not begin with two
		// zero bytes.
		assertEquals(3840, first.length);
		assertTrue(first[0] != 0 || first[1] != 0);
	}

	@Test
	public void lanNetifSetThenGet() throws Exception {
		listenNetif();
		assertEquals(0, sdk.setnetifsettings("admin", "secret22", "{\"ssid\":\"Office\",\"secu_mode\":0}"));
		assertEquals("set 200", next());
		// This overload also passes the camera's IP address.
		sdk.getnetifsettings("VV00000002", "admin", "secret22", "127.0.0.1");
		assertEquals("200 {\"ssid\":\"Office\",\"secu_mode\":0}", next());
		// A wrong password gives status 401 with no JSON.
		sdk.getnetifsettings("VV00000002", "admin", "wrong");
		assertEquals("401 null", next());
		assertEquals(0, sdk.stopgetnetifsettings());
		assertEquals(0, sdk.stopsetnetifsettings());
	}
}
