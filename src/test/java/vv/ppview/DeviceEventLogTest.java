package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vv.tool.gsonclass.item_c2devents;
import vv.tool.gsonclass.item_sensorinfo;

/** Job G8: the device's event log and event pictures through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventLogTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

	private Object next() throws InterruptedException {
		Object o = got.poll(5, TimeUnit.SECONDS);
		assertNotNull("no callback", o);
		return o;
	}

	@SuppressWarnings("unchecked")
	private List<item_c2devents> events(long h, int mask, String name) throws InterruptedException {
		sdk.c2d_getEventLog_fun(h, 1, mask);
		return ((ArrayList<item_c2devents>) next()).stream().filter(e -> e.name.equals(name)).collect(Collectors.toList());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void sensorSwitchOnArmedChannelLogsSwitchAndAlarmWithPicture() throws Exception {
		sdk.SetAppInfo("http://127.0.0.1:9/", "appkey", "pass", "bound", "127.0.0.1", 8000, "secret", null);
		long h = sdk.createConnect("VV00000001", "admin", "admin123");
		sdk.setOnC2dSensorCallback(new PpviewClientInterface.OnC2dSensorCallback() {
			public void on_c2d_extSensorMatch(int r, ArrayList<item_sensorinfo> infos) { got.add(infos); }
			public void on_c2d_extSensorGetList(int r, ArrayList<item_sensorinfo> infos) { }
			public void on_c2d_extSensorRemove(int r, int chl, String id) { }
			public void on_c2d_extSensorSetInfo(int r, item_sensorinfo info) { got.add(r); }
			public void on_c2d_extSensorSetSubChlInfo(int r, int chl, String id, int sub, String name, int alarm) { }
			public void on_c2d_extSensorRemoteControlSwitch(int r, int chl, String id, int sub, int status) { got.add(r); }
		});
		sdk.setOnC2dLocalAlarmCallback(new PpviewClientInterface.OnC2dLocalAlarmCallback() {
			public void on_c2d_getLocalAlarmCallBack(int status) { }
			public void on_c2d_setLocalAlarmCallBack(int r, int status) { got.add(r); }
		});
		sdk.setOnC2dEventCallback(new PpviewClientInterface.OnC2dEventCallback() {
			public void on_c2d_getEventLogCallBack(int r, ArrayList<item_c2devents> events) { got.add(events); }
			public void on_c2d_getEventPicCallBack(int r, String path, int index) { got.add(r); }
		});

		sdk.c2d_extSensorMatch_fun(h, 1);
		item_sensorinfo s = ((ArrayList<item_sensorinfo>) next()).get(0);
		s.name = "Garden gate";
		s.is_alarm = 1;
		sdk.c2d_extSensorSetInfo_fun(h, s);
		assertEquals(200, next());
		sdk.c2d_setLocalAlarm_fun(h, 1, 1);
		assertEquals(200, next());
		sdk.c2d_extSensorRemoteControlSwitch_fun(h, 1, s.sensor_id, 0, 1);
		assertEquals(200, next());

		List<item_c2devents> all = events(h, 0, "Garden gate");
		assertEquals(2, all.size());
		assertEquals(2, all.get(0).event_type);
		assertEquals(1, all.get(1).event_type);
		assertEquals(1, all.get(1).chl_id);
		List<item_c2devents> alarms = events(h, 1, "Garden gate");
		assertEquals(1, alarms.size());

		File pic = File.createTempFile("event", ".jpg");
		pic.deleteOnExit();
		sdk.c2d_getEventPic_fun(h, 0, alarms.get(0).event_id, 0, pic.getPath());
		assertEquals(200, next());
		assertTrue(ImageIO.read(pic).getWidth() > 0);
		sdk.releaseConnect(h);
	}
}
