/*
 * Runs the account calls of PpviewClientInterface (registration codes, sign-up, login, user info,
 * password reset, profile edits and access URLs) against a CloudServer started once for the class
 * on a local URL. The test class itself is every callback listener: each callback pushes an array
 * of a tag, the result code and its values onto a queue, and next or expect take them in arrival
 * order. setUp points the SDK singleton at the server and registers the listeners again before
 * each test. Users go straight into the server's map, and codes the server sent are read back from
 * its maps.
 */
package vv.ppview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.User;
import vv.tool.gsonclass.c2s_get_usrinfo_item;

/** B1 to B6: the cloud account calls against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest implements PpviewClientInterface.OnRegisterTypeCallbackListener,
		PpviewClientInterface.OnGetAndSetPicCodeCallback, PpviewClientInterface.OnRegisterCallbackListener,
		PpviewClientInterface.OnC2sLoginCallback, PpviewClientInterface.OnGetUsrinfoCallback,
		PpviewClientInterface.OnGetUsrinfoByMobileCallback, PpviewClientInterface.OnUserCallbackListener {
	/**
	 * Shared by all tests: created in the first setUp and stopped once in stopServer.
	 */
	private static CloudServer server;
	private final PpviewClientInterface sdk = PpviewClientInterface.getInstance();
	/**
	 * Filled from the SDK's callback threads and read by the test thread.
	 */
	private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

	@Before
	public void setUp() throws IOException {
		if (server == null) {
			server = new CloudServer("appkey", "apppass");
			server.start();
		}
		// Applied again for every test, because refusedAnswersReachListenersWithoutValues leaves a
		// wrong app password on the same singleton.
		assertTrue(sdk.SetAppInfo(server.url(), "appkey", "apppass", "bound", null, 0, null, null));
		sdk.setOnRegisterTypeCallback(this);
		sdk.setOnGetAndCheckPicCodeCallback(this);
		sdk.setOnRegisterCallback(this);
		sdk.SetOnC2sLoginCallback(this);
		sdk.setOnGetUsrinfoCallback(this);
		sdk.setOnGetUsrinfoByMobileCallback(this);
		sdk.setOnUserCallback(this);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static User addUser(String name, String pass) {
		// The server stores the password as CloudServer.md5 gives it; the mobile is "139" followed
		// by the name, for example 139carl.
		User u = new User(name, CloudServer.md5(pass), name, name + "@mail.test", "139" + name);
		server.users.put(name, u);
		return u;
	}

	private Object[] next() throws InterruptedException {
		// A missing callback fails the test after 30 s instead of hanging.
		Object[] call = calls.poll(30, TimeUnit.SECONDS);
		assertNotNull("no callback", call);
		return call;
	}

	private void expect(Object... call) throws InterruptedException {
		// The whole array must match: the tag, the result, then every value in order.
		assertArrayEquals(call, next());
	}

	private Bitmap picture(String sess) throws InterruptedException {
		// The request itself returns 0, and the picture comes later through the callback.
		assertEquals(0, sdk.c2s_get_pic_vcode_fun(sess));
		Object[] pic = next();
		// Only the tag, result and session are compared; the Bitmap in slot 3 is handed back to
		// the caller.
		assertArrayEquals(new Object[] {"pic", 200, sess}, new Object[] {pic[0], pic[1], pic[2]});
		return (Bitmap) pic[3];
	}

	@Test
	public void registersWithCodesThenLogsIn() throws Exception {
		sdk.c2s_get_regverify_type_fun();
		// The server answers verification type 1 for this app.
		expect("type", 200, 1);
		Bitmap bm = picture("s1");
		assertEquals(102, bm.getWidth());
		// The code is read from the server's map by session, as a user would read it off the
		// picture.
		sdk.c2s_pic_vcode_check_fun("s1", server.codes.get("s1"));
		expect("piccheck", 200, "s1");
		sdk.c2s_user_check_fun("ann");
		expect("usercheck", 200);
		sdk.c2s_get_email_vcode_fun(true, "ann@mail.test");
		expect("mail", 200);
		// The mail code is six characters long.
		assertEquals(6, server.codes.get("ann@mail.test").length());
		sdk.c2s_get_sms_vcode_fun(true, "1390001");
		expect("sms", 200);
		String sms = server.codes.get("1390001");
		sdk.c2s_sms_vcode_check_fun("1390001", sms);
		expect("smscheck", 200);
		sdk.c2s_user_regist_fun("ann", "pw1", "Ann", "ann@mail.test", "1390001", "s1", sms);
		expect("regist", 200);
		sdk.c2s_user_check_fun("ann");
		// Once the name is registered, the name check answers 409, and so does a sign-up SMS
		// request for the same mobile.
		expect("usercheck", 409);
		sdk.c2s_get_sms_vcode_fun(true, "1390001");
		expect("sms", 409);

		sdk.c2s_login_fun("ann", "pw1");
		expect("login", 200);
		sdk.c2s_login_fun("ann", "wrong");
		// A wrong password is refused with 403.
		expect("login", 403);
	}

	@Test
	public void readsUserInfoByNameAndMobile() throws Exception {
		User u = addUser("carl", "pw");
		sdk.c2s_get_usrinfo_thread("carl");
		Object[] info = next();
		assertArrayEquals(new Object[] {"info", 200}, new Object[] {info[0], info[1]});
		// The info arrives as JSON text and is parsed into c2s_get_usrinfo_item.
		c2s_get_usrinfo_item item = new Gson().fromJson((String) info[2], c2s_get_usrinfo_item.class);
		assertArrayEquals(new String[] {"carl", u.email, u.mobile}, new String[] {item.nick, item.email, item.mobile});
		sdk.c2s_get_usrinfo_by_mobile_thread(u.mobile);
		expect("bymobile", 200, "carl", u.email);
	}

	@Test
	public void resetsPasswordByMailAndSmsThenLogsIn() throws Exception {
		User u = addUser("dora", "old");
		picture("s2");
		sdk.c2s_user_resetpass_email_fun("dora", "s2", server.codes.get("s2"));
		// Type 0 is the mail reset, and the callback echoes the session.
		expect("reset", 200, 0, "s2");
		// The new password is whatever the server mailed to the user's address.
		sdk.c2s_login_fun("dora", server.resetMails.get(u.email));
		expect("login", 200);

		// The v2 reset needs only the address and echoes it back.
		sdk.c2s_user_resetpass_emailv2_fun(u.email);
		expect("reset", 200, 0, u.email);
		sdk.c2s_login_fun("dora", server.resetMails.get(u.email));
		expect("login", 200);

		// false asks for a reset code rather than a sign-up code, so an existing mobile gets 200
		// instead of 409.
		sdk.c2s_get_sms_vcode_fun(false, u.mobile);
		expect("sms", 200);
		sdk.c2s_user_resetpass_sms_fun(u.mobile, server.codes.get(u.mobile), "new");
		// Type 1 is the SMS reset, and the callback echoes the mobile.
		expect("reset", 200, 1, u.mobile);
		sdk.c2s_login_fun("dora", "new");
		expect("login", 200);
	}

	@Test
	public void editsReadBackThroughUserInfo() throws Exception {
		addUser("eve", "pw");
		sdk.c2s_user_modify_nick_fun("eve", "pw", "Evie");
		// Each edit's callback echoes the new value.
		expect("nick", 200, "Evie");
		sdk.c2s_user_modify_email_fun("eve", "pw", "evie@mail.test");
		expect("email", 200, "evie@mail.test");
		sdk.c2s_user_modify_pass_fun("eve", "pw", "pw2");
		expect("pass", 200, "pw2");
		sdk.c2s_get_usrinfo_thread("eve");
		c2s_get_usrinfo_item item = new Gson().fromJson((String) next()[2], c2s_get_usrinfo_item.class);
		assertArrayEquals(new String[] {"Evie", "evie@mail.test"}, new String[] {item.nick, item.email});
		sdk.c2s_login_fun("eve", "pw2");
		expect("login", 200);
	}

	@Test
	public void getsAccessUrlsFromTheUrlGiven() throws Exception {
		addUser("fay", "pw");
		Object tag = new Object();
		sdk.c2s_get_access_url_fun("fay", server.url() + "access", tag);
		// The server gives URLs based on its own address, and the caller's tag comes back
		// unchanged.
		expect("urls", 200, server.url(), server.url() + "device", server.url() + "event", tag);
	}

	@Test
	public void refusedAnswersReachListenersWithoutValues() throws Exception {
		sdk.c2s_get_usrinfo_by_mobile_thread("0000");
		// A refusal still reaches the listener, with null for each value.
		expect("bymobile", 404, null, null);
		sdk.c2s_get_access_url_fun("nobody", server.url(), null);
		expect("urls", 404, null, null, null, null);

		// With a wrong app password, the server refuses the next calls with 403: type comes back
		// -1 and no picture is given.
		assertTrue(sdk.SetAppInfo(server.url(), "appkey", "wrongpass", "bound", null, 0, null, null));
		sdk.c2s_get_regverify_type_fun();
		expect("type", 403, -1);
		sdk.c2s_get_pic_vcode_fun("s3");
		expect("pic", 403, "s3", null);
	}

	@Override
	public void on_get_regverify_type_callback(int result, int type) {
		calls.add(new Object[] {"type", result, type});
	}

	/**
	 * bmp is null when the request is refused, as the 403 case shows.
	 */
	@Override
	public void on_get_pic_vcode_callback(int result, String sess, Bitmap bmp) {
		calls.add(new Object[] {"pic", result, sess, bmp});
	}

	@Override
	public void on_check_pic_vcode_callback(int result, String sess) {
		calls.add(new Object[] {"piccheck", result, sess});
	}

	@Override
	public void on_get_sms_vcode_callback(int result) {
		calls.add(new Object[] {"sms", result});
	}

	@Override
	public void on_get_email_vcode_callback(int result) {
		calls.add(new Object[] {"mail", result});
	}

	@Override
	public void on_check_sms_vcode_callback(int result) {
		calls.add(new Object[] {"smscheck", result});
	}

	@Override
	public void on_check_usr_callback(int exist) {
		calls.add(new Object[] {"usercheck", exist});
	}

	@Override
	public void on_user_regist_callback(int result) {
		calls.add(new Object[] {"regist", result});
	}

	@Override
	public void on_c2s_login(int result) {
		calls.add(new Object[] {"login", result});
	}

	@Override
	public void on_get_usrinfo_callback(int result, String info) {
		calls.add(new Object[] {"info", result, info});
	}

	@Override
	public void on_get_usrinfo_by_mobile_callback(int result, String name, String email) {
		calls.add(new Object[] {"bymobile", result, name, email});
	}

	@Override
	public void on_reset_pass_callback(int result, int type, String to) {
		calls.add(new Object[] {"reset", result, type, to});
	}

	/**
	 * tag is the object given to c2s_get_access_url_fun, passed through unchanged.
	 */
	@Override
	public void on_get_acesssvr_url_callback(int result, String client, String device, String event, Object tag) {
		calls.add(new Object[] {"urls", result, client, device, event, tag});
	}

	@Override
	public void on_modify_pass_callback(int result, String pass) {
		calls.add(new Object[] {"pass", result, pass});
	}

	@Override
	public void on_modify_nick_callback(int result, String nick) {
		calls.add(new Object[] {"nick", result, nick});
	}

	@Override
	public void on_modify_email_callback(int result, String email) {
		calls.add(new Object[] {"email", result, email});
	}
}
