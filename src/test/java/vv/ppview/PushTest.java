/*
 * Covers the push paths of PpviewClientInterface: tag registration and the stopped flag, the push
 * client kept alive by a repeating alarm that starts PollingService, decoding of server push
 * messages into listener calls, and the HTTPS relation update sent to a PusherServer. Server
 * pushes go through decode_push_s2c_json, which calls both the full OnS2CPushCallback and any
 * per-message listeners that are set. The heartbeat counter in pushlib is shared with the service,
 * so the polling test reads it relative to a base value.
 */
package vv.ppview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import cloudstub.CloudServer;
import cloudstub.PusherServer;
import vv.jnilib.pushlib;
import vv.tool.c2sgsonclass.HTTPSRet;
import vv.tool.c2sgsonclass.RelationUpdateBean;
import vv.tool.gsonclass.EventListItem;
import vv.tool.tool.PollingService;
import vv.tool.tool.tool_md5;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void jpushTagsAndStoppedState() {
		List<List<String>> tags = new ArrayList<>();
		// An empty tag string sets no tags, so the callback is never called.
		sdk.init_push(app, "", (code, alias, set) -> tags.add(new ArrayList<>(set)));
		assertTrue(tags.isEmpty());
		assertFalse(sdk.isPushStopped(app));

		// Duplicate tags are dropped and order is kept, so "a,b,a" gives a single callback with a
		// and b.
		sdk.init_push(app, "a,b,a", (code, alias, set) -> tags.add(new ArrayList<>(set)));
		assertEquals(Arrays.asList(Arrays.asList("a", "b")), tags);

		// The stopped state is read back through isPushStopped after each change.
		sdk.stop_push(app);
		assertTrue(sdk.isPushStopped(app));
		sdk.resume_push(app);
		assertFalse(sdk.isPushStopped(app));
	}

	@Test
	public void pushClientPollsWhileInited() throws Exception {
		BlockingQueue<String> results = new LinkedBlockingQueue<>();
		sdk.setOnC2sVVPushCallback(new PpviewClientInterface.OnC2sVVPushCallback() {
			public void on_c2s_pushInitCallBack(int res) {
				results.add("init " + res);
			}

			public void on_c2s_pushUnInitCallBack(int res) {
				results.add("uninit " + res);
			}
		});
		String mac = app.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
		// The client id is the pushlib id followed by the MD5 of the package name joined to the
		// Wi-Fi MAC address.
		assertEquals(pushlib.getID(app) + tool_md5.getMD5Str(app.getPackageName() + mac), sdk.getCid(app));

		// push_init returns 0 at once and reports its own result later through the init listener.
		assertEquals(0, sdk.push_init(app, "127.0.0.1", 9000, "user", "key", "pass"));
		assertEquals("init 0", results.poll(30, TimeUnit.SECONDS));
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// Starting the client schedules a repeating alarm every 180000 ms that starts
		// PollingService.
		assertEquals(180_000L, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), intent.getComponent().getClassName());

		// The service beats on its own thread; each poll here beats once too, so the count
		// runs one ahead of the polls once the service has beaten.
		int base = pushlib.getInstance().pushTouchHb();
		// Creating and starting the service with the alarm's intent makes it beat on its own
		// thread.
		Robolectric.buildService(PollingService.class, intent).create().startCommand(0, 1);
		int polls = 0, count;
		// Worked example: with base 5, the first poll reads 6, which equals base + 1, so the loop
		// goes on. Once the service has beaten, the second poll reads 8, the loop stops, and 8
		// equals base + polls + 1. The loop gives up after 1500 polls of 20 ms each.
		do {
			Thread.sleep(20);
			count = pushlib.getInstance().pushTouchHb();
			polls++;
		} while (count == base + polls && polls < 1500);
		// Exactly one beat from the service is allowed before the loop sees it.
		assertEquals(base + polls + 1, count);

		assertEquals(0, sdk.push_uninit(app));
		assertEquals("uninit 200", results.poll(30, TimeUnit.SECONDS));
		// Uninit cancels the alarm set at init.
		assertNull(alarms.getNextScheduledAlarm());
		// A client that is not started fails, and that result is passed on as it is.
		sdk.push_uninit(app);
		assertEquals("uninit -1", results.poll(30, TimeUnit.SECONDS));
	}

	@Test
	public void serverPushesReachBothListeners() {
		List<String> got = new ArrayList<>();
		sdk.SetOnS2CPushCallback(new PpviewClientInterface.OnS2CPushCallback() {
			public void on_s2c_dev_status(String dev_id, int status) {
				got.add("dev_status " + dev_id + " " + status);
			}

			public void on_s2c_dev_list_changed() {
				got.add("dev_list_changed");
			}

			public void on_s2c_cam_list_changed(int cams_sn) {
				got.add("cam_list_changed " + cams_sn);
			}

			public void on_s2c_event(EventListItem event) {
				got.add("event " + event.event_id + " " + event.cam_id + " " + event.time);
			}

			public void on_s2c_cam_alert_status_changed(String dev_id, String cam_id, String cam_name, int status) {
				got.add("alert " + dev_id + " " + cam_id + " " + cam_name + " " + status);
			}

			public void on_s2c_event_pic_uploaded(String event_id) {
				got.add("pic " + event_id);
			}

			public void on_s2c_friend_list_changed(int event_type, String relation_user, int relation_type) {
				got.add("friend " + event_type + " " + relation_user + " " + relation_type);
			}

			public void on_s2c_req_cam_share(int new_req_num) {
				got.add("share_req " + new_req_num);
			}

			public void on_s2c_disable_alert_event(String cam_id) {
				got.add("disable_alert " + cam_id);
			}

			public void on_s2c_disable_low_power(String cam_id) {
				got.add("low_power " + cam_id);
			}

			public void on_s2c_cam_private_status_changed(String dev_id, String cam_id, int chl_id, int status) {
				got.add("private " + dev_id + " " + cam_id + " " + chl_id + " " + status);
			}

			public void on_s2c_dev_binded_by_another_user(String dev_id, String bind_user) {
				got.add("bound_by " + dev_id + " " + bind_user);
			}

			public void on_s2c_dev_binded(String dev_id) {
				got.add("bound " + dev_id);
			}

			public void on_s2c_usr_pass_changed(String tag) {
				got.add("pass_changed [" + tag + "]");
			}
		});
		// Per-message listeners exist only for the first six message kinds, so each of those
		// produces two entries, the full listener's entry first.
		sdk.SetOnS2cDevStatusCallback((dev_id, status) -> got.add("1 dev_status " + dev_id));
		sdk.SetOnS2cDevListChangedCallback(() -> got.add("1 dev_list_changed"));
		sdk.SetOnS2cCamListChangedCallback(cams_sn -> got.add("1 cam_list_changed " + cams_sn));
		sdk.SetOnS2cEventCallback(event -> got.add("1 event " + event.event_id));
		sdk.SetOnS2cCamAlertStatusChangedCallback((dev_id, cam_id, cam_name, status) -> got.add("1 alert " + cam_id));
		sdk.SetOnS2cEventPicUploadedCallback(event_id -> got.add("1 pic " + event_id));

		// the event that the cloud stand-in keeps for an alert posted by its device side
		JsonObject event = new CloudServer("appkey", "apppass").events.postEvent("CAM1", 2, null);
		// postEvent returns the stored event as JSON, which is embedded whole in the s2c.event
		// message; its time field is expected back in the listener output.
		for (String push : new String[] {
				"{'msg':'s2c.dev_status','dev_id':'DEV1','status':1}",
				"{'msg':'s2c.dev_list_changed'}",
				"{'msg':'s2c.cam_list_changed','cams_sn':7}",
				"{'msg':'s2c.event','event':" + event + "}",
				"{'msg':'s2c.cam_alert_status_changed','status':0,'dev_id':'DEV1','cam_id':'CAM1','cam_name':'door'}",
				"{'msg':'s2c.event_pic_uploaded','event_id':'EV1'}",
				"{'msg':'s2c.user_relations','event':{'event_type':1,'relation_user':'bob','relation_type':2}}",
				"{'msg':'s2c.req_cam_share','new_req_num':3}",
				"{'msg':'s2c.disable_alert_event','cam_id':'CAM1'}",
				"{'msg':'s2c.disable_cam_low_power','cam_id':'CAM1'}",
				"{'msg':'s2c.cam_private_status_changed','cam_id':'CAM1','dev_id':'DEV1','chl_id':1,'status':1}",
				"{'msg':'s2c.dev_binded_by_another_user','dev_id':'DEV1','bind_user':'bob'}",
				"{'msg':'s2c.dev_binded','dev_id':'DEV1'}",
				"{'msg':'s2c.usr_pass_changed','tag':'cid'}",
				"{'msg':'s2c.usr_pass_changed'}",
				// a required field missing, and a message that is no JSON object: both dropped
				"{'msg':'s2c.dev_status','dev_id':'DEV1'}",
				"not json" }) {
			// Single quotes keep the samples readable; they are swapped for double quotes before
			// decoding.
			sdk.decode_push_s2c_json(push.replace('\'', '"'));
		}
		// A password change without a tag reaches the listener with an empty tag rather than null.
		// The two dropped messages add nothing, so the list ends at the second password change.
		assertEquals(Arrays.asList(
				"dev_status DEV1 1", "1 dev_status DEV1",
				"dev_list_changed", "1 dev_list_changed",
				"cam_list_changed 7", "1 cam_list_changed 7",
				"event EV1 CAM1 " + event.get("time"), "1 event EV1",
				"alert DEV1 CAM1 door 0", "1 alert CAM1",
				"pic EV1", "1 pic EV1",
				"friend 1 bob 2",
				"share_req 3",
				"disable_alert CAM1",
				"low_power CAM1",
				"private DEV1 CAM1 1 1",
				"bound_by DEV1 bob",
				"bound DEV1",
				"pass_changed [cid]",
				"pass_changed []"), got);
	}

	@Test
	public void pushRelationsGoOverHttps() throws Exception {
		PusherServer server = new PusherServer();
		try {
			PpviewHTTPSInterface https = PpviewHTTPSInterface.getInstance();
			BlockingQueue<HTTPSRet> rets = new LinkedBlockingQueue<>();
			https.SetOnC2sPusherRelationUpdateCallback(rets::add);
			RelationUpdateBean.Devices dev = new RelationUpdateBean.Devices();
			dev.dev_id = "DEV1";
			dev.chl_id = 1;
			dev.name = "door";
			ArrayList<RelationUpdateBean.Devices> devices = new ArrayList<>(Arrays.asList(dev));
			https.setCer(server.certificate());
			// An empty server address fails synchronously with -1 and sends no request.
			https.setSvr("");
			assertEquals(-1, https.c2s_pusher_relation_update("cid-e4", devices));

			https.setSvr(server.address());
			// A return of 0 means the request was sent. The outcome arrives later through the
			// callback as an HTTPSRet carrying the API name and the HTTP status.
			assertEquals(0, https.c2s_pusher_relation_update("cid-e4", devices));
			HTTPSRet ret = rets.poll(30, TimeUnit.SECONDS);
			assertEquals("pusher.relation.update", ret.api);
			assertEquals(200, ret.code);
			// The server keeps relations by client id, so the posted device can be read back from
			// it.
			RelationUpdateBean.Devices kept = server.relations("cid-e4").get(0);
			assertEquals("DEV1 1 door", kept.dev_id + " " + kept.chl_id + " " + kept.name);

			// A path the server does not serve: an error status with an HTML body.
			https.setSvr(server.address() + "/none");
			// The call still returns 0; the 404 arrives only through the callback.
			assertEquals(0, https.c2s_pusher_relation_update("cid-e4", devices));
			assertEquals(404, rets.poll(30, TimeUnit.SECONDS).code);
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}
}
