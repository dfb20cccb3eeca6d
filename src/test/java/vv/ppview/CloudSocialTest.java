/*
 * Exercises PpviewClientInterface's friend, sharing, event, event page and camera state calls
 * against a CloudServer that is started once for the class and holds users, bound devices and
 * posted events. As in the device tests, each listener, whether a lambda in setUp or an override
 * at the end, adds an Object array headed by a name to calls. The helpers next, expect and list
 * pop those entries in arrival order. Some steps seed the server directly through server.events
 * and then check through the SDK, some call the SDK and then read server state, and the event page
 * test fetches the URLs the SDK builds over plain HTTP.
 */
package vv.ppview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.EventApi;
import cloudstub.Picture;
import cloudstub.User;
import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_relations;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.gsonclass.s2c_get_cam_list;
import vv.tool.gsonclass.user;

/** D1 to D5: friends, sharing, events, event pages and camera states against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSocialTest implements PpviewClientInterface.OnC2sFriendCallback,
		PpviewClientInterface.OnC2sShareCallback, PpviewClientInterface.OnC2sRequestShareCallback,
		PpviewClientInterface.OnC2sSetCamAlertStatusCallback {
	private static CloudServer server;
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			server = new CloudServer("appkey", "apppass");
			server.start();
		}
		// The last argument, built from the server URL, is an event path; the device tests pass
		// null there.
		sdk.SetAppInfo(server.url(), "appkey", "apppass", "bound", null, 0, null, server.url() + "event");
		sdk.setOnC2sFriendCallback(this);
		sdk.setOnC2sShareCallback(this);
		sdk.setOnC2sRequestShareCallback(this);
		sdk.setOnC2sGetCamShareReqCountCallback((r, count) -> calls.add(new Object[] {"reqCount", r, count}));
		sdk.setOnCamListCallback(null);
		// camList reads exactly one "cams" entry per request, and that entry comes from this
		// listener.
		sdk.setOnCamListExCallback((r, json) -> calls.add(new Object[] {"cams", r, json}));
		sdk.SetOnC2sGetUnreadEventCountCallback((r, count) -> calls.add(new Object[] {"unread", r, count}));
		sdk.SetOnC2sGetEventListCallback((r, json, id) -> calls.add(new Object[] {"list", r, json, id}));
		sdk.SetOnC2sGetNewEventListCallback((r, json) -> calls.add(new Object[] {"new", r, json}));
		sdk.SetOnC2sGetCamEventListCallback((r, json, id) -> calls.add(new Object[] {"camList", r, json, id}));
		sdk.SetOnC2sGetCamNewEventListCallback((r, json) -> calls.add(new Object[] {"camNew", r, json}));
		sdk.SetOnC2sSetAllEventsReadedCallback(r -> calls.add(new Object[] {"readed", r}));
		sdk.SetOnC2sGetCamAlertStatusCallback((r, cam, status) -> calls.add(new Object[] {"alert", r, cam, status}));
		sdk.SetOnC2sSetCamAlertStatusCallback(this);
		sdk.setOnC2sDisableCamAlertEventCallback((r, dev, cam) -> calls.add(new Object[] {"stopAlert", r, dev, cam}));
		sdk.setOnC2sDisableCamLowPowerCallback((r, dev, cam) -> calls.add(new Object[] {"lowPower", r, dev, cam}));
		sdk.setOnC2sSetCamPrivateStatusCallback((r, cam, status) -> calls.add(new Object[] {"private", r, cam, status}));
		// The lambda stores info before dev, so list("firmware") returns the info object at index
		// 2.
		sdk.setOnC2sGetDevFirmwareInfoCallback((r, dev, info) -> calls.add(new Object[] {"firmware", r, info, dev}));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A user with password "pw" whose nick is its name in capitals, with one-channel devices. */
	private static void user(String name, String... devices) {
		// The nick is the name in capitals, so the owner lookup for cal's device reports "CAL";
		// each device's password is its id plus "pass", such as S1pass.
		server.users.put(name, new User(name, CloudServer.md5("pw"), name.toUpperCase(), null, null));
		for (String dev : devices) {
			server.devices.bindCamera(name, dev, "admin", dev + "pass", 1, Picture.digits("1"));
		}
	}

	private Object[] next() throws InterruptedException {
		// Returns null after 30 seconds with no callback, and the assertion turns that into the
		// "no callback" failure.
		Object[] call = calls.poll(30, TimeUnit.SECONDS);
		assertNotNull("no callback", call);
		return call;
	}

	private void expect(Object... call) throws InterruptedException {
		assertArrayEquals(call, next());
	}

	/** The result of a call that answers with a list, after checking its name and result. */
	private Object list(String name) throws InterruptedException {
		Object[] call = next();
		// Only the name and result are checked here; the payload at index 2 is returned for the
		// caller to cast to its listener's type, such as a JSON String or a List.
		assertArrayEquals(new Object[] {name, 200}, new Object[] {call[0], call[1]});
		return call[2];
	}

	/** The user's camera list as "id user/pass ...". */
	private String camList(String user) throws InterruptedException {
		sdk.c2s_get_cam_list_ex_fun(user, "pw");
		StringBuilder s = new StringBuilder();
		// Each camera shows its device credentials, so a shared camera appears in the viewer's
		// list with the owner's user and password.
		for (cam_item c : new Gson().fromJson((String) list("cams"), s2c_get_cam_list.class).cams) {
			s.append(c.id).append(' ').append(c.dev_user).append('/').append(c.dev_pass).append(' ');
		}
		return s.toString().trim();
	}

	private String relations(String user) throws InterruptedException {
		sdk.c2s_get_user_relations_fun(user, "pw");
		StringBuilder s = new StringBuilder();
		// Each entry shows the other user, the relation type and the memo, which prints as null
		// when none was set.
		for (Object o : (List<?>) list("friends")) {
			item_relations r = (item_relations) o;
			s.append(r.relation_user).append(' ').append(r.relation_type).append(' ').append(r.memo).append(';');
		}
		return s.toString();
	}

	/** The ids of an event list's events, in its order. */
	private String events(String name) throws InterruptedException {
		StringBuilder s = new StringBuilder();
		// Only the ids are kept, in list order, and the assertions expect the newest first.
		for (JsonElement e : JsonParser.parseString((String) list(name)).getAsJsonObject().getAsJsonArray("events")) {
			s.append(e.getAsJsonObject().get("event_id").getAsString()).append(' ');
		}
		return s.toString().trim();
	}

	private static String id(JsonObject event) {
		return event.get("event_id").getAsString();
	}

	/** The page's HTML, or its HTTP status when that is not 200. */
	private static String open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A status other than 200 comes back as text, such as "403", so a test can assert a
		// refusal with assertEquals.
		if (conn.getResponseCode() != 200) {
			return String.valueOf(conn.getResponseCode());
		}
		// This is an exact match, including the lowercase charset parameter.
		assertEquals("text/html; charset=utf-8", conn.getContentType());
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void friendsAskAcceptNoteAndRemove() throws Exception {
		user("ann");
		user("ben");
		// ann asks ben with type 1, and ben's list then holds ann with type 2 and no memo.
		sdk.c2s_add_user_relation_fun("ann", "pw", "ben", 1);
		expect("add", 200, "ben", 1);
		assertEquals("ann 2 null;", relations("ben"));
		// Repeating the identical request is refused with 409.
		sdk.c2s_add_user_relation_fun("ann", "pw", "ben", 1);
		expect("add", 409, "ben", 1);
		sdk.c2s_add_user_relation_fun("ben", "pw", "ann", 3);
		expect("add", 200, "ann", 3);
		// ann's own list shows the type and memo she set on ben.
		sdk.c2s_modify_user_relation_fun("ann", "pw", "ben", 3, "from work");
		expect("modify", 200, "ben", 3, "from work");
		assertEquals("ben 3 from work;", relations("ann"));
		// Only ben removes the relation, yet ann's list ends up empty, so a removal clears both
		// sides.
		sdk.c2s_remove_user_relation_fun("ben", "pw", "ann");
		expect("remove", 200, "ann");
		assertEquals("", relations("ann"));
	}

	@Test
	public void sharesACameraByListAndByRequest() throws Exception {
		user("cal", "S1");
		user("dan");
		item_sharelist share = new item_sharelist();
		share.dev_id = "S1";
		share.cam_id = "S1";
		// Sharing by list needs no request: dan's camera list then shows S1 with cal's device
		// credentials.
		sdk.c2s_share_setShareCamList_fun("cal", "pw", "dan", new ArrayList<>(List.of(share)));
		expect("setShares", 200);
		sdk.c2s_share_getShareCamList_fun("cal", "pw", "dan");
		item_sharelist got = (item_sharelist) ((List<?>) list("shares")).get(0);
		assertEquals("S1 S1", got.dev_id + " " + got.cam_id);
		assertEquals("S1 admin/S1pass", camList("dan"));
		// Disabling the share for S1 empties dan's list again.
		sdk.c2s_share_DisableShareCam_fun("cal", "pw", "S1", "S1");
		expect("disable", 200, "S1", "S1");
		assertEquals("", camList("dan"));

		// The request path: dan looks up the owner and asks with a memo, then cal sees a count of
		// 1, lists the request and answers it.
		sdk.c2s_share_getDevOwner_fun("dan", "pw", "S1");
		expect("owner", 200, "S1", "cal", "CAL");
		sdk.c2s_share_reqDevShare_fun("dan", "pw", "S1", "the door");
		expect("req", 200, "S1");
		sdk.c2s_share_getCamShareReqCount_fun("cal", "pw");
		expect("reqCount", 200, 1);
		sdk.c2s_share_getRequestShareCamList_fun("cal", "pw");
		item_share_reqs req = (item_share_reqs) ((List<?>) list("reqs")).get(0);
		assertEquals("dan S1 the door", req.user + " " + req.dev_id + " " + req.memo);
		// After this answer with 0, dan appears among S1's shared users and sees the camera again,
		// as the lines below check.
		sdk.c2s_share_ResponseCamShare_fun("cal", "pw", req.req_id, 0);
		expect("response", 200, req.req_id);
		sdk.c2s_share_getCamSharedUserList_fun("cal", "pw", "S1", "S1");
		assertEquals("dan", ((user) ((List<?>) list("users")).get(0)).user);
		assertEquals("S1 admin/S1pass", camList("dan"));

		ArrayList<user> nobody = new ArrayList<>();
		// An empty shared-user list removes dan; the entry holds the same list object, and
		// assertArrayEquals compares it with equals.
		sdk.c2s_share_setCamSharedUserList_fun("cal", "pw", "S1", "S1", nobody);
		expect("setUsers", 200, nobody);
		assertEquals("", camList("dan"));
	}

	@Test
	public void countsListsAndReadsTheEventsThatCamerasPost() throws Exception {
		user("eva", "V1", "V2");
		// Events are posted oldest first: e1 on V1 with a picture, then e2 on V2, then e3 on V1.
		String e1 = id(server.events.postEvent("V1", 2, Picture.digits("5")));
		String e2 = id(server.events.postEvent("V2", 1, null));
		String e3 = id(server.events.postEvent("V1", 3, null));
		sdk.c2s_get_unread_event_count("eva", "pw");
		expect("unread", 200, 3);
		// Asked with null and 2, the list holds two events across both cameras, newest first: e3,
		// then e2.
		sdk.c2s_get_event_list("eva", "pw", null, 2);
		assertEquals(e3 + " " + e2, events("list"));
		// The events after e1 are e3 and e2, again newest first.
		sdk.c2s_get_new_event_list("eva", "pw", e1);
		assertEquals(e3 + " " + e2, events("new"));
		// The list holds only V1's events, so e2 is absent.
		sdk.c2s_get_cam_event_list("eva", "pw", "V1", "", 10);
		assertEquals(e3 + " " + e1, events("camList"));
		// Only the V1 events after e1 count, which leaves e3.
		sdk.c2s_get_cam_new_event_list("eva", "pw", "V1", e1);
		assertEquals(e3, events("camNew"));
		// Returned directly as a Bitmap; 30 by 42 is the size of the picture posted with e1.
		Bitmap bm = sdk.c2s_get_event_pic("eva", "pw", e1);
		assertArrayEquals(new int[] {30, 42}, new int[] {bm.getWidth(), bm.getHeight()});

		// Marking all events read takes the unread count from 3 to 0.
		sdk.c2s_set_all_events_readed("eva", "pw");
		expect("readed", 200);
		sdk.c2s_get_unread_event_count("eva", "pw");
		expect("unread", 200, 0);
	}

	@Test
	public void eventPageUrlsOpenPagesOnlyWithTheirKey() throws Exception {
		user("fay", "P1");
		String ev = id(server.events.postEvent("P1", 2, Picture.digits("1")));
		// Each page is fetched over HTTP and checked for its heading, which holds the event id or
		// the device id.
		assertTrue(open(sdk.c2s_get_page_event_url(ev, "fay", "pw")).contains("<h1>Event " + ev + "</h1>"));
		FishEyeInfo fish = new FishEyeInfo();
		fish.fishType = 1;
		fish.main_y1_offsize = 10;
		fish.main_y2_offsize = 20;
		fish.main_x1_offsize = 30;
		fish.main_x2_offsize = 40;
		// The overload with FishEyeInfo carries its type and four offsets to the page, which
		// prints each offset with a decimal point: top 10.0 from main_y1_offsize, bottom 20.0 from
		// main_y2_offsize, left 30.0 from main_x1_offsize, right 40.0 from main_x2_offsize.
		assertTrue(open(sdk.c2s_get_page_event_url(ev, "fay", "pw", fish))
				.contains("type 1, top 10.0, bottom 20.0, left 30.0, right 40.0"));
		assertTrue(open(sdk.c2s_get_generat_parameter_url("P1", "fay", "pw")).contains("<h1>Parameters of P1</h1>"));
		assertTrue(open(sdk.c2s_get_generat_alarm_url(ev, "fay", "pw")).contains("<h1>Alarm " + ev + "</h1>"));
		// The same URL built with a wrong password answers with status 403.
		assertEquals("403", open(sdk.c2s_get_page_event_url(ev, "fay", "wrong")));
	}

	@Test
	public void setsAndReadsCameraStates() throws Exception {
		user("gus", "K1", "K2");
		// Status 0 set on K1 comes back unchanged through the get call below.
		sdk.c2s_set_cam_alert_status_fun("gus", "pw", "K1", "K1", 0);
		expect("setAlert", 200, "K1", 0);
		sdk.c2s_get_cam_alert_status_fun("gus", "pw", "K1", "K1");
		expect("alert", 200, "K1", 0);
		ArrayList<item_cams> cams = new ArrayList<>();
		for (String id : new String[] {"K1", "K2"}) {
			item_cams c = new item_cams();
			c.dev_id = id;
			c.cam_id = id;
			cams.add(c);
		}
		// The batch call sets K1 and K2 together, and its entry holds the same list object that
		// was passed in.
		sdk.c2s_set_cams_alert_status_fun("gus", "pw", cams, 1);
		expect("setAlerts", 200, cams, 1);
		sdk.c2s_get_cam_alert_status_fun("gus", "pw", "K1", "K1");
		expect("alert", 200, "K1", 1);
		// K9 is not bound to gus, so the call gives 404 with status 0.
		sdk.c2s_get_cam_alert_status_fun("gus", "pw", "K1", "K9");
		expect("alert", 404, "K9", 0);

		// Posting an event and writing lowPower directly give the two disable calls below
		// something to clear.
		server.events.postEvent("K1", 2, null);
		// The state object is never fetched again after the SDK calls, so the final check passes
		// only if the server changes this same object.
		EventApi.CamState state = server.events.state("K1");
		state.lowPower = 1;
		sdk.c2s_disable_cam_alert_event_fun("gus", "pw", "K1", "K1");
		expect("stopAlert", 200, "K1", "K1");
		sdk.c2s_disable_cam_low_power_fun("gus", "pw", "K1", "K1");
		expect("lowPower", 200, "K1", "K1");
		sdk.c2s_set_cam_private_status_fun("gus", "pw", "K1", "K1", 1);
		expect("private", 200, "K1", 1);
		// The alert event and low power end at 0, and the private status ends at 1.
		assertArrayEquals(new int[] {0, 0, 1}, new int[] {state.alertEvent, state.lowPower, state.privateStatus});

		// Seeds firmware data for K1; the SDK call must return every field unchanged in an
		// item_firmware_info.
		server.events.firmware("K1", "IPC-2", "1.0.0", "1.1.0", "http://fw.test/ipc2.bin", "c0ffee");
		sdk.c2s_get_dev_firmware_info_fun("gus", "pw", "K1");
		item_firmware_info info = (item_firmware_info) list("firmware");
		assertEquals("K1 IPC-2 1.0.0 1.1.0 http://fw.test/ipc2.bin c0ffee", info.dev_id + " " + info.model + " "
				+ info.firmware_ver + " " + info.new_firmware_ver + " " + info.firmware_url + " " + info.firmware_hash);
	}

	/**
	 * These overrides of the friend, share, request and alert listeners each add an entry under
	 * the name the tests expect.
	 */
	@Override
	public void on_c2s_getfriendList(int result, ArrayList<item_relations> relations) {
		calls.add(new Object[] {"friends", result, relations});
	}

	@Override
	public void on_c2s_addfriendRelation(int result, String user, int type) {
		calls.add(new Object[] {"add", result, user, type});
	}

	@Override
	public void on_c2s_modifyfriendRelation(int result, String user, int type, String memo) {
		calls.add(new Object[] {"modify", result, user, type, memo});
	}

	@Override
	public void on_c2s_removefriendRelation(int result, String user) {
		calls.add(new Object[] {"remove", result, user});
	}

	@Override
	public void on_c2s_set_cam_share_list(int result) {
		calls.add(new Object[] {"setShares", result});
	}

	@Override
	public void on_c2s_get_cam_share_list(int result, ArrayList<item_sharelist> shareList) {
		calls.add(new Object[] {"shares", result, shareList});
	}

	@Override
	public void on_c2s_get_cam_requestshare_list(int result, ArrayList<item_share_reqs> shareReqs) {
		calls.add(new Object[] {"reqs", result, shareReqs});
	}

	@Override
	public void on_c2s_response_cam_share(int result, String reqId) {
		calls.add(new Object[] {"response", result, reqId});
	}

	@Override
	public void on_c2s_disable_share_cam(int result, String devId, String camId) {
		calls.add(new Object[] {"disable", result, devId, camId});
	}

	@Override
	public void on_c2s_get_cam_shared_userlist(int result, ArrayList<user> users) {
		calls.add(new Object[] {"users", result, users});
	}

	@Override
	public void on_c2s_set_cam_shared_userlist(int result, ArrayList<user> users) {
		calls.add(new Object[] {"setUsers", result, users});
	}

	@Override
	public void on_c2s_get_dev_owner(int result, String devId, String owner, String nick) {
		calls.add(new Object[] {"owner", result, devId, owner, nick});
	}

	@Override
	public void on_c2s_req_dev_share(int result, String devId) {
		calls.add(new Object[] {"req", result, devId});
	}

	@Override
	public void on_c2s_set_cam_alert_status(int result, String camId, int status) {
		calls.add(new Object[] {"setAlert", result, camId, status});
	}

	@Override
	public void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> cams, int status) {
		calls.add(new Object[] {"setAlerts", result, cams, status});
	}
}
