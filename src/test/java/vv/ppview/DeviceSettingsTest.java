/*
 * Exercises settings calls on camera VV00000001 over one connection handle, opened before every
 * test and released after it. Each test registers the listener group it needs on the shared
 * PpviewClientInterface singleton, fires a *_fun request, and reads the asynchronous answer from
 * one queue. Most settings are checked as a round trip: read, change, write, then read again.
 * Listeners queue either the data object itself or a short string, so each cast in a test must
 * match the callback it has just provoked.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_c2devents;
import vv.tool.gsonclass.item_netif;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.gsonclass.item_sensorinfo;

/** Jobs G1 to G8: device settings through the native stand-in's camera VV00000001. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();
	/**
	 * Connection handle set by connect(); a positive value marks a live connection.
	 */
	private long h;

	@Before
	public void connect() {
		// App info is set before connecting; createConnect then returns the handle that every
		// *_fun call takes.
		sdk.SetAppInfo("http://127.0.0.1:9/", "appkey", "pass", "bound", "127.0.0.1", 8000, "secret", null);
		h = sdk.createConnect("VV00000001", "admin", "admin123");
		assertTrue(h > 0);
	}

	@After
	public void release() {
		// Runs even when a test fails, so the handle is freed for the next test;
		// releasedHandleIsRefused has already released it by this point.
		sdk.releaseConnect(h);
	}

	private Object next() throws InterruptedException {
		Object o = got.poll(30, TimeUnit.SECONDS);
		// Unlike a plain poll, a missing callback fails the test at once with a clear message.
		assertNotNull("no callback", o);
		return o;
	}

	/**
	 * Asks for channel 1's sensor list and returns the entry with the given id, or null once it is
	 * gone. The next queued object must be that list, so any earlier result has to be read first.
	 */
	@SuppressWarnings("unchecked")
	private item_sensorinfo listed(String id) throws InterruptedException {
		sdk.c2d_extSensorGetList_fun(h, 1, 0);
		for (item_sensorinfo s : (ArrayList<item_sensorinfo>) next())
			if (s.sensor_id.equals(id)) return s;
		return null;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sensorsArePairedSetAndRemoved() throws Exception {
		sdk.setOnC2dSensorCallback(new PpviewClientInterface.OnC2dSensorCallback() {
			public void on_c2d_extSensorMatch(int r, ArrayList<item_sensorinfo> infos) { got.add(infos); }
			public void on_c2d_extSensorGetList(int r, ArrayList<item_sensorinfo> infos) { got.add(infos); }
			public void on_c2d_extSensorRemove(int r, int chl, String id) { got.add(r); }
			public void on_c2d_extSensorSetInfo(int r, item_sensorinfo info) { got.add(r); }
			public void on_c2d_extSensorSetSubChlInfo(int r, int chl, String id, int sub, String name, int alarm) { got.add(r); }
			public void on_c2d_extSensorRemoteControlSwitch(int r, int chl, String id, int sub, int status) { got.add(r); }
		});
		sdk.setOnC2dEventCallback(new PpviewClientInterface.OnC2dEventCallback() {
			public void on_c2d_getEventLogCallBack(int r, ArrayList<item_c2devents> events) { got.add(events); }
			public void on_c2d_getEventPicCallBack(int r, String path, int index) { got.add(r); }
		});
		sdk.c2d_extSensorMatch_fun(h, 1);
		// Pairing on channel 1 answers with a list; the first paired sensor is the one changed
		// here and removed later.
		item_sensorinfo s = ((ArrayList<item_sensorinfo>) next()).get(0);
		assertEquals(1, s.chl_id);
		s.name = "Window";
		s.preset = 3;
		s.is_alarm = 1;
		sdk.c2d_extSensorSetInfo_fun(h, s);
		// Set calls queue only the status, which is 200 on success.
		assertEquals(200, next());
		// Sub-channel 0 is renamed here, and the event log search below looks for this name.
		sdk.c2d_extSensorSetSubChlInfo_fun(h, 1, s.sensor_id, 0, "Left pane", 1);
		assertEquals(200, next());
		sdk.c2d_extSensorRemoteControlSwitch_fun(h, 1, s.sensor_id, 0, 1);
		assertEquals(200, next());
		// G8: the switch is in the channel's event log (type 2), and its picture is a JPEG.
		sdk.c2d_getEventLog_fun(h, 1, 0);
		// findFirst().get() throws when no event of type 2 carries the sub-channel name, which
		// fails the test.
		item_c2devents e = ((ArrayList<item_c2devents>) next()).stream()
				.filter(x -> x.name.equals("Left pane") && x.event_type == 2).findFirst().get();
		assertEquals(1, e.chl_id);
		File pic = File.createTempFile("event", ".jpg");
		pic.deleteOnExit();
		// The picture is written to the temp file's path before the 200 result arrives.
		sdk.c2d_getEventPic_fun(h, 0, e.event_id, 0, pic.getPath());
		assertEquals(200, next());
		// The first JPEG reader decodes image 0; a positive width shows that the file holds a
		// readable picture.
		ImageReader jpeg = ImageIO.getImageReadersByFormatName("jpeg").next();
		jpeg.setInput(ImageIO.createImageInputStream(pic));
		assertTrue(jpeg.read(0).getWidth() > 0);
		// Reading the list again shows that the name, preset and alarm flag set earlier were kept.
		item_sensorinfo l = listed(s.sensor_id);
		assertEquals("Window", l.name);
		assertEquals(3, l.preset);
		assertEquals(1, l.is_alarm);

		sdk.c2d_extSensorRemove_fun(h, 1, s.sensor_id);
		assertEquals(200, next());
		// A removed sensor no longer appears, so listed returns null.
		assertNull(listed(s.sensor_id));
	}

	@Test
	public void alarmConfigAndArmingRoundTrip() throws Exception {
		sdk.setOnC2dAlarmCfgCallback(new PpviewClientInterface.OnC2dAlarmCfgCallback() {
			public void on_c2d_getAlarmCfgCallBack(int r, item_alarm_cfg cfg) { got.add(cfg); }
			public void on_c2d_setAlarmCfgCallBack(int r, item_alarm_cfg cfg) { got.add(r); }
		});
		// Reads, edits and writes the alarm config for channel 1, then reads it again to confirm
		// that the enabled flag and the sensitivity of 70 were stored.
		sdk.c2d_getAlarmCfg_fun(h, 1);
		item_alarm_cfg cfg = (item_alarm_cfg) next();
		cfg.enabled = 1;
		cfg.sensitivity = 70;
		sdk.c2d_setAlarmCfg_fun(h, 1, cfg);
		assertEquals(200, next());
		sdk.c2d_getAlarmCfg_fun(h, 1);
		cfg = (item_alarm_cfg) next();
		assertEquals(1, cfg.enabled);
		assertEquals(70, cfg.sensitivity);

		sdk.setOnC2dLocalAlarmCallback(new PpviewClientInterface.OnC2dLocalAlarmCallback() {
			public void on_c2d_getLocalAlarmCallBack(int status) { got.add("armed " + status); }
			public void on_c2d_setLocalAlarmCallBack(int r, int status) { got.add(r + " " + status); }
		});
		// Arming channel 1 answers with the status and the armed state, which the get call then
		// reads back.
		sdk.c2d_setLocalAlarm_fun(h, 1, 1);
		assertEquals("200 1", next());
		sdk.c2d_getLocalAlarm_fun(h, 1);
		assertEquals("armed 1", next());
	}

	private void sdCardListener() {
		sdk.setOnC2dSDCardCallback(new PpviewClientInterface.OnC2dSDCardCallback() {
			public void on_c2d_getSdcardInfoCallBack(int r, item_sdcard_info card) {
				// A null card yields "info" plus the status, so a refused call is visible;
				// otherwise the size and the used space are reported.
				got.add(card == null ? "info " + r : "size " + card.size + " use " + card.use);
			}
			public void on_c2d_formatSdcardCallBack(int r) { got.add("formatted " + r); }
			public void on_c2d_formatSdcardProCallBack(int percent) { got.add("progress " + percent); }
		});
	}

	/** Skips the progress calls starting with prefix: the last of them, and the call after them. */
	private String lastProgress(String prefix) throws InterruptedException {
		// If the first result does not begin with prefix, last stays null and the returned text
		// reads "null, " followed by that result.
		String step, last = null;
		while ((step = (String) next()).startsWith(prefix))
			last = step;
		return last + ", " + step;
	}

	@Test
	public void sdCardFormatEmptiesIt() throws Exception {
		sdCardListener();
		sdk.c2d_getSDInfo_fun(h);
		// Before formatting, the card reports size 32768 with any used amount.
		assertTrue(((String) next()).startsWith("size 32768 use "));
		sdk.c2d_formatSdcard_fun(h);
		// Progress calls are skipped up to the last one, which must be 100, followed by the 200
		// result.
		assertEquals("progress 100, formatted 200", lastProgress("progress "));
		sdk.c2d_getSDInfo_fun(h);
		// After formatting, the used space is 0 and the size is unchanged.
		assertEquals("size 32768 use 0", next());
	}

	@Test
	public void firmwareUpgradeReportsProgress() throws Exception {
		sdk.setOnC2dUpgradeFirmwareCallback(new PpviewClientInterface.OnC2dUpgradeFirmwareCallback() {
			public void on_c2d_UpgradeFirmwareCallBack(int r) { got.add("upgraded " + r); }
			public void on_c2d_UpgradeProgressCallBack(int p) { got.add("upgrade " + p); }
			public void on_c2d_DownloadResultCallBack(int r) { got.add("downloaded " + r); }
			public void on_c2d_DownloadProgressCallBack(int p) { got.add("download " + p); }
		});
		// Results are queued in two phases: download progress and its result, then upgrade
		// progress and its result.
		sdk.c2d_UpgradeFirmware_fun(h, "http://127.0.0.1/fw.bin", "0123abcd");
		assertEquals("download 100, downloaded 200", lastProgress("download "));
		assertEquals("upgrade 100, upgraded 200", lastProgress("upgrade "));
		// One more upgrade result of 200 is expected after the one that ended the progress run.
		assertEquals("upgraded 200", next());
	}

	@Test
	public void recordScheduleRoundTrip() throws Exception {
		sdk.setOnC2dRectrlScheduleCallback(new PpviewClientInterface.OnC2dRectrlScheduleCallback() {
			public void on_c2d_getRectrlScheduleCallBack(int r, c2d_rec_schedules s) { got.add(s); }
			public void on_c2d_setRectrlScheduleCallBack(int r, c2d_rec_schedules s) { got.add(r); }
		});
		sdk.c2d_getRectrlSchedule_fun(h, 1);
		c2d_rec_schedules s = (c2d_rec_schedules) next();
		// The schedule as first read has width 1280, before anything is changed.
		assertEquals(1280, s.timing_schedule.width);
		s.timing_schedule.enabled = 1;
		s.timing_schedule.rec_time = 30;
		sdk.c2d_setRectrlSchedule_fun(h, 1, s);
		assertEquals(200, next());
		sdk.c2d_getRectrlSchedule_fun(h, 1);
		s = (c2d_rec_schedules) next();
		assertEquals(1, s.timing_schedule.enabled);
		assertEquals(30, s.timing_schedule.rec_time);
	}

	@Test
	public void wifiScanAndNetworkSettings() throws Exception {
		// The lambda reads the first two scanned networks, so the scan must return at least two.
		sdk.setOnC2DScanWifiCallback((r, wifi) -> got.add(wifi.list.get(0).ssid + "," + wifi.list.get(1).ssid));
		sdk.c2d_scanWifiList_fun(h);
		assertEquals("HomeNet,Guest", next());

		sdk.setOnC2dSetNetifCallback(r -> got.add(r));
		sdk.setOnC2dGetNetifCallback((r, info) -> got.add(info.ssid + " " + info.ip));
		item_netif netif = new item_netif();
		netif.ssid = "Guest";
		netif.ip = "127.0.0.2";
		// Sets only the SSID and IP on a fresh item_netif, then reads them back.
		sdk.c2d_setNetif_fun(h, netif);
		assertEquals(200, next());
		sdk.c2d_getNetif_fun(h);
		assertEquals("Guest 127.0.0.2", next());
	}

	@Test
	public void mirrorTimeZoneAppStatusAndPreConnect() throws Exception {
		sdk.setOnC2dImageMirrorCallback(new PpviewClientInterface.OnC2dImageMirrorCallback() {
			public void on_c2d_setImageMirrorCallBack(int r, int mode) { got.add(r); }
			public void on_c2d_getImageMirrorCallBack(int r, int mode) { got.add("mirror " + mode); }
		});
		sdk.c2d_setImageMirror_fun(h, 1, 1);
		assertEquals(200, next());
		sdk.c2d_getImageMirror_fun(h, 1);
		assertEquals("mirror 1", next());

		sdk.setOnC2dTimeZoneCallback(new PpviewClientInterface.OnC2dTimeZoneCallback() {
			public void on_c2d_getTimeZoneCallBack(int zone) { got.add("zone " + zone); }
			public void on_c2d_setTimeZoneCallBack(int r, int zone) { got.add(r); }
		});
		// Negative zone values round-trip unchanged.
		sdk.c2d_setTimeZone_fun(h, -5);
		assertEquals(200, next());
		sdk.c2d_getTimeZone_fun(h);
		assertEquals("zone -5", next());

		// These two calls answer synchronously with 200 instead of through a listener.
		assertEquals(200, sdk.switchAppStatus(1));
		c2d_setPreConnectUUID pre = new c2d_setPreConnectUUID();
		pre.uuids = new ArrayList<>(Arrays.asList("VV00000001", "VV00000002"));
		assertEquals(200, sdk.setPreConnectUUIDs(pre));
	}

	@Test
	public void releasedHandleIsRefused() throws Exception {
		sdCardListener();
		// Releasing first means the SD request runs on a closed handle; the callback then gets no
		// card and status -1.
		sdk.releaseConnect(h);
		sdk.c2d_getSDInfo_fun(h);
		assertEquals("info -1", next());
	}
}
