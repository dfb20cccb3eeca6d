/*
 * Drives PpviewClientInterface's cloud calls for device lists, camera lists, group trees, renames,
 * moves and deletions against a CloudServer that is started once for the class, then checks what
 * comes back. Every listener, whether a lambda in setUp or an override at the end, adds an Object
 * array headed by a name to the calls queue. The next and expect helpers pop those entries in
 * arrival order, so each step sends a request and at once asserts the entry it should produce.
 * Users and bound cameras stay in the server's maps between tests, so each test works under its
 * own user name.
 */
package vv.ppview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.Picture;
import cloudstub.User;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.dev_item_sp;
import vv.tool.gsonclass.group_item;
import vv.tool.gsonclass.item_channels;
import vv.tool.gsonclass.js_dev_item;
import vv.tool.gsonclass.s2c_get_cam_list;
import vv.tool.gsonclass.s2c_get_cam_list_sp;
import vv.tool.gsonclass.s2c_get_dev_list;
import vv.tool.gsonclass.s2c_get_dev_list_sp;

/** C1 to C5: the cloud device and camera lists, groups and edits against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceTest implements PpviewClientInterface.OnCamListChangeCallbackListener,
		PpviewClientInterface.OnSetListSPCallbackListener {
	/**
	 * Static, so the null check in setUp starts one server for the whole class and stopServer can
	 * still reach it after the last test.
	 */
	private static CloudServer server;
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	/**
	 * The SDK's callbacks fill this queue and the test thread drains it, and LinkedBlockingQueue
	 * lets next block until an entry arrives.
	 */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
	private final Gson gson = new Gson();

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			server = new CloudServer("appkey", "apppass");
			server.start();
		}
		// Repeated before every test: it points the SDK at this server's URL and registers every
		// listener below again.
		sdk.SetAppInfo(server.url(), "appkey", "apppass", "bound", null, 0, null, null);
		// Each lambda keeps the callback's arguments in order after a name, so a device list reply
		// for tag t1 reads {"devs", 200, json, "t1"}.
		sdk.setOnDevListCallback((r, json, tag) -> calls.add(new Object[] {"devs", r, json, tag}));
		sdk.setOnDevListSPCallback((r, json, tag) -> calls.add(new Object[] {"devsSp", r, json, tag}));
		sdk.setOnCamListCallback((r, json, sn) -> calls.add(new Object[] {"cams", r, json, sn}));
		sdk.setOnCamListExCallback((r, json) -> calls.add(new Object[] {"camsEx", r, json}));
		sdk.setOnCamListSPCallback((r, json, sn) -> calls.add(new Object[] {"camsSp", r, json, sn}));
		sdk.setOnListSPSnCallback((r, cams, devs, tag) -> calls.add(new Object[] {"spSn", r, cams, devs, tag}));
		sdk.setOnDevDeleteCallback((r, dev, tag) -> calls.add(new Object[] {"delDev", r, dev, tag}));
		sdk.setOnSetListSPCallback(this);
		sdk.setOnCamListChangeCallback(this);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A user with password "pw" and two cameras: A1 (one channel) and B2 (two channels). */
	private static void userWithCameras(String name) {
		// The password is stored through CloudServer.md5 of "pw", which matches the "pw" that
		// every request in this class sends.
		server.users.put(name, new User(name, CloudServer.md5("pw"), name, null, null));
		// A1 gets a picture and one channel, and B2 gets two channels and no picture; the listing
		// test shows these as channels [A1] and [B2_1, B2_2].
		server.devices.bindCamera(name, "A1", "admin", "admin123", 1, Picture.digits("7"));
		server.devices.bindCamera(name, "B2", "root", "secret22", 2, null);
	}

	private Object[] next() throws InterruptedException {
		// Returns null after 30 seconds with no callback, and the assertion turns that into a
		// failure named "no callback".
		Object[] call = calls.poll(30, TimeUnit.SECONDS);
		assertNotNull("no callback", call);
		return call;
	}

	private void expect(Object... call) throws InterruptedException {
		// Compares the whole entry, so the name, the result and every argument must match in
		// order, and any other callback arriving first fails here.
		assertArrayEquals(call, next());
	}

	/** The camera list through c2s_get_cam_list_ex_fun, which reaches both camera list listeners. */
	private s2c_get_cam_list camList(String user) throws InterruptedException {
		sdk.c2s_get_cam_list_ex_fun(user, "pw");
		// The plain listener's entry arrives first, with sn -1, and the ex listener's entry
		// follows with the same JSON; the next line checks this by passing cams[2] as the expected
		// value.
		Object[] cams = next();
		expect("camsEx", 200, cams[2]);
		assertArrayEquals(new Object[] {"cams", 200, (short) -1}, new Object[] {cams[0], cams[1], cams[3]});
		return gson.fromJson((String) cams[2], s2c_get_cam_list.class);
	}

	/** The tree as "cam=name ... [group name: ...]". */
	private static String tree(ArrayList<cam_item> cams, ArrayList<group_item> groups) {
		StringBuilder s = new StringBuilder();
		for (cam_item c : cams) {
			// Top-level cameras come first as id=name, then each group in brackets with its own
			// tree; an empty group prints as "[ivy_2 Garden: ]" because the inner call returns an
			// empty string.
			s.append(c.id).append('=').append(c.name).append(' ');
		}
		for (group_item g : groups) {
			s.append('[').append(g.id).append(' ').append(g.name).append(": ").append(tree(g.cams, g.groups)).append("] ");
		}
		return s.toString().trim();
	}

	private void sn(String user, int sn) throws InterruptedException {
		sdk.c2s_get_camlist_sn_fun(user, "pw");
		// This is the server's counter for the user's camera list; the tests expect 2 after the
		// two bindings alone, 6 after those plus four changes, and 9 after those plus seven
		// changes.
		expect("sn", 200, (short) sn);
	}

	@Test
	public void listsDevicesAndKeepsTheClientsDeviceList() throws Exception {
		userWithCameras("gil");
		sdk.c2s_get_dev_list_fun("gil", "pw", "t1");
		Object[] devs = next();
		// Index 2 holds the JSON and is parsed separately, so only the name, result and tag are
		// compared here.
		assertArrayEquals(new Object[] {"devs", 200, "t1"}, new Object[] {devs[0], devs[1], devs[3]});
		StringBuilder s = new StringBuilder();
		for (js_dev_item d : gson.fromJson((String) devs[2], s2c_get_dev_list.class).devs) {
			// channels is appended in its list form, so one channel shows as [A1] and two show as
			// [B2_1, B2_2].
			s.append(d.dev_id).append(' ').append(d.dev_user).append('/').append(d.dev_pass).append(' ').append(d.channels).append(';');
		}
		assertEquals("A1 admin/admin123 [A1];B2 root/secret22 [B2_1, B2_2];", s.toString());

		// This call answers both through its return value and through on_set_dev_list_callback,
		// and the test expects 1 from each, with sn 1 in the callback.
		assertEquals(1, sdk.c2s_set_dev_list_sp_fun("gil", "pw",
				"{\"devs\":[{\"dev_id\":\"C3\",\"name\":\"Hall\",\"dev_user\":\"u3\",\"dev_pass\":\"p3\"}]}", "t2"));
		expect("setDevs", 1, (short) 1, "t2");
		sdk.c2s_get_dev_list_sp_fun("gil", "pw", "t3");
		Object[] sp = next();
		assertArrayEquals(new Object[] {"devsSp", 200, "t3"}, new Object[] {sp[0], sp[1], sp[3]});
		// The device list that was just set comes back whole, with its name and credentials.
		dev_item_sp d = gson.fromJson((String) sp[2], s2c_get_dev_list_sp.class).devs.get(0);
		assertArrayEquals(new String[] {"C3", "Hall", "u3", "p3"}, new String[] {d.dev_id, d.name, d.dev_user, d.dev_pass});
	}

	@Test
	public void listsCamerasWithCredentialsAndKeepsTheClientsCameraList() throws Exception {
		userWithCameras("hal");
		// The sn 7 passed here comes back as the last element of the plain listener's entry, and
		// the ex listener's entry follows it with the same JSON.
		sdk.c2s_get_cam_list_fun("hal", "pw", (short) 7);
		Object[] cams = next();
		expect("camsEx", 200, cams[2]);
		assertArrayEquals(new Object[] {"cams", 200, (short) 7}, new Object[] {cams[0], cams[1], cams[3]});
		// Cameras are listed A1, B2_1, B2_2, so index 2 is B2's second channel, which carries
		// chlid 2 and the device's credentials.
		cam_item c = gson.fromJson((String) cams[2], s2c_get_cam_list.class).cams.get(2);
		assertArrayEquals(new Object[] {"B2_2", "B2", 2, "root", "secret22"}, new Object[] {c.id, c.devid, c.chlid, c.dev_user, c.dev_pass});
		s2c_get_cam_list list = camList("hal");
		// With no groups, the tree is just the three channels, each named after its id.
		assertEquals("A1=A1 B2_1=B2_1 B2_2=B2_2", tree(list.cams, list.groups));
		sn("hal", 2);

		// Unlike the device version, this call's return value is not checked; its callback reports
		// 200 and sn 1.
		sdk.c2s_set_cam_list_sp_fun("hal", "pw", "{\"cams\":[{\"id\":\"C3\",\"devid\":\"C3\",\"dev_user\":\"u3\",\"dev_pass\":\"p3\"}]}", "t1");
		expect("setCams", 200, (short) 1, "t1");
		sdk.c2s_get_cam_list_sp_fun("hal", "pw", (short) 4);
		Object[] sp = next();
		// This listener's result is expected as 1, not 200, and the sn 4 passed in comes back as
		// the entry's last element.
		assertArrayEquals(new Object[] {"camsSp", 1, (short) 4}, new Object[] {sp[0], sp[1], sp[3]});
		c = gson.fromJson((String) sp[2], s2c_get_cam_list_sp.class).cams.get(0);
		assertArrayEquals(new String[] {"C3", "C3", "u3", "p3"}, new String[] {c.id, c.devid, c.dev_user, c.dev_pass});
		sdk.c2s_get_list_sp_sn_fun("hal", "pw", "t2");
		// The camera part reads 1 after the one camera list set above, and the device part reads 0
		// for this user, who set no device list.
		expect("spSn", 1, (short) 1, (short) 0, "t2");
	}

	@Test
	public void makesRenamesMovesAndDeletesGroups() throws Exception {
		userWithCameras("ivy");
		// Group ids are the user name plus a counter in creation order (ivy_1, ivy_2 and so on); a
		// null parent comes back as null, and the sn passed in is echoed.
		sdk.c2s_new_group_fun("ivy", "pw", (short) 2, "Home", null, "t1");
		expect("newGroup", 200, "ivy_1", null, (short) 2, "t1");
		sdk.c2s_new_group_fun("ivy", "pw", (short) 3, "Yard", "ivy_1", "t2");
		expect("newGroup", 200, "ivy_2", "ivy_1", (short) 3, "t2");
		sdk.c2s_rename_group_fun("ivy", "pw", (short) 4, "Garden", "ivy_2", "t3");
		expect("renameGroup", 200, "ivy_2", (short) 4, "t3");
		// By the callback's parameter order, the entry says ivy_2 goes to the top level, given as
		// "", from ivy_1, where it was made.
		sdk.c2s_move_group_fun("ivy", "pw", (short) 5, "ivy_2", "", "ivy_1", "t4");
		expect("moveGroup", 200, "ivy_2", "", "ivy_1", (short) 5, "t4");
		// A single call makes ivy_3, named Porch, inside ivy_1 and puts camera A1 in it.
		sdk.c2s_move_cam_new_group_fun("ivy", "pw", (short) 6, "Porch", "ivy_1", "A1");
		expect("moveCamNew", 200, "ivy_3", "Porch", "ivy_1", "A1", (short) 6);
		// Makes ivy_4 at the top level and moves ivy_2 into it; ivy_2 is at the top level after
		// the earlier move, hence the empty old parent.
		sdk.c2s_move_group_new_group_fun("ivy", "pw", (short) 7, "Outside", "", "", "ivy_2");
		expect("moveGroupNew", 200, "ivy_4", "Outside", "", "", "ivy_2", (short) 7);
		// ivy_1 still holds ivy_3, and the final tree shows ivy_3 at the top level, so deleting a
		// group keeps what it held under the deleted group's parent.
		sdk.c2s_delete_group_fun("ivy", "pw", (short) 8, "ivy_1", "", "t5");
		expect("deleteGroup", 200, "ivy_1", "", (short) 8, "t5");

		s2c_get_cam_list list = camList("ivy");
		// Traced: B2's channels never moved, A1 sits in Porch, and Garden is empty under Outside.
		assertEquals("B2_1=B2_1 B2_2=B2_2 [ivy_3 Porch: A1=A1] [ivy_4 Outside: [ivy_2 Garden: ]]", tree(list.cams, list.groups));
		sn("ivy", 9);
	}

	@Test
	public void renamesAndMovesCamerasAndDeletesDevices() throws Exception {
		userWithCameras("jon");
		sdk.c2s_new_group_fun("jon", "pw", (short) 2, "Back", "", "t1");
		expect("newGroup", 200, "jon_1", "", (short) 2, "t1");
		sdk.c2s_rename_cam_fun("jon", "pw", (short) 3, "Side", "B2_1", "t2");
		expect("renameCam", 200, "B2_1", (short) 3, "t2");
		// Moving by device id B2 takes both of its channels into jon_1, as the final tree shows.
		sdk.c2s_move_cam_fun("jon", "pw", (short) 4, "B2", "jon_1", "t3", 2);
		expect("moveCam", 200, "B2", "jon_1", (short) 4, "t3");
		// The device delete reports through its lambda listener, and A1 then drops out of the
		// camera list entirely.
		sdk.c2s_delete_dev_fun("jon", "pw", "A1", "t5");
		expect("delDev", 200, "A1", "t5");

		s2c_get_cam_list list = camList("jon");
		// Nothing is left at the top level: B2's channels, one of them renamed Side, sit in Back,
		// and A1 is gone.
		assertEquals("[jon_1 Back: B2_1=Side B2_2=B2_2]", tree(list.cams, list.groups));
		sn("jon", 6);
	}

	@Test
	public void getsTheCameraPicture() {
		userWithCameras("kim");
		// This call is synchronous and returns the Bitmap directly, not through a listener; 30 by
		// 42 is the size of the picture bound to A1.
		Bitmap bm = sdk.c2s_get_cam_pic("kim", "pw", "A1");
		assertArrayEquals(new int[] {30, 42}, new int[] {bm.getWidth(), bm.getHeight()});
	}

	/** A bound device's channel, with fractional pan, tilt, zoom and speed limits, reads back whole. */
	@Test
	public void readsFractionalPtzLimits() {
		String chl = "{\"chl_id\":1,\"voicetalk_type\":2,\"event_enabled\":0,\"ptz\":[{\"home\":true,\"presets\":8,"
				+ "\"absolute_pan_tilt\":{\"xmin\":-0.5,\"xmax\":0.5,\"ymin\":-0.25,\"ymax\":0.25},"
				+ "\"continuous_zoom\":{\"min\":0.0,\"max\":0.75},"
				+ "\"pan_tilt_speed\":{\"min\":0.1,\"max\":1.0,\"pan_d\":1000,\"tilt_d\":1000}}]}";
		// Serializing back must reproduce the input text exactly, so the Gson classes must keep
		// the fractional limits as floating point, counts such as pan_d as integers, and the
		// fields in this order; Gson writes doubles with a decimal point, which is why the input
		// spells 0.0 and 1.0.
		assertEquals(chl, gson.toJson(gson.fromJson(chl, item_channels.class)));
	}

	@Test
	public void refusesAWrongPassword() throws Exception {
		userWithCameras("lea");
		sdk.c2s_get_dev_list_fun("lea", "wrong", "t1");
		// A refused request gives 403 with null JSON; the set call below also reports sn -1.
		expect("devs", 403, null, "t1");
		sdk.c2s_set_dev_list_sp_fun("lea", "wrong", "{\"devs\":[]}", "t2");
		expect("setDevs", 403, (short) -1, "t2");
	}

	@Override
	public void on_set_dev_list_callback(int result, short sn, String tag) {
		// These overrides feed the same queue as the lambdas, under the names the tests pass to
		// expect.
		calls.add(new Object[] {"setDevs", result, sn, tag});
	}

	@Override
	public void on_set_cam_list_callback(int result, short sn, String tag) {
		calls.add(new Object[] {"setCams", result, sn, tag});
	}

	@Override
	public void on_camlist_sn_callback(int result, short sn) {
		calls.add(new Object[] {"sn", result, sn});
	}

	@Override
	public void on_new_group_callback(int result, String groupId, String toGroup, short sn, String tag) {
		calls.add(new Object[] {"newGroup", result, groupId, toGroup, sn, tag});
	}

	@Override
	public void on_move_cam_new_group_callback(int result, String groupId, String name, String parent, String camId,
			short sn) {
		calls.add(new Object[] {"moveCamNew", result, groupId, name, parent, camId, sn});
	}

	@Override
	public void on_move_group_new_group_callback(int result, String groupId, String name, String parent,
			String oldParent, String movedId, short sn) {
		calls.add(new Object[] {"moveGroupNew", result, groupId, name, parent, oldParent, movedId, sn});
	}

	@Override
	public void on_rename_group_callback(int result, String groupId, short sn, String tag) {
		calls.add(new Object[] {"renameGroup", result, groupId, sn, tag});
	}

	@Override
	public void on_move_group_callback(int result, String groupId, String toGroup, String oldGroup, short sn,
			String tag) {
		calls.add(new Object[] {"moveGroup", result, groupId, toGroup, oldGroup, sn, tag});
	}

	@Override
	public void on_delete_group_callback(int result, String groupId, String parent, short sn, String tag) {
		calls.add(new Object[] {"deleteGroup", result, groupId, parent, sn, tag});
	}

	@Override
	public void on_rename_camera_callback(int result, String camId, short sn, String tag) {
		calls.add(new Object[] {"renameCam", result, camId, sn, tag});
	}

	@Override
	public void on_move_camera_callback(int result, String camId, String toGroup, short sn, String tag) {
		calls.add(new Object[] {"moveCam", result, camId, toGroup, sn, tag});
	}
}
