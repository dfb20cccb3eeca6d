/*
 * Runs the whole client flow once against a cloud server started in-process, printing each result.
 * Account set-up and login go through the SDK singleton, the camera is bound on the server side,
 * and the camera list is parsed with Gson. A direct connection then reads the device info, and a
 * player runs until its first frame. Every callback pushes onto one shared queue and each step
 * waits on it, so a callback must be registered before the call that fires it, and each step must
 * take exactly the answers its call produces.
 */
package vv.example;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cloudstub.CloudServer;
import cloudstub.Picture;
import vv.playlib.CPlayerEx;
import vv.playlib.OnPlayerCallbackListener;
import vv.ppview.PpviewClientInterface;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.s2c_get_cam_list;

/**
 * What an app does with the SDK, against the stand-ins in stubs/: point it at the cloud, register
 * and log in, have a camera bind itself to the account, list the cameras, connect to the camera,
 * read its info, play it live until the first frame, save a snapshot, stop. Each step prints its
 * result. Run it with: mvn test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
	/**
	 * Callbacks arrive on SDK threads, and this unbounded queue hands their results to the test
	 * thread in arrival order.
	 */
	private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();

	/**
	 * Returns null if nothing arrives within 30 seconds, so a missing callback ends up as a
	 * printed null rather than a hang.
	 */
	private Object answer() throws InterruptedException {
		return answers.poll(30, TimeUnit.SECONDS);
	}

	private static void step(String what, Object result) {
		System.out.println("example: " + what + ": " + result);
	}

	@Test
	public void run() throws Exception {
		CloudServer cloud = new CloudServer("example-app", "example-pass");
		cloud.start();
		PpviewClientInterface sdk = PpviewClientInterface.getInstance();
		// Both URL arguments and the event address point at the local cloud server.
		step("SetAppInfo", sdk.SetAppInfo(cloud.url(), "example-app", "example-pass", cloud.url(), "127.0.0.1", 0, null,
				cloud.url() + "event"));

		sdk.setOnRegisterCallback(new PpviewClientInterface.OnRegisterCallbackListener() {
			public void on_get_sms_vcode_callback(int result) { answers.add(result); }
			public void on_get_email_vcode_callback(int result) { answers.add(result); }
			public void on_check_sms_vcode_callback(int result) { answers.add(result); }
			public void on_check_usr_callback(int exist) { answers.add(exist); }
			public void on_user_regist_callback(int result) { answers.add(result); }
		});
		sdk.c2s_get_sms_vcode_fun(true, "13900000001");
		step("SMS code requested", answer());
		// The code is read back from the cloud server's table, keyed by the same phone number the
		// SMS request used.
		sdk.c2s_user_regist_fun("alice", "alice-pw", "Alice", "alice@example.test", "13900000001", null,
				cloud.codes.get("13900000001"));
		step("register alice", answer());
		sdk.SetOnC2sLoginCallback(result -> answers.add(result));
		sdk.c2s_login_fun("alice", "alice-pw");
		step("log in", answer());

		// Bound directly on the server, as a camera would do it, so no SDK call is involved and
		// nothing is queued.
		cloud.devices.bindCamera("alice", "VV00000001", "admin", "admin123", 1, Picture.digits("1"));
		step("camera VV00000001 binds itself to alice", "done");
		// Queues the result code when no JSON came, so a failed listing shows up at the cast below
		// instead of as a wait.
		sdk.setOnCamListExCallback((result, json) -> answers.add(json == null ? result : json));
		sdk.c2s_get_cam_list_ex_fun("alice", "alice-pw");
		cam_item cam = new Gson().fromJson((String) answer(), s2c_get_cam_list.class).cams.get(0);
		step("camera list", cam.devid + " (" + cam.dev_user + ")");

		long handle = sdk.createConnect(cam.devid, cam.dev_user, cam.dev_pass);
		step("connect", handle);
		sdk.setOnGetDevinfoCallback((result, devId, json) -> answers.add(result + " " + json));
		sdk.c2d_get_devinfo_fun(handle, cam.dev_user, cam.dev_pass, null, 1);
		step("device info", answer());

		// Robolectric supplies the Activity that both the player and its GLSurfaceView need as a
		// context.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CPlayerEx player = new CPlayerEx(activity, 0, new OnPlayerCallbackListener() {
			public void OnPlayStatusChanged(int index, int status, String tag, int data) { answers.add("status " + status); }
			public void OnAudiosStatusChanged(int index, int audio, int talk, int handle, int sendsize) { }
			public void GetWidthAndHeight(int index, int width, int height) { answers.add(width + "x" + height); }
			public void OnCaptureEnable(int index) { answers.add("first frame"); }
		});
		player.setSurfaceview1(new GLSurfaceView(activity));
		player.startPlay(cam.devid, cam.dev_user, cam.dev_pass, 1, 0);
		// Prints status and size events until "first frame" is printed, then stops; a null from a
		// 30-second timeout also ends the loop.
		for (Object event = answer(); event != null; event = "first frame".equals(event) ? null : answer()) {
			step("live view", event);
		}
		File snapshot = new File("target/example-snapshot.jpg");
		// Taken only after OnCaptureEnable has reported the first frame, which the loop above
		// waited for.
		step("snapshot " + snapshot, player.getCaptureFile(snapshot.getPath()) + " bytes");

		// Shutdown runs in reverse order of set-up: playback, then the connection, then the server
		// everything else talks to.
		player.stopPlay();
		step("stop", sdk.releaseConnect(handle));
		cloud.stop();
	}
}
