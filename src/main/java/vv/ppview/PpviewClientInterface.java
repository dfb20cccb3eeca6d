/*
 * Gives an app one object through which it reaches a JSON-over-HTTP account server and camera
 * devices driven by the native onviflib wrapper. getInstance builds a single shared object whose
 * constructor starts the native library and routes its messages into onMessageCallback, which
 * hands each message id to the matching listener field. SetAppInfo fills the shared CShareData
 * settings and sets bInited; most server request starters check that flag and return -1 until
 * SetAppInfo has succeeded. Nearly every request starts a new Thread that fills a request object,
 * signs it with an MD5 key over msg, app key, seconds timestamp, app password and call fields,
 * posts it, and reports the status and parsed data to a listener set through a matching setter.
 * Live and replay player handles are cached in two maps keyed by device id plus channel, and the
 * remaining methods pass straight through to native calls.
 */
package vv.ppview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Map;
import vv.android.params.CAudioParams;
import vv.android.params.CCStreamStatParams;
import vv.android.params.CVideoStreamParams;
import vv.tool.gsonclass.c2s_get_cam_pic;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_md5;
import com.pano360.view_more.SaveParammeter;
import java.util.Locale;
import vv.android.params.CCommonParams;
import vv.android.params.CVoiceParams;
import vv.tool.gsonclass.c2s_get_access_url;
import vv.tool.gsonclass.c2s_get_email_vcode;
import vv.tool.gsonclass.c2s_get_pic_vcode;
import vv.tool.gsonclass.c2s_get_regverify_type;
import vv.tool.gsonclass.c2s_get_sms_vcode;
import vv.tool.gsonclass.c2s_get_usrinfo;
import vv.tool.gsonclass.c2s_get_usrinfo_by_mobile;
import vv.tool.gsonclass.c2s_get_usrinfo_by_mobile_ret;
import vv.tool.gsonclass.c2s_sms_vcode_check;
import vv.tool.gsonclass.c2s_vcode_check;
import vv.tool.gsonclass.s2c_get_access_url;
import vv.tool.gsonclass.s2c_regverify_type;
import vv.tool.tool.tool_http_result_bitmap;
import vv.tool.tool.tool_http_result_json;
import java.util.UUID;
import vv.tool.gsonclass.c2s_get_dev_list;
import vv.tool.gsonclass.c2s_modify_pass;
import vv.tool.gsonclass.c2s_user_check;
import vv.tool.gsonclass.c2s_user_regist;
import vv.tool.gsonclass.c2s_user_resetpass_email;
import vv.tool.gsonclass.c2s_user_resetpass_emailv2;
import vv.tool.gsonclass.c2s_user_resetpass_sms;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.dev_item_sp;
import vv.tool.gsonclass.group_item;
import vv.tool.gsonclass.js_dev_item;
import vv.tool.gsonclass.s2c_get_cam_list;
import vv.tool.gsonclass.s2c_get_cam_list_sp;
import vv.tool.gsonclass.s2c_get_dev_list;
import vv.tool.gsonclass.s2c_get_dev_list_sp;
import vv.tool.gsonclass.c2s_get_cam_list;
import vv.tool.gsonclass.c2s_get_camlist_sn;
import vv.tool.gsonclass.c2s_new_group;
import vv.tool.gsonclass.c2s_set_dev_list_sp;
import vv.tool.gsonclass.s2c_get_camlist_sn;
import vv.tool.gsonclass.s2c_get_list_sp_sn;
import vv.tool.gsonclass.s2c_new_group;
import vv.tool.gsonclass.c2s_delete_group;
import vv.tool.gsonclass.c2s_get_new_event_list;
import vv.tool.gsonclass.c2s_get_unread_event_count;
import vv.tool.gsonclass.c2s_move_cam;
import vv.tool.gsonclass.c2s_move_cam_to_new_group;
import vv.tool.gsonclass.c2s_move_group;
import vv.tool.gsonclass.c2s_move_group_to_new_group;
import vv.tool.gsonclass.c2s_remove_dev;
import vv.tool.gsonclass.c2s_rename_cam;
import vv.tool.gsonclass.c2s_rename_group;
import vv.tool.gsonclass.s2c_unread_event_count;
import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.c2s_get_cam_alert_status;
import vv.tool.gsonclass.c2s_get_cam_event_list;
import vv.tool.gsonclass.c2s_get_cam_new_event_list;
import vv.tool.gsonclass.c2s_get_event_list;
import vv.tool.gsonclass.c2s_get_event_pic;
import vv.tool.gsonclass.c2s_set_all_events_readed;
import vv.tool.gsonclass.c2s_set_cam_alert_status;
import vv.tool.gsonclass.s2c_cam_alert_status;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import vv.android.params.PlaybackGetDateListItem;
import vv.android.params.PlaybackGetMinListItem;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2d_playbackGetDateList;
import vv.tool.gsonclass.c2d_playbackGetMinList;
import vv.tool.gsonclass.c2s_set_cams_alert_status;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.s2c_user_pass_changed;
import vv.tool.gsonclass.s2c_user_relations;
import vv.tool.gsonclass.c2s_add_user_relation;
import vv.tool.gsonclass.c2s_get_cam_share_list_ret;
import vv.tool.gsonclass.c2s_get_cam_share_req_list;
import vv.tool.gsonclass.c2s_get_cam_share_req_list_ret;
import vv.tool.gsonclass.c2s_get_user_relations;
import vv.tool.gsonclass.c2s_get_user_relations_ret;
import vv.tool.gsonclass.c2s_modify_email;
import vv.tool.gsonclass.c2s_modify_nick;
import vv.tool.gsonclass.c2s_modify_user_relation;
import vv.tool.gsonclass.c2s_remove_user_relation;
import vv.tool.gsonclass.c2s_reponse_cam_share;
import vv.tool.gsonclass.c2s_set_cam_share_list;
import vv.tool.gsonclass.item_relations;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.gsonclass.c2d_sensor_info;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
import vv.tool.gsonclass.c2s_disable_share_cam;
import vv.tool.gsonclass.c2s_get_cam_share_req_count_ret;
import vv.tool.gsonclass.c2s_get_cam_shared_userlist_ret;
import vv.tool.gsonclass.c2s_get_dev_owner;
import vv.tool.gsonclass.c2s_get_dev_owner_ret;
import vv.tool.gsonclass.c2s_req_dev_share;
import vv.tool.gsonclass.c2s_set_cam_shared_userlist;
import vv.tool.gsonclass.item_sensorinfo;
import android.net.wifi.WifiInfo;
import android.os.PowerManager;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.tool.PollingService;
import vv.tool.tool.PollingUtils;
import vv.tool.gsonclass.c2d_events;
import vv.tool.gsonclass.c2d_netif_info;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.c2s_get_dev_firmware_info;
import vv.tool.gsonclass.c2s_set_cam_private_status;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_netif;
import vv.tool.gsonclass.item_wifi;
import android.os.Build;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.c2s_login;
import vv.tool.gsonclass.item_c2devents;

/**
 * Most state here belongs to the instance, but mCmd, instance, isPlay, m_out_trk and
 * m_out_buf_size are static and so shared by every caller. The listener fields are plain fields:
 * setters write them on the caller's thread and worker threads read them when a result is ready,
 * so a listener set after a request starts still receives that request's result.
 */
public class PpviewClientInterface {
	private static final String TAG = PpviewClientInterface.class
			.getSimpleName();

	/**
	 * These three listeners are read inside onMessageCallback as well as by worker threads, so
	 * native progress and state messages reach whichever listener is set at the moment the message
	 * arrives.
	 */
	private OnC2dSDCardCallback onC2dSDCardCallback = null;
	private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
	private OnC2dP2pStateCallback onC2dP2pStateCallback = null;

	private OnRegisterTypeCallbackListener m_registertype_callback;

	/**
	 * Shared by the SMS code, email code, SMS check, user check and registration workers, so one
	 * listener receives all five kinds of result and tells them apart only by which of its methods
	 * is called.
	 */
	private OnRegisterCallbackListener m_register_callback = null;
	private OnGetUsrinfoCallback get_usrinfo_callback = null;
	private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
	private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;

	/**
	 * Receives results from the access URL, reset password, modify password, nick and email
	 * workers; setOnResetPassCallback writes this same field, so whichever of the two setters ran
	 * last wins.
	 */
	private OnUserCallbackListener m_user_callback = null;

	/**
	 * Both this listener and m_camlistEx_callback are notified by get_cam_list_thread for one
	 * request, this one first; either may be null independently.
	 */
	private OnCamListCallbackListener m_camlist_callback = null;
	private OnCamListExCallbackListener m_camlistEx_callback = null;
	private OnCamListSPCallbackListener m_camlistSP_callback = null;
	private OnDevListCallbackListener m_devlist_callback = null;
	private OnDevListSPCallbackListener m_devlistSP_callback = null;
	private OnSetListSPCallbackListener m_listSp_set_callback = null;

	/**
	 * Single listener for the sn query and for every group and camera edit worker; each worker
	 * checks it for null right before calling it, never earlier.
	 */
	private OnCamListChangeCallbackListener m_camlist_change_callback = null;

	private OnListSPSnCallbackListener m_list_sp_sn_callback = null;

	/**
	 * Reached from native message id 1 (device search text), from get_devinfo_thread when type is
	 * 0, and from the CreateConnectIP and Bind workers.
	 */
	private OnC2DCallbackListener m_c2d_callback = null;
	private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;
	private OnDeleteDevCallbackListener m_dev_delete_callback = null;
	private OnDevSetCallbackListener m_dev_set_callback = null;

	/**
	 * Gets native message id 0 as a UTF-8 string, or null when the native side sent no buffer with
	 * it.
	 */
	private OnDebugMsgCallbackListener m_debug_msg_callback = null;
	private OnDevNetIfCallbackListener m_dev_netif_callback = null;

	/**
	 * Held by push_init_thread and push_uninit_thread around their pushlib calls, so a pushInit
	 * and a pushUninit started by those workers run one after the other, never at the same time.
	 */
	private Lock pushlock = new ReentrantLock();
	/**
	 * Created lazily by whichever of vv_startsearch, vv_startsearch_sm or wifistartconfig runs
	 * first, with that method's tag, and reused afterwards; vv_stopsearch and wifistopconfig
	 * release it only while it is held, so a second stop does nothing.
	 */
	private WifiManager.MulticastLock multicastLock;

	/**
	 * result is the HTTP status of the request; type is the server's type field, or -1 when the
	 * post failed or the reply did not parse.
	 */
	public interface OnRegisterTypeCallbackListener {
		void on_get_regverify_type_callback(int result, int type);
	}

	/**
	 * Covers the account workers. on_reset_pass_callback gets type 0 from both email reset paths
	 * and 1 from the SMS path, and its third argument is the session, email or mobile number
	 * respectively. All results are HTTP statuses, with 200 treated as success.
	 */
	public interface OnUserCallbackListener {
		void on_reset_pass_callback(int result, int type, String imei);

		/**
		 * On a failed post all three URLs are null; a 200 reply that does not parse also gives
		 * three nulls but keeps status 200.
		 */
		void on_get_acesssvr_url_callback(int result, String client_url,
				String device_url, String event_url, Object user_tag);

		/**
		 * newpass is the plain new password the caller passed, returned unchanged in both
		 * branches.
		 */
		void on_modify_pass_callback(int res, String newpass);

		void on_modify_nick_callback(int res, String nick);

		void on_modify_email_callback(int res, String email);

	}

	/**
	 * Used for the picture code round trip: first fetch an image for a session, then check the
	 * code typed for that same session.
	 */
	public interface OnGetAndSetPicCodeCallback {
		/**
		 * bmp is null whenever the status is not 200; str_sess is the session the caller passed.
		 */
		void on_get_pic_vcode_callback(int result, String str_sess, Bitmap bmp);

		/**
		 * str_did receives the caller's session, not a device id.
		 */
		void on_check_pic_vcode_callback(int result, String str_did);
	}

	/**
	 * Workers pass the caller's cur_sn into total_count, so the value seen here is what the caller
	 * asked with, not a count from the server; camlist is the decrypted JSON or null on a failed
	 * post.
	 */
	public interface OnCamListCallbackListener {
		void on_camlist_callback(int result, String camlist, short total_count);
	}

	/**
	 * Called for the same request as OnCamListCallbackListener with the same status and decrypted
	 * JSON, but without the sn.
	 */
	public interface OnCamListExCallbackListener {
		void on_camlist_callback(int result, String camlist);
	}

	/**
	 * On a good post result is 1, not 200, while a failed post passes the HTTP status; total_count
	 * carries the caller's cur_sn and camlist the decrypted sp list.
	 */
	public interface OnCamListSPCallbackListener {
		void on_camlistSP_callback(int result, String camlist, short total_count);
	}

	/**
	 * camlist holds the reply JSON with dev_user and dev_pass decrypted, or null when the post
	 * fails; user_tag is whatever object the caller passed to c2s_get_dev_list_fun, so replies can
	 * be matched to requests.
	 */
	public interface OnDevListCallbackListener {
		void on_devlist_callback(int result, String camlist, Object user_tag);
	}

	/**
	 * Same shape as OnDevListCallbackListener but for the sp device list, whose decoded JSON also
	 * has dev_id decrypted; result is the HTTP status in both branches.
	 */
	public interface OnDevListSPCallbackListener {
		void on_devlistSP_callback(int result, String camlist, Object user_tag);
	}

	/**
	 * One listener for the sn query and every group and camera edit. The edit workers fill the
	 * slots by position, so the notes on the methods below say what each slot really holds.
	 */
	public interface OnCamListChangeCallbackListener {
		/**
		 * total_count is the sn from the server reply, or -1 when the post fails or the reply does
		 * not parse.
		 */
		void on_camlist_sn_callback(int result, short total_count);

		/**
		 * Filled as (status, new group id, parent id passed as to_group, caller's sn, user tag):
		 * groupName carries the parent id and newCamists the tag. On a failed post groupId is
		 * null; on an unparsable 200 reply it is the empty string.
		 */
		void on_new_group_callback(int result, String groupId,
				String groupName, short total_count, String newCamists);

		/**
		 * Filled as (status, new group id, new group name, new group parent, moved camera id,
		 * caller's sn), so newGroupId holds the name, newGroupName the parent and newCamists the
		 * camera id. groupId is null on a failed post.
		 */
		void on_move_cam_new_group_callback(int result, String groupId,
				String newGroupId, String newGroupName, String newCamists,
				short total_count);

		/**
		 * Filled as (status, new group id, new group name, new group parent, old group parent,
		 * moved group id, caller's sn): oldCamists holds the name, newGroupId the new parent,
		 * newGroupName the old parent and newCamists the moved group id.
		 */
		void on_move_group_new_group_callback(int result, String oldGroupId,
				String oldCamists, String newGroupId, String newGroupName,
				String newCamists, short total_count);

		/**
		 * Filled as (status, group id, caller's sn, user tag), so newGroupName receives the tag
		 * the caller passed rather than the new name.
		 */
		void on_rename_group_callback(int result, String groupId,
				short total_count, String newGroupName);

		/**
		 * Filled as (status, group id, target group id, old group id, caller's sn, user tag):
		 * groupName holds the target id, toGroupId the old id and toCamIsts the tag.
		 */
		void on_move_group_callback(int result, String groupId,
				String groupName, String toGroupId, short total_count,
				String toCamIsts);

		/**
		 * Filled as (status, group id, parent id, caller's sn, user tag), so oldCamlist holds the
		 * parent id and toCamIsts the tag.
		 */
		void on_delete_group_callback(int result, String groupId,
				String oldCamlist, short total_count, String toCamIsts);

		/**
		 * Filled as (status, camera id, caller's sn, user tag); toName receives the tag, not the
		 * new camera name.
		 */
		void on_rename_camera_callback(int result, String cameaId,
				short total_count, String toName);

		/**
		 * Filled as (status, camera id, target group id, caller's sn, user tag): fromGroupId holds
		 * the target group and toGroupId the tag.
		 */
		void on_move_camera_callback(int result, String cameraId,
				String fromGroupId, short total_count, String toGroupId);
	}

	/**
	 * Called with 1 on a good post and the HTTP status otherwise; article gets cams_sn and count
	 * gets devs_sn from the reply, both -1 when missing, and items gets the caller's tag.
	 */
	public interface OnListSPSnCallbackListener {
		void on_splist_sn_callback(int result, short article, short count,
				String items);
	}

	/**
	 * Mixes native message delivery (search) with results of worker threads (devinfo, IP connect,
	 * bind), so its methods can arrive on different threads.
	 */
	public interface OnC2DCallbackListener {
		/**
		 * Gets the UTF-8 text of native message id 1, or null when that message carried no buffer.
		 */
		void on_vv_search_dev_callback(String dev_info);

		/**
		 * get_devinfo_thread passes the caller's sess into devname and the device JSON into udid;
		 * udid is null unless the native result was 200.
		 */
		void on_get_devinfo_callback(int result, String devname, String udid);

		/**
		 * result is the handle returned by onvif_zxy.createConnectIP, whatever its value; user,
		 * pass and user_tag are the values CreateConnectIP was called with.
		 */
		void on_create_connect_ip(long result, String user, String pass,
				Object user_tag);

		/**
		 * result is the native bind result and hconnector the handle the caller passed to Bind or
		 * Bind_Lang.
		 */
		void on_bind_ip(int result, long hconnector);
	}

	public interface OnDeleteDevCallbackListener {
		/**
		 * dev_id and user_tag are the caller's own values echoed back with the HTTP status.
		 */
		void on_delete_dev_callback(int result, String dev_id, Object user_tag);
	}

	public interface OnDevSetCallbackListener {
		/**
		 * result is the native cliSetpass return; user_tag is the caller's object.
		 */
		void on_setpass_callback(int result, Object user_tag);
	}

	/**
	 * Any number of these can be registered; native message id 256 goes to each in registration
	 * order, with the native result widened into handler.
	 */
	public interface OnDevConnectCallbackListener {
		void on_connect_callback(int msg, long handler, int value);
	}

	/**
	 * Used when c2d_get_devinfo_fun is called with type 1; dev_id receives the caller's sess and
	 * jstr_info the device JSON or null.
	 */
	public interface OnGetDevInfoCallbackListener {
		void on_get_devinfo_callback(int result, String dev_id, String jstr_info);
	}

	public interface OnDebugMsgCallbackListener {
		void on_debugmsg_callback(String jstr_info);
	}

	/**
	 * Fed by native message id 16: handler is the message result, buffer the raw byte array and
	 * bytes the message's extra value.
	 */
	public interface OnTransparentCallbackListener {
		void on_transparent_chl_callback(long handler, byte[] buffer, int bytes);
	}

	/**
	 * on_get_dev_netif_callback comes from native message id 3 with its text,
	 * on_set_dev_netif_callback from id 4 with only the result.
	 */
	public interface OnDevNetIfCallbackListener {
		void on_get_dev_netif_callback(int result, String jstr_info);

		void on_set_dev_netif_callback(int result);
	}

	/**
	 * on_set_dev_list_callback reports 1 on a good post while on_set_cam_list_callback reports the
	 * HTTP status; in both, total_count is the sn from the reply or -1, and items is the caller's
	 * tag.
	 */
	public interface OnSetListSPCallbackListener {
		void on_set_dev_list_callback(int result, short total_count,
				String items);

		void on_set_cam_list_callback(int result, short total_count,
				String items);
	}

	public interface OnGetUsrinfoCallback {
		/**
		 * str_info is the raw reply body, passed along even when the status is not 200.
		 */
		void on_get_usrinfo_callback(int result, String str_info);
	}

	public interface OnGetUsrinfoByMobileCallback {
		/**
		 * On status 200 str_did gets the reply's username and str_sess its email; both are null on
		 * any other status or an unparsable reply.
		 */
		void on_get_usrinfo_by_mobile_callback(int result, String str_did,
				String str_sess);
	}

	/**
	 * Passed straight to JPushInterface.setTags by init_push, so gotResult reports the outcome of
	 * that tagging.
	 */
	public interface PushInitCallback extends TagAliasCallback {
		public void gotResult(int code, String alias, Set<String> tags);
	}

	/**
	 * Each method receives the HTTP status of its request, with 200 treated as success;
	 * on_check_usr_callback gets that status in its exist argument rather than a yes or no.
	 */
	public interface OnRegisterCallbackListener {
		void on_get_sms_vcode_callback(int result);

		void on_get_email_vcode_callback(int result);

		void on_check_sms_vcode_callback(int result);

		void on_check_usr_callback(int exist);

		void on_user_regist_callback(int result);
	}

	/**
	 * One native wrapper instance from onviflib.getInstance carries every device, player, codec
	 * and configuration call made by this class.
	 */
	private onviflib onvif_zxy = onviflib.getInstance();

	/**
	 * Created in init, so it exists before any setter can add to it; a copy-on-write list lets
	 * listeners be added or removed while onMessageCallback is iterating without disturbing that
	 * pass.
	 */
	private CopyOnWriteArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

	/**
	 * Set at the end of init so the native start and callback wiring run once per instance.
	 */
	private boolean bJniInited = false;

	private void init() {
		// Guards against a second onvifinit on the same object; the private constructor is the
		// caller here.
		if (bJniInited) {
			return;
		}

		// Native init comes first; the message callback and the listener list are set up right
		// after it.
		onvif_zxy.onvifinit();

		onvif_zxy.setOnMessageCallback(onMessageCallback);
		g_connect_callback_array = new CopyOnWriteArrayList<OnDevConnectCallbackListener>();
		bJniInited = true;
	}

	/**
	 * Shuts down the native library; neither bJniInited nor instance changes here, so init does
	 * not run again on this object.
	 */
	@Deprecated
	public void release() {
		onvif_zxy.onvifuninit();
	}

	/**
	 * Dispatches native messages by id: 256 to connect listeners, 255 to p2p state, 0 debug, 3 and
	 * 4 interface settings, 1 search, 16 transparent data, 258 to 261 firmware and 262 SD card
	 * format progress. Ids with no branch are dropped without any notice.
	 */
	private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
		@Override
		public void on_message_callback(int msg, int result, int value,
				byte[] buffer, int extra) {
			// message starts empty and stays empty when there is no buffer; only the id 255 branch
			// reads it, while the other text branches decode the buffer again into their own
			// local, which is null when there is no buffer.
			String message = "";
			try {
				if (buffer != null) {
					message = new String(buffer, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Id 256 is handled only while at least one connect listener is registered; with none
			// it falls through the remaining checks, none of which match 256, so it is dropped.
			if (msg == 256 && g_connect_callback_array.size() > 0) {
				try {
					// Blocks the calling thread for 30 ms before any listener is called; an
					// interrupt during the sleep skips the whole delivery loop for this message.
					Thread.sleep(30);
					for (Iterator<OnDevConnectCallbackListener> iterator = g_connect_callback_array
							.iterator(); iterator.hasNext();) {
						OnDevConnectCallbackListener cur_callback = iterator.next();
						if (cur_callback != null) {
							// result is widened from int to long to fill the handler parameter;
							// null entries in the list are skipped.
							cur_callback.on_connect_callback(msg, result, value);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (msg == 255) {
				// The decoded buffer becomes devuuid, result becomes state and value is passed
				// through unchanged.
				if (onC2dP2pStateCallback != null) {
					onC2dP2pStateCallback.on_c2d_p2pstate(message, result,
							value);
				}
			} else if (msg == 0) {
				// A null buffer gives a null string here, unlike message above, which defaults to
				// the empty string.
				String msgg = null;
				if (buffer != null) {
					try {
						msgg = new String(buffer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (m_debug_msg_callback != null) {
					m_debug_msg_callback.on_debugmsg_callback(msgg);
				}
			} else if (msg == 3) {
				// Interface settings text goes out with the native result; a null buffer gives
				// null text.
				String msgg = null;
				if (buffer != null) {
					try {
						msgg = new String(buffer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (m_dev_netif_callback != null) {
					m_dev_netif_callback.on_get_dev_netif_callback(result, msgg);
				}
			} else if (msg == 4) {
				Log.i("info", "onMessageCallback, id=0x004, res=" + result);
				if (m_dev_netif_callback != null) {
					m_dev_netif_callback.on_set_dev_netif_callback(result);
				}
			} else if (msg == 1) {
				// Search text is decoded the same way as the debug text, as UTF-8 or null.
				String msgg = null;
				if (buffer != null) {
					try {
						msgg = new String(buffer, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (m_c2d_callback != null) {
					m_c2d_callback.on_vv_search_dev_callback(msgg);
				} else {
					// With no C2D listener set, search results are printed to standard output and
					// otherwise lost.
					System.out
					.println("search_thread to on_search_dev_callback--1");
				}
			} else if (msg == 16) {
				// The raw buffer goes out unconverted, with extra as its byte count.
				if (onTransparentCallbackListener != null) {
					onTransparentCallbackListener
					.on_transparent_chl_callback(result, buffer, extra);
				}
			} else if (msg == 258) {
				// Ids 258 and 260 forward result as a progress value to the download and upgrade
				// progress methods.
				if (onC2dUpgradeFirmwareCallback != null) {
					onC2dUpgradeFirmwareCallback
					.on_c2d_DownloadProgressCallBack(result);
				}
			} else if (msg == 259) {
				// Ids 259 and 261 always report 200, whatever result the native side sent with
				// them.
				if (onC2dUpgradeFirmwareCallback != null) {
					onC2dUpgradeFirmwareCallback
					.on_c2d_DownloadResultCallBack(200);
				}
			} else if (msg == 260) {
				if (onC2dUpgradeFirmwareCallback != null) {
					onC2dUpgradeFirmwareCallback
					.on_c2d_UpgradeProgressCallBack(result);
				}
			} else if (msg == 261) {
				if (onC2dUpgradeFirmwareCallback != null) {
					onC2dUpgradeFirmwareCallback
					.on_c2d_UpgradeFirmwareCallBack(200);
				}
			} else if (msg == 262) {
				// result is passed on as the SD card format progress.
				if (onC2dSDCardCallback != null) {
					onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(result);
				}
			}

		}
	};

	public long createConnectDH(String devid, int port, String p2p_pass) {
		// A null p2p password becomes the empty string, so the native call never receives null for
		// it.
		String password = "";
		if (p2p_pass != null) {
			password = p2p_pass;
		}
		return onvif_zxy.createConnectDH(devid, port, password);
	}

	public long createConnect(String did, String user, String pwd) {
		// Returns the native handle unchanged; no player or connection state is kept here.
		return onvif_zxy.createConnect(did, user, pwd);
	}

	public long releaseConnect(long handler) {
		return onvif_zxy.releaseConnect(handler);
	}

	// only sends the command when it differs from the last one sent
	public int ptzCtrl(long handler, int cid, int sid, int cmd, int speed) {

		// mCmd is static, so the check spans every handler, channel and stream: cmd 5 on one
		// camera followed by cmd 5 on another sends nothing the second time. A skipped call
		// returns 0, and since mCmd starts at 0 a first call with cmd 0 is skipped too.
		if (mCmd != cmd) {
			mCmd = cmd;
			return onvif_zxy.ptzCtrl(handler, cid, sid, cmd, speed);
		}
		return 0;
	}

	/**
	 * Last PTZ command sent through ptzCtrl; static, so it is shared across all handles and never
	 * reset by this class.
	 */
	private static int mCmd = 0;

	protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
	protected static final int ONVIF_MULTICAST_PORT = 60321;

	/**
	 * Singleton slot filled by getInstance; no method here clears it.
	 */
	private static PpviewClientInterface instance = null;

	/**
	 * Live player handles keyed by dev_id + chl_id, string concatenation, so dev "cam0" with
	 * channel 2 gives "cam02". Only positive handles are stored, and ReleasePlayer or
	 * ReleaseAllPlayer remove them.
	 */
	private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
	/**
	 * Replay handles keyed the same way as playerHashMap; only ReplayerRelease removes them, and
	 * it clears them all.
	 */
	private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();

	/**
	 * Lazily creates the one instance; synchronized so two first callers cannot both construct it
	 * and run init twice.
	 */
	public static synchronized PpviewClientInterface getInstance() {
		if (instance == null) {
			instance = new PpviewClientInterface();
		}
		return instance;
	}

	/**
	 * Runs init, which starts the native library and attaches onMessageCallback; SetAppInfo is
	 * still needed before most server request starters will run.
	 */
	private PpviewClientInterface() {
		init();

	}

	public void init_push(Context context, String alias,
			final PushInitCallback callback) {
		// Debug mode and init always run, even when alias is empty and no tags get set.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		// Each comma-separated part becomes a tag in insertion order with duplicates dropped:
		// "a,b,a" gives {a, b}. String.split drops trailing empty parts, so "a,b," also gives {a,
		// b}, but "a,,b" keeps an empty tag.
		String[] sArray = alias.split(",");

		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);
		}

		JPushInterface.setTags(context, tagSet, callback);
	}

	/**
	 * These three are thin wrappers over JPushInterface and do not touch the pushlib client
	 * started by push_init.
	 */
	public void stop_push(Context context) {
		JPushInterface.stopPush(context);
	}

	public void resume_push(Context context) {
		JPushInterface.resumePush(context);
	}

	public boolean isPushStopped(Context context) {
		return JPushInterface.isPushStopped(context);
	}

	public boolean SetAppInfo(String svraddress, String appid, String pass,
			String boundaddress, String p2p_svr, int p2p_port,
			String p2p_secret, String event_url) {
		// All four of svraddress, appid, pass and boundaddress must be non-null; p2p_svr,
		// p2p_secret and event_url are stored even when null.
		if ((svraddress != null) && (appid != null) && (pass != null)
				&& (boundaddress != null)) {
			mSharedData.webUrl = svraddress;
			mSharedData.m_appkey = appid;
			mSharedData.m_pass = pass;
			mSharedData.boundUrl = boundaddress;
			mSharedData.eventUrl = event_url;
			mSharedData.str_p2p_svr = p2p_svr;
			mSharedData.m_p2p_port = p2p_port;
			mSharedData.str_p2p_secret = p2p_secret;
			// cliinitex runs only on a false-to-true change of bInited: a second good call updates
			// CShareData but does not restart the native client, while a failing call in between
			// clears bInited so the next good call runs cliinitex again.
			if (!bInited) {
				onvif_zxy.cliinitex(mSharedData.str_p2p_svr,
						mSharedData.m_p2p_port, mSharedData.str_p2p_secret);
			}
			bInited = true;
			return true;
		}

		// Any null among the four required values clears bInited, after which every starter that
		// checks it returns -1 until a good call.
		bInited = false;
		return false;

	}

	public long CreateConnectIP(String devip, String devuser, String devpass,
			final Object userTag) {// 异步方式
		// Copies into finals because the anonymous Runnable can only capture effectively final
		// locals.
		final String m_devip = devip;
		final String m_devuser = devuser;
		final String m_devpass = devpass;
		final Object m_userTag = userTag;
		new Thread(new Runnable() {// 这里没有加判断是否创建成功，如果失败会回调callback

			@Override
			public void run() {

				// Connecting runs on the new thread; the method has already returned 0, so the
				// handle only reaches the caller through on_create_connect_ip.
				long m_handler = onvif_zxy.createConnectIP(m_devip, m_devuser,
						m_devpass);

				// m_c2d_callback is read here on the worker thread, so setOnC2DCallback has to be
				// called before CreateConnectIP.
				m_c2d_callback.on_create_connect_ip(m_handler, m_devuser,
						m_devpass, m_userTag);
			}
		}).start();
		return 0;
	}

	public int Bind(long handler, String ip, String name_4chars,
			String dev_ucode, String dev_privatecode, String account,
			String pass, int port) {
		// Maps arguments onto the native bind: dev_ucode goes as the device user and
		// dev_privatecode as the device password, with account and pass as the binding
		// credentials. The method returns 0 at once and the result arrives through on_bind_ip with
		// the same handle.
		final long m_hconnector = handler;
		final String m_svraddr = ip;
		final String m_devName = name_4chars;
		final String m_devPass = dev_privatecode;
		final String m_devUser = dev_ucode;
		final String m_binduser = account;
		final String m_bindpass = pass;
		final int m_onvifport = port;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int nResult = 0;

				nResult = onvif_zxy.bind(m_hconnector, m_svraddr, m_devName,
						m_devUser, m_devPass, m_binduser, m_bindpass,
						m_onvifport);
				// As with CreateConnectIP, the listener is called directly, so setOnC2DCallback
				// must have been called first.
				m_c2d_callback.on_bind_ip(nResult, m_hconnector);
			}
		}).start();
		return 0;
	}

	// 绑定并设置语言
	public int Bind_Lang(long handler, String ip, String name_4chars,
			String dev_ucode, String dev_privatecode, String account,
			String pass, String dev_lang) {
		// Same flow as Bind, but the language is passed to the native bindLang call and the port
		// is not taken from the caller.
		final long m_hconnector = handler;
		final String m_svraddr = ip;
		final String m_devName = name_4chars;
		final String m_devPass = dev_privatecode;
		final String m_devUser = dev_ucode;
		final String m_binduser = account;
		final String m_bindpass = pass;
		final String m_lang = dev_lang;
		// The port is fixed at 80 here, where Bind takes it as an argument.
		final int m_onvifport = 80;
		new Thread(new Runnable() {
			@Override
			public void run() {
				int nResult = 0;

				nResult = onvif_zxy.bindLang(m_hconnector, m_svraddr,
						m_devName, m_devUser, m_devPass, m_binduser,
						m_bindpass, m_onvifport,m_lang);
				m_c2d_callback.on_bind_ip(nResult, m_hconnector);
			}
		}).start();
		return 0;
	}

	/**
	 * Listener for native messages 3 and 4; replacing it affects messages already on their way to
	 * onMessageCallback.
	 */
	public void setOnDevNetIfCallback(OnDevNetIfCallbackListener cb) {
		m_dev_netif_callback = cb;
	}

	public void setOnDebugMsgCallback(OnDebugMsgCallbackListener cb) {
		m_debug_msg_callback = cb;
	}

	/**
	 * Duplicates are allowed, so adding one listener twice makes it fire twice per message;
	 * removeOndevConnectCallback takes out one occurrence per call.
	 */
	public void setOndevConnectCallback(OnDevConnectCallbackListener cb) {
		g_connect_callback_array.add(cb);
	}

	public void removeOndevConnectCallback(OnDevConnectCallbackListener cb) {
		g_connect_callback_array.remove(cb);
	}

	public void setOnDevDeleteCallback(OnDeleteDevCallbackListener cb) {
		m_dev_delete_callback = cb;
	}

	/**
	 * Listener used only when c2d_get_devinfo_fun is called with type 1.
	 */
	public void setOnGetDevinfoCallback(OnGetDevInfoCallbackListener cb) {
		m_getdevinfo_callback = cb;
	}

	public void setOnC2DCallback(OnC2DCallbackListener cb) {
		m_c2d_callback = cb;
	}

	public void setOnRegisterTypeCallback(OnRegisterTypeCallbackListener cb) {
		m_registertype_callback = cb;
	}

	public void setOnRegisterCallback(OnRegisterCallbackListener cb) {
		m_register_callback = cb;
	}

	public void setOnGetUsrinfoCallback(OnGetUsrinfoCallback cb) {
		get_usrinfo_callback = cb;
	}

	public void setOnGetAndCheckPicCodeCallback(OnGetAndSetPicCodeCallback cb) {
		m_getAndCheckPic_callback = cb;
	}

	public void setOnUserCallback(OnUserCallbackListener cb) {
		m_user_callback = cb;
	}

	/**
	 * Writes the same field as setOnUserCallback.
	 */
	@Deprecated
	public void setOnResetPassCallback(OnUserCallbackListener cb) {
		m_user_callback = cb;
	}

	/**
	 * Listener that gets the caller's sn back as total_count, notified before the Ex listener.
	 */
	public void setOnCamListCallback(OnCamListCallbackListener cb) {
		m_camlist_callback = cb;
	}

	public void setOnCamListExCallback(OnCamListExCallbackListener cb) {
		m_camlistEx_callback = cb;
	}

	/**
	 * Listener for sp camera lists, which report 1 on success rather than 200.
	 */
	public void setOnCamListSPCallback(OnCamListSPCallbackListener cb) {
		m_camlistSP_callback = cb;
	}

	public void setOnCamListChangeCallback(OnCamListChangeCallbackListener cb) {
		m_camlist_change_callback = cb;
	}

	public void setOnDevListCallback(OnDevListCallbackListener cb) {
		m_devlist_callback = cb;
	}

	public void setOnDevListSPCallback(OnDevListSPCallbackListener cb) {
		m_devlistSP_callback = cb;
	}

	/**
	 * Listener shared by the sp device and camera list uploads.
	 */
	public void setOnSetListSPCallback(OnSetListSPCallbackListener cb) {
		m_listSp_set_callback = cb;
	}

	public void setOnListSPSnCallback(OnListSPSnCallbackListener cb) {
		m_list_sp_sn_callback = cb;
	}

	public void setOnDevSetCallback(OnDevSetCallbackListener cb) {
		m_dev_set_callback = cb;
	}

	public void setOnGetUsrinfoByMobileCallback(
			OnGetUsrinfoByMobileCallback cb) {
		get_usrinfo_by_mobile_callback = cb;
	}

	/**
	 * Read by onMessageCallback for message id 16 only.
	 */
	private OnTransparentCallbackListener onTransparentCallbackListener = null;

	public void setTransparentCallbackListener(
			OnTransparentCallbackListener listener) {
		onTransparentCallbackListener = listener;
	}

	/**
	 * CShareData singleton holding the app key, app password and server URLs; SetAppInfo writes it
	 * and the request workers read m_appkey and m_pass from it when they build their keys.
	 */
	CShareData mSharedData = CShareData.getInstance();
	/**
	 * Written only by SetAppInfo; the starters that check it return -1 while it is false.
	 */
	private boolean bInited = false;

	// 0成功，-1失败
	public int c2s_get_regverify_type_fun() {
		// Returns 0 as soon as the worker starts, which says nothing about the server; the real
		// outcome comes through on_get_regverify_type_callback.
		if (!bInited) {
			return -1;
		}

		new Thread(new get_regverify_type_thread()).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_pic_vcode_fun(String sess) {
		// sess is sent in the request, signed into the key, and handed back with the image so the
		// later check can use it.
		if (!bInited) {
			return -1;
		}
		new Thread(new get_pic_vcode_thread(sess)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_pic_vcode_check_fun(String sess, String vcode) {
		// Checks a typed picture code against the session it was fetched for; result comes through
		// on_check_pic_vcode_callback.
		if (!bInited) {
			return -1;
		}

		new Thread(new pic_vcode_check_thread(sess, vcode)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_sms_vcode_fun(boolean ischeck, String mobile) {
		// ischeck is turned into checkexist 1 or 0 by the worker's constructor, on the caller's
		// thread.
		if (!bInited) {
			return -1;
		}
		new Thread(new get_sms_vcode_thread(ischeck, mobile)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_email_vcode_fun(boolean ischeck, String email) {
		// Same as the SMS variant but by email; the request also carries a language taken from the
		// default locale.
		if (!bInited) {
			return -1;
		}
		new Thread(new get_email_vcode_thread(ischeck, email)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_usrinfo_thread(String usr) {
		// The reply body comes back raw through get_usrinfo_callback.
		if (!bInited) {
			return -1;
		}
		new Thread(new get_usrinfo_thread(usr)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_usrinfo_by_mobile_thread(String mobile) {
		// The reply's username and email come back through get_usrinfo_by_mobile_callback.
		if (!bInited) {
			return -1;
		}
		new Thread(new get_usrinfo_by_mobile_thread(mobile)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_sms_vcode_check_fun(String mobile, String vcode) {
		// Sends the mobile number and the code; only the mobile number is signed into the key.
		if (!bInited) {
			return -1;
		}
		new Thread(new sms_vcode_check_thread(mobile, vcode)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_user_check_fun(String user) {
		// The status of the user check comes back through on_check_usr_callback.
		if (!bInited) {
			return -1;
		}
		new Thread(new user_check_thread(user)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_user_regist_fun(String user, String pass, String nick,
			String email, String mobile, String sess, String vcode) {

		if (!bInited) {
			return -1;
		}

		// The password is hashed in the worker's constructor, on the caller's thread, before the
		// thread starts.
		new Thread(new user_regist_thread(user, pass, nick, email, mobile,
				sess, vcode)).start();
		return 0;
	}


    /**
     * Changes a device password over an existing connection; no server request or bInited check is
     * involved.
     */
    private class set_pass_thread implements Runnable {
        private long m_connector;
        private String m_dev_user;
        private String m_dev_pass;
        private String m_dev_newpass;
        private Object m_usr_tag;

        set_pass_thread(long hconnector,String dev_user,String dev_pass,String new_pass,Object usr_tag)
        {
            m_connector = hconnector;
            m_dev_user = dev_user;
            m_dev_pass = dev_pass;
            m_dev_newpass = new_pass;
            m_usr_tag      = usr_tag;
        }

        public void run() {
            // -99 is overwritten by the native result before anyone sees it.
            int Res = -99;

            Res = onvif_zxy.cliSetpass(m_connector,m_dev_user,m_dev_pass,m_dev_newpass);

            if (m_dev_set_callback != null) {
                m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
            }
        }}

    //忘记密码功能接口
    public int c2s_user_resetpass_email_fun(String user,String sess,String vcode)
    {
        // Both sess and vcode are signed into the key along with the user name.
        if (bInited == false) {
            return -1;
        }

        new Thread(new user_resetpass_email_thread(user,sess,vcode)).start();

        return 0;
    }

    public int c2s_user_resetpass_sms_fun(String mobile,String vcode,String newpass)
    {
        if (bInited == false) {
            return -1;
        }

        // The new password is MD5 hashed and sent in the request; the callback reports type 1 and
        // the mobile number.
        new Thread(new user_resetpass_sms_thread(mobile,vcode,newpass)).start();

        return 0;

    }

    public int c2s_user_resetpass_emailv2_fun(String email)
    {
        if (bInited == false) {
            return -1;
        }

        // Only the email is signed; the language is added to the request afterwards from the
        // default locale.
        new Thread(new user_resetpass_emailv2_thread(email)).start();

        return 0;

    }

    public int c2s_user_modify_pass_fun(String user,String oldpass,String newpass)
    {
        if (bInited == false) {
            return -1;
        }

        // Old and new passwords are hashed in the worker's constructor; only the new one is sent,
        // encrypted.
        new Thread(new user_modify_pass_thread(user,oldpass,newpass)).start();

        return 0;
    }

    public int c2s_user_modify_nick_fun(String user,String pass,String newnick)
    {
        if (bInited == false) {
            return -1;
        }

        // Nick change, signed over the hashed password and the new nick; result through
        // on_modify_nick_callback.
        new Thread(new modifyNickInfo_thread(user,pass,newnick)).start();

        return 0;
    }

    public int c2s_user_modify_email_fun(String user,String pass,String newemail)
    {
        if (bInited == false) {
            return -1;
        }

        // Email change, signed over the hashed password and the new email; result through
        // on_modify_email_callback.
        new Thread(new modifyEmailInfo_thread(user,pass,newemail)).start();

        return 0;
    }

    //列表设备信息查询
    public int c2s_get_dev_list_fun(String user,String pass,Object usertag)
    {
        // The callback gets usertag back as given, so a caller can match replies to requests.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_dev_list_thread(user,pass,usertag)).start();

        return 0;
    }

    //列表设备信息查询
    public int c2s_get_dev_list_sp_fun(String user,String pass,Object usertag)
    {
        // Returns 1 when the thread starts, unlike c2s_get_dev_list_fun which returns 0; -1 still
        // means SetAppInfo has not succeeded.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_dev_list_sp_thread(user,pass,usertag)).start();

        return 1;
    }

    //设置列表设备信息
    public int c2s_set_dev_list_sp_fun(String user,String pass,String dev_json,String usrtag)
    {
        // dev_json is encrypted field by field by encode_dev_list_sp before it is posted; returns
        // 1 when the thread starts.
        if (bInited == false) {
            return -1;
        }

        new Thread(new set_dev_list_sp_thread(user,pass,dev_json,usrtag)).start();

        return 1;
    }

    //摄像头列表查询
    public int c2s_get_cam_list_fun(String user,String pass,short cur_sn)
    {
        // cur_sn is sent nowhere; it only comes back to the listener as total_count.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_thread(user,pass,cur_sn)).start();

        return 0;
    }

    /**
     * Uses the same worker as c2s_get_cam_list_fun with sn -1, so on_camlist_callback, if set,
     * sees -1 as total_count.
     */
    public int c2s_get_cam_list_ex_fun(String user,String pass)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_thread(user,pass,(short)-1)).start();

        return 0;
    }

    //摄像头列表查询
    public int c2s_get_cam_list_sp_fun(String user,String pass,short cur_sn)
    {
        // Starts the sp camera list fetch and returns 1 on start, 0 never.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_cam_list_sp_thread(user,pass,cur_sn)).start();

        return 1;
    }

    /**
     * cam_json is encrypted by encode_cam_list_sp before posting; returns 1 when the thread
     * starts.
     */
    public int c2s_set_cam_list_sp_fun(String user,String pass,String cam_json,String usrtag)
    {
        if (bInited == false) {
            return -1;
        }

        new Thread(new set_cam_list_sp_thread(user,pass,cam_json,usrtag)).start();

        return 1;
    }

    public int c2s_get_camlist_sn_fun(String user,String pass)
    {
        // The sn comes back through on_camlist_sn_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_camlist_sn_thread(user,pass)).start();

        return 0;
    }

    public int c2s_get_list_sp_sn_fun(String user,String pass,String usrtag)
    {
        // Both sp serial numbers come back through on_splist_sn_callback with the caller's tag.
        if (bInited == false) {
            return -1;
        }

        new Thread(new get_list_sp_sn_thread(user,pass,usrtag)).start();

        return 1;
    }

    public int c2s_new_group_fun(String user,String pass,short cur_sn,String groupname,String to_group,String usrtag)
    {
        // The new group id comes back through on_new_group_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new new_group_thread(user,pass,cur_sn,groupname,to_group,usrtag)).start();

        return 0;
    }

    public int c2s_rename_group_fun(String user,String pass,short cur_sn,String groupname,String groupid,String usertag)
    {
        // The outcome comes back through on_rename_group_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new rename_group_thread(user,pass,cur_sn,groupname,groupid,usertag)).start();

        return 0;
    }

    public int c2s_move_group_fun(String user,String pass,short cur_sn,String groupid,String to_groupid,String old_groupid,String usertag)
    {
        // The outcome comes back through on_move_group_callback; old_groupid is echoed to the
        // listener but not sent to the server.
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_group_thread(user,pass,cur_sn,groupid,to_groupid,old_groupid,usertag)).start();

        return 0;
    }

    public int c2s_move_cam_new_group_fun(String user,String pass,short cur_sn,String new_group_name,String new_group_parent,String move_cam_id)
    {
        // The new group id comes back through on_move_cam_new_group_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_cam_to_new_group_thread(user,pass,cur_sn,new_group_name,new_group_parent,move_cam_id)).start();

        return 0;
    }

    public int c2s_move_group_new_group_fun(String user,String pass,short cur_sn,String new_group_name,String new_group_parent,String old_group_parent,String move_group_id)
    {
        if (bInited == false) {
            // The new group id comes back through on_move_group_new_group_callback;
            // old_group_parent is only echoed.
            return -1;
        }

        new Thread(new move_group_to_new_group_thread(user,pass,cur_sn,new_group_name,new_group_parent,old_group_parent,move_group_id)).start();

        return 0;
    }

    //delete group
    public int c2s_delete_group_fun(String user,String pass,short cur_sn,String groupid,String parid,String usrtag)
    {
        // parid is echoed to the listener but not sent to the server.
        if (bInited == false) {
            return -1;
        }

        new Thread(new delete_group_thread(user,pass,cur_sn,groupid,parid,usrtag)).start();

        return 0;
    }

    //delete device
    public int c2s_delete_dev_fun(String user,String pass,String devid,Object usrtag)
    {
        // The outcome comes back through on_delete_dev_callback with the device id and tag.
        if (bInited == false) {
            return -1;
        }

        new Thread(new delete_dev_thread(user,pass,devid,usrtag)).start();

        return 0;
    }

    public int c2s_rename_cam_fun(String user,String pass,short cur_sn,String camname,String camid,String usrtag)
    {
        // The outcome comes back through on_rename_camera_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new rename_cam_thread(user,pass,cur_sn,camname,camid,usrtag)).start();

        return 0;
    }

    public int c2s_move_cam_fun(String user,String pass,short cur_sn,String camid,String to_groupid,String usrtag,int type)
    {
        // type is sent with the request; the outcome comes back through on_move_camera_callback.
        if (bInited == false) {
            return -1;
        }

        new Thread(new move_camera_thread(user,pass,cur_sn,camid,to_groupid,usrtag,type)).start();

        return 0;
    }

    //同步请求摄像头截图，请求以md5签名
    public Bitmap c2s_get_cam_pic(String user,String pass,String piccid){
        // Runs on the calling thread and blocks until the post returns, so it should not run on a
        // UI thread; there is no bInited check.
        long timestamp = System.currentTimeMillis() / 1000;
        c2s_get_cam_pic curitem = new c2s_get_cam_pic();
        curitem.msg = "c2s.get_cam_pic";
        curitem.timestamp = timestamp;
        curitem.app_key = mSharedData.m_appkey;
        curitem.user = user;
        String mpass = tool_md5.getMD5Str(pass);
        curitem.cam_id = piccid;
        // The hashed password appears only inside the key, never as its own field, so the server
        // rebuilds the same string to check it: msg, app key, seconds, app password, MD5 of pass
        // and cam id joined by "|".
        curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + mpass + "|" + curitem.cam_id);

        Gson gson = new GsonBuilder().create();
        String jsonstr = gson.toJson(curitem);

        return tool_http.PostJsonReq_bitmap(jsonstr);
    }

    public int c2s_get_access_url_fun(String user,String svrurl,Object usertag)
    {
        // No bInited check: this can run before SetAppInfo, and the post goes to svrurl instead of
        // the configured server.
        new Thread(new get_access_url_thread(user,svrurl,usertag)).start();

        return 0;
    }
    public int c2d_get_devinfo_fun(long hconnector,String dev_user,String dev_pass,String sess,int type)
    {
        // No bInited check either; type 0 reports through the C2D listener, 1 through the devinfo
        // listener, and any other value reports to nobody.
        new Thread(new get_devinfo_thread(hconnector,dev_user,dev_pass,sess,type)).start();

        return 0;
    }

    //yuv420转成jpg
    public int c2d_yuv420_to_jpg_fun(int width,int height,int stride,byte[] yData,byte[] uData,byte[] vData,byte[] out)
    {
        // Frame conversions run on the calling thread and return the native result; out must be
        // large enough for the native encoder.
        return onvif_zxy.yuv420jpg(width,height,stride,yData,uData,vData,out);
    }

    public int c2d_rgb565_to_jpg_fun(int width,int height,int stride,byte[] Data,byte[] out)
    {
        return onvif_zxy.rgb565jpg(width,height,stride,Data,out);
    }

    //yuv420转成jpg
    public int c2d_yuv420_to_jpgfile_fun(int width,int height,int stride,byte[] yData,byte[] uData,byte[] vData,String filename)
    {
        return onvif_zxy.yuv420jpgfile(width,height,stride,yData,uData,vData,filename);
    }

    //rgb565转成jpg
    public int c2d_rgb565_to_jpgfile_fun(int width,int height,int stride,byte[] Data,String filename)
    {
        return onvif_zxy.rgb565jpgfile(width,height,stride,Data,filename);
    }

    public int c2d_set_pass_fun(long hconnector,String dev_user,String dev_pass,String new_pass,Object usr_tag)
    {
        // Returns 0 at once; the native result arrives through on_setpass_callback.
        new Thread(new set_pass_thread(hconnector,dev_user,dev_pass,new_pass,usr_tag)).start();

        return 0;
    }

    public  int    createRtspClient(String rtsp_url,String dev_id,String user,String pass,int stream_format,int nPlayMode){
        // RTSP player calls pass straight through and do not touch playerHashMap.
        return onvif_zxy.createRtspClient(rtsp_url,dev_id,user,pass,stream_format,nPlayMode);
    } 
    public  int    setRtspClientFramerate(int player_handle,int frame_rate){
        return onvif_zxy.setRtspClientFramerate(player_handle,frame_rate);
    }
    public int    StartPlayUrlEx(int player_handle){
        return onvif_zxy.StartPlayUrlEx(player_handle);
    }
    public int    SuspendPlay(int player_handle){
        return onvif_zxy.SuspendPlay(player_handle);
    }
    public int    StopPlay(int player_handle){
        return onvif_zxy.StopPlay(player_handle);
    }

    /**
     * A cached handle for dev_id + chl_id is returned as is, ignoring user, pass and format; only
     * a positive new handle is cached, so 0 or a negative one is returned and the next call tries
     * again.
     */
    public int CreatePlayer(String dev_id,String user,String pass,int chl_id,int Video_pix_format){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
        }else {
            handler = onvif_zxy.CreatePlayer(dev_id, user, pass, chl_id,Video_pix_format);
            if (handler > 0) {
                playerHashMap.put(key, handler);
            }
        }
        return handler;
    }
    /**
     * Returns the native release result for a cached player and drops it from the map; with
     * nothing cached it returns 1 without a native call.
     */
    public int ReleasePlayer(String dev_id,int chl_id){

        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"ReleasePlayer     handler=" + handler+"    key:"+key);
              int i = onvif_zxy.ReleasePlayer(handler);
              playerHashMap.remove(key);
            return i;
        }
        return 1;
    }

    /**
     * Releases every cached player, ignoring each native result, then clears the map; always
     * returns 0.
     */
    public int ReleaseAllPlayer(){
        Iterator<Map.Entry<String, Integer>> iter = playerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            int handle;
            Map.Entry<String, Integer> entry = iter.next();
            handle = entry.getValue();
            Log.e(TAG,"ReleasePlayer     handler=" + handle);
               onvif_zxy.ReleasePlayer(handle);
        }
        playerHashMap.clear();
        return 0;
    }

    /**
     * Returns the native start result for a cached player, or 1 when none is cached.
     */
    public int StartPlay(String dev_id,int chl_id,int  Stream_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"StartPlay     handler=" + handler+"    key:"+key);
            return onvif_zxy.StartPlay(handler, Stream_id);
        }
        return 1;
    }
    
    /**
     * Always returns 1; the native suspend result is not passed back.
     */
    public int PlayerSuspend(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
              onvif_zxy.PlayerSuspend(handler);
        }
        return 1;
    }
    /**
     * Stops but does not release, so the handle stays cached for a later StartPlay.
     */
    public int PlayerStop(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        Log.e("DEBUG", "    key:"+key);
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"PlayerStop     handler=" + handler+"    key:"+key);
            return onvif_zxy.PlayerStop(handler);
        }
        return 1;
    }

    /**
     * Returns the cached handle widened to long, or -1 when none is cached.
     */
    public long getPlayHandler(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
          handler = playerHashMap.get(key);
          return handler;
       }
        return -1;
    }

    /**
     * Returns the filled params only when the native call returns 0; any other result gives null.
     */
    public CCStreamStatParams playerGetStreamStat(long handler){
        CCStreamStatParams params = new CCStreamStatParams();
        int ret = onvif_zxy.playerGetStreamStat(handler, params);
        if(ret == 0)
            return params;
        else
            return null;
    }
    /**
     * cid is used both for the map key and as the channel argument; returns 1 when no player is
     * cached, and logs the call either way.
     */
    public  int PlayerPtz(String dev_id,int cid,int sid,int cmd,int param1,int param2){
        int handler = 0;
        int ret = 1;
        String key = dev_id+cid;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
            Log.e(TAG,"playerPtz     cmd="+cmd );
            ret = onvif_zxy.playerPtz(handler, cid, sid, cmd, param1, param2);
        }
        Log.i(TAG,"ptzCtrl    handler="+handler+"    devid="+dev_id+"   cid="+cid + "     sid="+sid +"    cmd="+cmd);
        return ret;
    }

    /**
     * This and the two audio methods below return the native answer for a cached player, or 1 when
     * none is cached for dev_id + chl_id.
     */
    public int  PlayerHasAudio(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
           return onvif_zxy.PlayeHasAudio(handler);
        }
        return 1;
    }

    public int   SetAudioStatus(String dev_id,int chl_id,int enabled){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
          return  onvif_zxy.SetAudioStatus(handler, enabled);
        }
      return 1;
    }
    public int  GetAudioStatus(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(playerHashMap.containsKey(key)){
            handler = playerHashMap.get(key);
          return  onvif_zxy.GetAudioStatus(handler);
        }
        return 1;
    }

    /**
     * Frame and stream calls take a raw handle, not a device and channel, so they work on any
     * handle, including ones not held in the maps.
     */
    public int ReplayeGetVideoFrame(int hPlayerHandle,CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height){
        return onvif_zxy.ReplayeGetVideoFrame(hPlayerHandle, params, out0, out1, out2,  cur_width,  cur_height);
    }

    public int  ReplayeGetAudioFrame(int hPlayerHandle,CAudioParams params, byte[] out){
        return onvif_zxy.ReplayeGetAudioFrame(hPlayerHandle, params, out );
    }

    public int Streamexists(int hPlayerHandle){
        return onvif_zxy.Streamexists(hPlayerHandle);
    }

    /**
     * Same caching rule as CreatePlayer, in replayerHashMap: only positive handles are kept, and a
     * cached one is returned without a native call.
     */
    public int ReplayerCreate(String dev_id,String user,String pass,int chl_id,int Video_pix_format){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
        }else {
            handler = onvif_zxy.ReplayerCreate(dev_id, user, pass, chl_id,Video_pix_format);
            if (handler > 0) {
                replayerHashMap.put(key, handler);
            }
        }
        return handler;
    }

    /**
     * Releases every cached replayer at once and clears the map; there is no per-channel release
     * and the return is always 0.
     */
    public int ReplayerRelease(){
        Iterator<Map.Entry<String, Integer>> iter = replayerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            int handle;
            Map.Entry<String, Integer> entry = iter.next();
            handle = entry.getValue();
            onvif_zxy.ReplayerRelease(handle);
        }
        replayerHashMap.clear();
        return 0;
    }

    /**
     * rectime is passed to the native side as given; returns 1 when no replayer is cached for the
     * key.
     */
    public int   ReplayerStartBytime(String dev_id,int chl_id,String rectime ){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayerStartBytime(handler, rectime);
        }
        return 1;
    }

    public int  ReplayerStop(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayerStop(handler);
        }
        return 1;
    }
    /**
     * Always returns 1; the native suspend result is not passed back.
     */
    public int ReplayerSuspend(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
               onvif_zxy.ReplayerSuspend(handler);
        }
        return 1;
    }

    /**
     * Returns the native audio flag for a cached replayer, or 1 when none is cached.
     */
    public int  ReplayeHasAudio(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayeHasAudio(handler);
        }
        return 1;
    }

    public int ReplayeSetAudioStatus(String dev_id,int chl_id,int enabled){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return onvif_zxy.ReplayeSetAudioStatus(handler, enabled);
        }
        return 1;
    }


    public int ReplayeGetAudioStatus(String dev_id,int chl_id){
        int handler = 0;
        String key = dev_id+chl_id;
        if(replayerHashMap.containsKey(key)){
            handler = replayerHashMap.get(key);
            return  onvif_zxy.ReplayeGetAudioStatus(handler);
        }
        return 1;
    }

    /**
     * Takes player_type so one call serves either kind of player handle; the handle is not looked
     * up in the maps.
     */
    public int GetVideoFrame(int player_type,int hPlayerHandle, CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height){
        return onvif_zxy.GetVideoFrame(player_type,hPlayerHandle, params, out0, out1, out2,  cur_width,  cur_height);
    }

    public int  GetAudioFrame(int player_type,int hPlayerHandle,CAudioParams params, byte[] out){
        return onvif_zxy.GetAudioFrame(player_type,hPlayerHandle, params, out );
    }

    public int Setaudiostatus(int hPlayerHandle,int status){
        return onvif_zxy.Setaudiostatus(hPlayerHandle,status);
    }

    //对讲
    public int p2ptalkenable(int hPlayerHandle){
        // Talk calls take a raw player handle and return the native results unchanged.
        return onvif_zxy.p2ptalkenable(hPlayerHandle);
    }
    public int p2psendsize(int hPlayerHandle){
        return onvif_zxy.p2psendsize(hPlayerHandle);
    }
    public int sendaudio(int hPlayerHandle,byte[] data,int len){
        return onvif_zxy.sendaudio(hPlayerHandle,data,len);
    }

    /**
     * The overload without an address passes null for devip.
     */
    public int getnetifsettings(String devid,String devuser,String devpass){
        return onvif_zxy.getnetifsettings(devid,devuser,devpass, null);
    }
    public int getnetifsettings(String devid,String devuser,String devpass,String devip){
        return onvif_zxy.getnetifsettings(devid,devuser,devpass,devip);
    }
    public int stopgetnetifsettings(){
        return onvif_zxy.stopgetnetifsettings();
    }

    /**
     * The overload without an address passes null for devip; setjson is sent as given.
     */
    public int setnetifsettings(String devuser,String devpass,String setjson){
        return onvif_zxy.setnetifsettings(devuser,devpass,null,setjson);
    }
    public int setnetifsettings(String devuser,String devpass,String devip,String setjson){
        return onvif_zxy.setnetifsettings(devuser,devpass,devip,setjson);
    }
    public int stopsetnetifsettings(){
        return onvif_zxy.stopsetnetifsettings();
    }

	
	/**
	 * The Context is used only when the lock does not exist yet; afterwards the existing lock is
	 * reused whatever context is passed.
	 */
	public int vv_startsearch(Context context) {
		
		if(multicastLock == null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicast.test");
		}
		
		if (multicastLock.isHeld() == false) {
			multicastLock.acquire();
		}
		
		// Returns the native start result; the multicast lock stays held until vv_stopsearch or
		// wifistopconfig.
		return onvif_zxy.startsearch();
	}
	
	/**
	 * Same lock handling as vv_startsearch, calling the native startsearchSm instead.
	 */
	public int vv_startsearch_sm(Context context) {
		
		if(multicastLock == null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicast.test");
		}
		
		if (multicastLock.isHeld() == false) {
			multicastLock.acquire();
		}
		
		return onvif_zxy.startsearchSm();
	}
	
	/**
	 * Stops the native search before releasing the lock, and returns the native stop result.
	 */
	public int vv_stopsearch() {
		int ret = onvif_zxy.stopsearch();
		
		if(multicastLock != null) {
			if(multicastLock.isHeld() == true) {
				multicastLock.release();
			}
		}
		
		return ret;
	}
	
	/**
	 * Voice talk calls pass straight through with the native results returned unchanged.
	 */
	public int  vv_voicetalk_start(long connector , int chl_id ,String devuser , String devpass) {
		return onvif_zxy.voicetalkstart(connector, chl_id, devuser, devpass);
	}
	
	public int vv_voicetalk_getparam(CVoiceParams out_params) {
		return onvif_zxy.voicetalkgetparam(out_params);
	}
	
	public int vv_voicetalk_send(byte[] data ,int len){
		return onvif_zxy.voicetalksend(data, len);
	}
	
	public int vv_voicetalk_get(byte[] out) {
		return onvif_zxy.voicetalkget(out);
	}
	
	public int vv_voicetalk_stop() {
		return onvif_zxy.voicetalkstop();
	}
	
	/**
	 * Shares the multicast lock with search; if search created it first, its tag is kept.
	 */
	public int wifistartconfig(Context context,String ssid , String pass) {
		if(multicastLock == null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicast.vv");
		}
		
		if (multicastLock.isHeld() == false) {
			multicastLock.acquire();
		}
		
		// The native config call runs on a worker, so the method returns 0 at once while the lock
		// stays held until wifistopconfig.
		new Thread(new wificonfig_thread(ssid,pass)).start();
		
		return 0;
	}
	
	/**
	 * Stops the native config and releases the lock if held; a search started earlier loses the
	 * lock too.
	 */
	public void wifistopconfig() {
		onvif_zxy.wifistopconfig();
		if(multicastLock != null) {
			if(multicastLock.isHeld() == true) {
				multicastLock.release();
			}
		}
	}
	
	/**
	 * These deprecated wrappers are still what PlayInfo calls to build its audio.
	 */
	@Deprecated
	public void vvsonicModulatorInit() {
		onvif_zxy.vvsonicModulatorInit();
	}
	
	@Deprecated
	public int vvsonicModulatorDelete() {
		return onvif_zxy.vvsonicModulatorDelete();
	}
	
	@Deprecated
	public int vvsonicModulatorModulate(byte[] info, int info_size) {
		return onvif_zxy.vvsonicModulatorModulate(info, info_size);
	}
	
	@Deprecated
	public int vvsonicModulatorGetBuffer(byte[] out, int out_size) {
		return onvif_zxy.vvsonicModulatorGetBuffer(out, out_size);
	}


	/**
	 * Carries the Wi-Fi name and password to the native config call along with the saved account
	 * and a language.
	 */
	private class wificonfig_thread implements Runnable {

		private String m_ssid;
		private String m_pass;

		private String lang;

		wificonfig_thread(String ssid, String pass) {
			m_ssid = ssid;
			m_pass = pass;

			// The language is fixed at construction: a default locale whose language is "zh" gives
			// "zh", anything else gives "en".
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			lang = "zh";
			if (language.equals("zh") == true) {
				lang = "zh";
			} else {
				lang = "en";
			}

		}

		@Override
		public void run() {

			// The account name and password are read from SaveParammeter on the worker thread when
			// it runs, not when the object is built.
			SaveParammeter sp = SaveParammeter.getInstance();
			onvif_zxy.wifistartconfigEx(m_ssid, m_pass, sp.getStrUserName(),
					sp.getStrUserPass(), lang);

		}

	}

	/**
	 * Fetches device info over an existing connection and sends it to one of two listeners chosen
	 * by type.
	 */
	private class get_devinfo_thread implements Runnable {
		private long m_connector;
		private String m_dev_user;
		private String m_dev_pass;
		private String m_sess;
		private int m_type;

		get_devinfo_thread(long hconnector, String dev_user, String dev_pass,
				String sess, int type) {
			m_connector = hconnector;
			m_dev_user = dev_user;
			m_dev_pass = dev_pass;
			m_sess = sess;
			m_type = type;
		}

		@Override
		public void run() {
			int Res = -99;

			// 20 KB output buffer; the native side reports how many bytes it filled in
			// common_params.len.
			byte[] dev_data = new byte[20 * 1024];

			String jsondata = null;
			CCommonParams common_params = new CCommonParams();

			Log.e("DEBUG", "start ----------getdevinfo");

			Res = onvif_zxy.getdevinfo(m_connector, m_dev_user, m_dev_pass,
					common_params, dev_data);
			Log.e("DEBUG", "end ----------getdevinfo    Res = " + Res
					+ "   m_type " + m_type);

			if (Res == 200) {
				// Only the filled part is turned into text, and only when Res is 200; any other
				// result leaves jsondata null.
				jsondata = new String(dev_data, 0, common_params.len);
			}

			dev_data = null;

			// type 0 goes to the C2D listener and type 1 to the devinfo listener, in each case
			// only when that listener is set.
			if ((m_type == 0) && (m_c2d_callback != null)) {

				m_c2d_callback.on_get_devinfo_callback(Res, m_sess, jsondata);

			} else if ((m_type == 1) && (m_getdevinfo_callback != null)) {
				m_getdevinfo_callback.on_get_devinfo_callback(Res, m_sess,
						jsondata);
			}

		}

	}

	/**
	 * Asks a given server for the client, device and event URLs of a user.
	 */
	private class get_access_url_thread implements Runnable {

		private String m_user;
		private String m_svrurl;
		private Object m_usrtag;

		get_access_url_thread(String user, String svrurl, Object usrtag) {
			m_user = user;
			m_svrurl = svrurl;
			m_usrtag = usrtag;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_access_url curitem = new c2s_get_access_url();

			curitem.msg = "c2s.get_access_url";

			curitem.timestamp = timestamp;

			curitem.user = m_user;
			curitem.app_key = mSharedData.m_appkey;

			// The key covers msg, app key, seconds, app password and user; for user "u" it hashes
			// "c2s.get_access_url|<app key>|<seconds>|<app password>|u".
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + curitem.user);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			// Posts to the URL given by the caller rather than the configured server.
			tool_http_result_json myresult = tool_http.PostJsonReq_json_withurl(
					jsonstr, m_svrurl);
			if (myresult.result != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_get_acesssvr_url_callback(myresult.result, null, null, null, m_usrtag);
				}
				
			} else {
				String resultstr = myresult.jsonstr;

				s2c_get_access_url tmp = gson.fromJson(resultstr,
						s2c_get_access_url.class);

				String client_url = null;
				String device_url = null;
				String event_url = null;

				// A 200 reply that does not parse still reports 200, with all three URLs null.
				if (tmp != null) {
					client_url = tmp.client_access_url;
					device_url = tmp.client_device_url;
					event_url = tmp.client_event_url;
				}
				
				if(m_user_callback != null) {
					m_user_callback.on_get_acesssvr_url_callback(200,
							client_url,device_url,event_url,m_usrtag);
				}

			}

		}
	}
	
	/**
	 * Asks which registration check the server uses; no user data is sent.
	 */
	private class get_regverify_type_thread implements Runnable {
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_regverify_type curitem = new c2s_get_regverify_type();

			curitem.msg = "c2s.get_regverify_type";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			// The key covers only msg, app key, seconds and app password, since the request
			// carries nothing else.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http.PostJsonReq_json(
					jsonstr);
			if (myresult.result != 200) {
				if (m_registertype_callback != null) {
					m_registertype_callback.on_get_regverify_type_callback(myresult.result,-1);
				}

			} else {
				String resultstr = myresult.jsonstr;

				s2c_regverify_type tmp = gson.fromJson(resultstr,
						s2c_regverify_type.class);

				// -1 stands for no type when the reply body does not parse.
				int iResult = -1;
				if (tmp != null) {
					iResult = tmp.type;
				}
				if (m_registertype_callback != null) {
					m_registertype_callback.on_get_regverify_type_callback(myresult.result,iResult);
				}
			}
		}
	}
	
	/**
	 * Fetches a picture code image for a session.
	 */
	private class get_pic_vcode_thread implements Runnable {
		private String mysession = "";
		get_pic_vcode_thread(String session) {
			mysession = session;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_pic_vcode curitem = new c2s_get_pic_vcode();

			curitem.msg = "c2s.get_pic_vcode";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.sess = mysession;

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.sess);
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			// The reply is read as a bitmap; status and bitmap are forwarded, with a null bitmap
			// on any status other than 200.
			tool_http_result_bitmap myresult = tool_http.PostJsonReq_img(
					jsonstr);
			if (myresult.result != 200) {
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_get_pic_vcode_callback(myresult.result, mysession,null);
				}

			} else {
				Bitmap bm = myresult.bm;
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_get_pic_vcode_callback(myresult.result, mysession,bm);
				}
				
			}
		}
	}
	
	/**
	 * Checks a picture code for a session.
	 */
	private class pic_vcode_check_thread implements Runnable {
		private String mysession = "";
		private String m_vercode = "";
		pic_vcode_check_thread(String session, String vercode) {
			mysession = session;
			m_vercode = vercode;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_vcode_check curitem = new c2s_vcode_check();

			curitem.msg = "c2s.pic_vcode_check";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.sess = mysession;

			// The key covers only the session, while vcode is sent as a plain field outside it.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.sess);
			
			curitem.vcode = m_vercode;
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			// Both branches make the same call, so the listener gets the status whether or not it
			// is 200.
			if (myresult != 200) {
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_check_pic_vcode_callback(myresult, mysession);
				}

			} else {
				if (m_getAndCheckPic_callback != null) {
					m_getAndCheckPic_callback.on_check_pic_vcode_callback(myresult, mysession);
				}
				
			}
		}
		
	}
	
	/**
	 * Requests an SMS code, optionally asking the server to check whether the number is already
	 * used.
	 */
	private class get_sms_vcode_thread implements Runnable {
		private int isCheckExist= 0;
		private String mobile;
		get_sms_vcode_thread(boolean ischeck,String mobile) {
			if(ischeck) {
				isCheckExist = 1;
			} else {
				isCheckExist = 0;
			}
			this.mobile = mobile;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_sms_vcode curitem = new c2s_get_sms_vcode();

			curitem.msg = "c2s.get_sms_vcode";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.mobile = mobile;

			curitem.checkexist = isCheckExist;
			
			// The key covers the mobile number; checkexist is sent but not signed.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			// The listener gets the status whatever it is; no reply body is read.
			if (m_register_callback != null) {
				m_register_callback.on_get_sms_vcode_callback(myresult);
			}
		}
	}
	
	/**
	 * Requests an email code in the locale's language.
	 */
	private class get_email_vcode_thread implements Runnable {
		private int isCheckExist= 0;
		private String email;
		get_email_vcode_thread(boolean ischeck,String email) {
			if(ischeck) {
				isCheckExist = 1;
			} else {
				isCheckExist = 0;
			}
			this.email = email;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_email_vcode curitem = new c2s_get_email_vcode();

			curitem.msg = "c2s.get_email_vcode";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.email = email;

			curitem.checkexist = isCheckExist;
			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.email);
			
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			// Language "zh" maps to "zh_cn" in the request; any other language sends "en".
			if(language.equals("zh") == true) {
				curitem.lang = "zh_cn";
			} else {
				curitem.lang = "en";
			}
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			if (m_register_callback != null) {
				m_register_callback.on_get_email_vcode_callback(myresult);
			}
		}
	}
	
	/**
	 * Verifies an SMS code for a mobile number.
	 */
	private class sms_vcode_check_thread implements Runnable {
		private String mobile = "";
		private String m_vercode = "";
		sms_vcode_check_thread(String mobile, String vercode) {
			this.mobile = mobile;
			m_vercode = vercode;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_sms_vcode_check curitem = new c2s_sms_vcode_check();

			curitem.msg = "c2s.sms_vcode_check";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.mobile = mobile;

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
			
			curitem.vcode = m_vercode;
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			if (m_register_callback != null) {
				m_register_callback.on_check_sms_vcode_callback(myresult);
			}
		}
		
	}
	
	/**
	 * Fetches user info and passes the raw reply body on.
	 */
	private class get_usrinfo_thread implements Runnable {
		private String user;
		get_usrinfo_thread(String user) {
			this.user = user;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_usrinfo curitem = new c2s_get_usrinfo();

			curitem.msg = "c2s.get_usrinfo";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.user = user;

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.user);
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http.PostJsonReq_json(
					jsonstr);
			// jsonstr is passed as is even for a failed status, so the listener must check the
			// status before reading it.
			if (get_usrinfo_callback != null) {
				String resultstr = myresult.jsonstr;
				get_usrinfo_callback.on_get_usrinfo_callback(myresult.result, resultstr);
			}
		}
	}
	
	/**
	 * Looks up the user name and email tied to a mobile number.
	 */
	private class get_usrinfo_by_mobile_thread implements Runnable {
		private String mobile;
		get_usrinfo_by_mobile_thread(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_usrinfo_by_mobile curitem = new c2s_get_usrinfo_by_mobile();

			curitem.msg = "c2s.get_username_by_mobile";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			curitem.mobile = mobile;

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http.PostJsonReq_json(
					jsonstr);
			if (get_usrinfo_by_mobile_callback != null) {
				if(myresult.result == 200) {
					String resultstr = myresult.jsonstr;
					// ret can be null when the body does not parse; then both username and email
					// come through as null with status 200.
					c2s_get_usrinfo_by_mobile_ret ret = gson.fromJson(resultstr, c2s_get_usrinfo_by_mobile_ret.class);
					get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,
							ret != null ? ret.username : null, ret != null ? ret.email : null);
				} else {
					get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,null,null);
				}
			}
		}
	}


	/**
	 * Client id from getCid, written by push_init_thread; it stays the empty string until push
	 * init has run, and user_modify_pass_thread sends and signs it.
	 */
	String clientId="";

	/**
	 * Asks whether a user name exists; the answer is carried only in the HTTP status.
	 */
	private class user_check_thread implements Runnable{
		private String m_user = "";

		user_check_thread(String user){
			this.m_user = user;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_user_check curitem = new c2s_user_check();
			curitem.msg = "c2s.user_check";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			// The key covers the user name after the app password.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.user);

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);
			
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){
				if(m_register_callback != null){				
					m_register_callback.on_check_usr_callback(myresult);			
				}
			}else{
				// Both branches make the same call, so the listener gets the status either way.
				if(m_register_callback!=null)
					m_register_callback.on_check_usr_callback(myresult);
			} 		
		}

	}

	/**
	 * Registers a user with the password hashed at construction and encrypted at send time.
	 */
	private class user_regist_thread implements Runnable{
		private String m_user = "";
		private String m_pass_md5 = "";
		private String m_nick = "";
		private String m_email = "";
		private String m_mobile = "";
		private String m_sess = "";
		private String m_vercode = "";

		user_regist_thread(String user, String pass, String nick, String email, String mobile, String sess, String vcode){
			this.m_user = user;
			this.m_pass_md5 = tool_md5.getMD5Str(pass);
			this.m_nick = nick;
			this.m_email = email;
			this.m_mobile = mobile;
			this.m_sess = sess;
			this.m_vercode = vcode;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_user_regist curitem = new c2s_user_regist();
			curitem.msg = "c2s.user_regist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			// The password goes out encrypted by c2sencrypt, but the key is built over its MD5
			// before encryption.
			curitem.pass = onvif_zxy.c2sencrypt(this.m_pass_md5);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+this.m_pass_md5);
			curitem.nick = this.m_nick;
			curitem.email = this.m_email;
			curitem.mobile = this.m_mobile;
			curitem.sess = this.m_sess;
			curitem.vcode = this.m_vercode;

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){
				if(m_register_callback != null){				
					m_register_callback.on_user_regist_callback(myresult);			
				}
			}else{
				if(m_register_callback!=null)
					m_register_callback.on_user_regist_callback(myresult);
			} 		
		}

	}

	/**
	 * Starts an email password reset for a user name, guarded by a picture code session.
	 */
	private class user_resetpass_email_thread implements Runnable{
		private String m_user = "";
		private String m_sess = "";
		private String m_vcode = "";

		user_resetpass_email_thread(String user, String sess, String vcode){
			this.m_user = user;
			this.m_sess = sess;
			this.m_vcode = vcode;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_user_resetpass_email curitem = new c2s_user_resetpass_email();
			curitem.msg = "c2s.user_resetpass_email";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;			
			curitem.sess = this.m_sess;
			curitem.vcode = this.m_vcode;			
			// Signed over user, session and code, in that order after the app password.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.user+"|"+curitem.sess+"|"+curitem.vcode);

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){
				if(m_user_callback != null){				
					m_user_callback.on_reset_pass_callback(myresult,0,m_sess);
				}
			}else{
				if(m_user_callback!=null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_sess);
			} 		
		}

	}

	/**
	 * Starts an email password reset by address alone.
	 */
	private class user_resetpass_emailv2_thread implements Runnable{
		private String m_email = "";

		user_resetpass_emailv2_thread(String email){
			this.m_email = email;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_user_resetpass_emailv2 curitem = new c2s_user_resetpass_emailv2();
			curitem.msg = "c2s.user_resetpass_email_v2";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.email = this.m_email;			
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.email);

			//取得语言
			Locale curlocale = Locale.getDefault();
			String lang = curlocale.getLanguage();
			if(lang.equals("zh")){
				curitem.lang = "zh_cn";
			}else{
				curitem.lang = "en";
			}

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){			
				if(m_user_callback != null){				
					m_user_callback.on_reset_pass_callback(myresult,0,m_email);
				}			
			}else{
				if(m_user_callback!=null)
					m_user_callback.on_reset_pass_callback(myresult,0,m_email);
			} 		
		}

	}

	/**
	 * Resets a password with an SMS code and a new password.
	 */
	private class user_resetpass_sms_thread implements Runnable{
		private String m_mobile = "";
		private String m_vcode = "";
		private String m_newpass = "";

		user_resetpass_sms_thread(String mobile, String vcode, String newpass){
			this.m_mobile = mobile;
			this.m_vcode = vcode;
			this.m_newpass = newpass;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_user_resetpass_sms curitem = new c2s_user_resetpass_sms();
			curitem.msg = "c2s.user_resetpass_sms";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile = this.m_mobile;
			curitem.vcode = this.m_vcode;
			// Unlike registration and modify-pass, the new password here is only MD5 hashed, not
			// passed through c2sencrypt, and that hash is also the last key field.
			curitem.pass = tool_md5.getMD5Str(this.m_newpass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+curitem.mobile+"|"+curitem.pass);

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){
				if(m_user_callback != null){				
					m_user_callback.on_reset_pass_callback(myresult,1,this.m_mobile);
				}
			}else{
				if(m_user_callback!=null)
					m_user_callback.on_reset_pass_callback(myresult,1,this.m_mobile);
			} 		
		}

	}

	/**
	 * Changes the account password; the old one proves the caller and the new one is sent
	 * encrypted.
	 */
	private class user_modify_pass_thread implements Runnable{
		private String m_user = "";
		private String m_oldpass = "";
		private String m_newpass = "";
		private String m_newpass_md5 = "";

		user_modify_pass_thread(String user, String oldpass, String newpass){
			this.m_user = user;
			// Both passwords are hashed in the constructor; the old hash is used only in the key
			// and never sent as a field.
			this.m_oldpass = tool_md5.getMD5Str(oldpass);
			this.m_newpass_md5 = tool_md5.getMD5Str(newpass);
			this.m_newpass = newpass;
		}

		@Override
		public void run() {			
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_modify_pass curitem = new c2s_modify_pass();
			curitem.msg = "c2s.user_modify_pass";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;        			
			curitem.pass = onvif_zxy.c2sencrypt(this.m_newpass_md5);
			// tag and the last key field are clientId, the empty string until push_init_thread has
			// run getCid.
			curitem.tag =clientId;
			Log.e("DEBUG","clientId "+clientId);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+this.m_oldpass+"|"+this.m_newpass_md5+"|"+clientId);

			//开始转换json	    		
			Gson gson = new GsonBuilder().create();	    	    	    	
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if(myresult != 200){				
				if(m_user_callback != null){				
					m_user_callback.on_modify_pass_callback(myresult,this.m_newpass);			
				}			
			}else{
				// Success always reports 200 and the plain new password, so the caller can store
				// it.
				if(m_user_callback!=null)
					m_user_callback.on_modify_pass_callback(200,this.m_newpass);
			} 		
		}

	}

	/**
	 * Fetches the user's device list with credentials encrypted by a one-time key.
	 */
	private class get_dev_list_thread implements Runnable{
		private String m_user;
		private String m_pass;
		private Object m_obj;

		get_dev_list_thread(String user, String pass,Object usertag){
			this.m_user = user;
			this.m_pass = pass;
			this.m_obj = usertag;
		}

		@Override
		public void run() {			
			// The one-time key is the MD5 of a random UUID string, 32 hex characters; its
			// encrypted form goes out as pkey_pass and the plain form stays here for
			// decode_dev_list.
			String uuid = tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg = "c2s.get_dev_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			String pass = tool_md5.getMD5Str(this.m_pass);
			// the random key is sent encrypted; the reply is decrypted with it
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.pkey_pass);
			Gson gson = new GsonBuilder().create();

			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200){
				if(m_devlist_callback != null)
					m_devlist_callback.on_devlist_callback(myresult.result,null,this.m_obj);
			}else{
				if(m_devlist_callback != null){
					// Decoding happens only when a listener is set; a 200 reply that does not
					// parse reaches the listener as a null string.
					String resultstr = decode_dev_list(myresult.jsonstr,uuid);
					m_devlist_callback.on_devlist_callback(myresult.result,resultstr,this.m_obj);
				}
			}
		}
	}

	/**
	 * Parses the reply, decrypts each device's user and password with the one-time key, and turns
	 * the object back into JSON. Returns null when either input is null or the reply does not
	 * parse.
	 */
	private String decode_dev_list(String strJson, String key)
	{
		if(strJson == null || key == null)
			return null;
		String m_strJson = strJson;
		String m_key = key;     		

		Gson gson = new GsonBuilder().create();
		//开始转换json
		s2c_get_dev_list cur_devlist_class = null;
		cur_devlist_class = gson.fromJson(m_strJson, s2c_get_dev_list.class);
		if(cur_devlist_class == null)
			return null;

		ArrayList<js_dev_item> tmparray = cur_devlist_class.devs;
		if(tmparray != null){
			js_dev_item cur_dev_item = null;    			    			
			for(Iterator iterator = tmparray.iterator();iterator.hasNext();){
				cur_dev_item = (js_dev_item)iterator.next();
				if(cur_dev_item != null){
					String user = cur_dev_item.dev_user;
					String pass = cur_dev_item.dev_pass;
					// Fields are replaced in place, so the re-serialized object carries the plain
					// user and password; JSON fields that s2c_get_dev_list does not declare are
					// lost in the Gson round trip.
					cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user,m_key);
					cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass,m_key);
				}
			}
		}

		String jsonstr = gson.toJson(cur_devlist_class);
		if(jsonstr == null)
			return null;    			
		return jsonstr;		


	}

	/**
	 * Like decode_dev_list but for the sp camera list, whose items are cam_item objects.
	 */
	private String decode_cam_list_sp(String strJson, String key)
	{
		if(strJson == null || key == null)
			return null;
		String m_strJson = strJson;
		String m_key = key;     		

		Gson gson = new GsonBuilder().create();
		//开始转换json
		s2c_get_cam_list_sp cur_camlist_class = null;
		cur_camlist_class = gson.fromJson(m_strJson, s2c_get_cam_list_sp.class);
		if(cur_camlist_class == null)
			return null;

		ArrayList<cam_item> tmparray = cur_camlist_class.cams;
		if(tmparray != null){
			cam_item cur_cam_item = null;    			    			
			for(Iterator iterator = tmparray.iterator();iterator.hasNext();){
				cur_cam_item = (cam_item)iterator.next();
				if(cur_cam_item != null){
					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;
					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user,m_key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass, m_key);
					// Unlike decode_cam_list, the sp camera list also has its devid encrypted, so
					// it is decrypted here too.
					cur_cam_item.devid = onvif_zxy.s2cdecrypt(cur_cam_item.devid, m_key);
				}
			}
		}


		String jsonstr = gson.toJson(cur_camlist_class);
		if(jsonstr == null)
			return null;    			
		return jsonstr;		


	}
	/**
	 * Like decode_dev_list but for the sp device list, decrypting dev_id as well as user and
	 * password.
	 */
	private String decode_dev_list_sp(String strJson, String key)
	{
		if(strJson == null || key == null)
			return null;
		String m_strJson = strJson;
		String m_key = key;     		

		Gson gson = new GsonBuilder().create();
		//开始转换json
		s2c_get_dev_list_sp cur_devlist_class = null;
		cur_devlist_class = gson.fromJson(m_strJson, s2c_get_dev_list_sp.class);
		if(cur_devlist_class == null)
			return null;

		ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
		if(tmparray != null){
			dev_item_sp cur_dev_item = null;    			    			
			for(Iterator iterator = tmparray.iterator();iterator.hasNext();){
				cur_dev_item = (dev_item_sp)iterator.next();
				if(cur_dev_item != null){
					String user = cur_dev_item.dev_user;
					String pass = cur_dev_item.dev_pass;					
					cur_dev_item.dev_user = onvif_zxy.s2cdecrypt(user,m_key);
					cur_dev_item.dev_pass = onvif_zxy.s2cdecrypt(pass,m_key);
					cur_dev_item.dev_id = onvif_zxy.s2cdecrypt(cur_dev_item.dev_id,m_key);
				}
			}
		}

		String jsonstr = gson.toJson(cur_devlist_class);
		if(jsonstr == null)
			return null;    			
		return jsonstr;		


	}

	/**
	 * Decrypts user and password for the cameras of one group, then recurses into its subgroups,
	 * so a tree of depth three makes three nested calls. devid is left as received.
	 */
	private void parse_groupitem(group_item item,String key){		
		if(item == null)
			return;		
		String m_key = key;
		group_item my_group_item = item;    			

		ArrayList<cam_item> tmparray_channel = my_group_item.cams;
		if(tmparray_channel != null){
			cam_item cur_cam_item = null;
			for(Iterator iterator = tmparray_channel.iterator();iterator.hasNext();){
				cur_cam_item = (cam_item)iterator.next();
				if(cur_cam_item != null){
					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;
					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user,m_key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass,m_key);
				}
			}
		}

		// nested groups are decrypted recursively
		ArrayList<group_item> tmparray_group = my_group_item.groups;
		if(tmparray_group != null){
			group_item cur_group_item = null;
			for(Iterator iterator = tmparray_group.iterator();iterator.hasNext();){
				cur_group_item = (group_item)iterator.next();
				if(cur_group_item != null){				
					parse_groupitem(cur_group_item,m_key);
				}
			}
		}
	}

	/**
	 * Decrypts the top-level cameras, then hands each top-level group to parse_groupitem so nested
	 * cameras are decrypted at any depth; returns null on null input or an unparsable reply.
	 */
	private String decode_cam_list(String strJson, String key)
	{
		if(strJson == null || key == null)
			return null;
		String m_strJson = strJson;
		String m_key = key;     		

		Gson gson = new GsonBuilder().create();
		//开始转换json
		s2c_get_cam_list cur_camlist_class = null;
		cur_camlist_class = gson.fromJson(m_strJson, s2c_get_cam_list.class);
		if(cur_camlist_class == null)
			return null;

		ArrayList<cam_item> tmparray = cur_camlist_class.cams;
		if(tmparray != null){
			cam_item cur_cam_item = null;    			    			
			for(Iterator iterator = tmparray.iterator();iterator.hasNext();){
				cur_cam_item = (cam_item)iterator.next();
				if(cur_cam_item != null){
					String user = cur_cam_item.dev_user;
					String pass = cur_cam_item.dev_pass;
					cur_cam_item.dev_user = onvif_zxy.s2cdecrypt(user,m_key);
					cur_cam_item.dev_pass = onvif_zxy.s2cdecrypt(pass,m_key);
				}
			}
		}

		ArrayList<group_item> tmparray_group = cur_camlist_class.groups;
		if(tmparray_group != null){
			group_item cur_group_item = null;
			for(Iterator iterator = tmparray_group.iterator();iterator.hasNext();){
				cur_group_item = (group_item)iterator.next();
				if(cur_group_item != null){				
					parse_groupitem(cur_group_item,m_key);
				}
			}
		}


		String jsonstr = gson.toJson(cur_camlist_class);
		if(jsonstr == null)
			return null;		
		
		return jsonstr;		

	}


	/**
	 * Same request shape as get_cam_list_thread but with msg c2s.get_cam_list_sp.
	 */
	private class get_cam_list_sp_thread implements Runnable  // 异步获取共享摄像机列表
	{
		private String m_user;
		private String m_pass;
		private short m_sn;
		
		//构造函数
		get_cam_list_sp_thread(String user,String pass,short cur_sn) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_sn = cur_sn;
		}
		@Override
		public void run() {
			//填充c2s协议内容
			String uuid  = tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_list curitem = new c2s_get_cam_list();
			curitem.msg = "c2s.get_cam_list_sp";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			String pass = tool_md5.getMD5Str(this.m_pass);
			// The key ends with the hashed password and the encrypted one-time key, the same
			// layout as the plain camera list.
			String tomd5= curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(tomd5);
			//将c2s转化成为 json 
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				if (m_camlistSP_callback!=null)   //调用回调函数
				{
					m_camlistSP_callback.on_camlistSP_callback(myresult.result, null,this.m_sn);
				}
			}
			else //发送成功
			{
				String resultstr = decode_cam_list_sp(myresult.jsonstr,uuid);
				if (m_camlistSP_callback!=null)   //调用回调函数
				{
					// Reports 1, not the HTTP status, on a good post, and the caller's sn in place
					// of a count.
					m_camlistSP_callback.on_camlistSP_callback(1, resultstr,this.m_sn);
				}
			}
		}
		
	}
	
	/**
	 * Same request shape as get_dev_list_thread but with msg c2s.get_dev_list_sp and decoding by
	 * decode_dev_list_sp.
	 */
	private class get_dev_list_sp_thread implements Runnable  // 异步获取设备列表
	{
		private String m_user;
		private String m_pass;
		private Object m_obj;
		
		//构造函数
		get_dev_list_sp_thread(String user,String pass,Object usertag) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_obj = usertag;
		}
		@Override
		public void run() {
			// 填充发送协议内容
			String uuid  = tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_dev_list curitem = new c2s_get_dev_list();
			curitem.msg = "c2s.get_dev_list_sp";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			String tomd5 = curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(tomd5);
			//将c2s转化成为 json
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				//调用回调
				if (m_devlistSP_callback!=null)   //调用回调函数
				{
					m_devlistSP_callback.on_devlistSP_callback(myresult.result, null,this.m_obj);
				}
			}
			else
			{
				String resultstr = decode_dev_list_sp(myresult.jsonstr,uuid);
				if (m_devlistSP_callback!=null)   //调用回调函数
				{
					// Reports the HTTP status on success, unlike the sp camera list, which reports
					// 1.
					m_devlistSP_callback.on_devlistSP_callback(myresult.result, resultstr,this.m_obj);
				}
			}
		}
		
	}
	/**
	 * Reverse of decode_dev_list_sp: parses the caller's JSON, encrypts dev_id, dev_user and
	 * dev_pass of each device, and re-serializes; returns null for null or unparsable input.
	 */
	private String encode_dev_list_sp(String encodestr) {
		if (null==encodestr) {
			return null;
		}
		//将json转化成为s2c_get_dev_list_sp
		String m_strJson = encodestr;
		Gson gson = new GsonBuilder().create();
		s2c_get_dev_list_sp cur_devlist_class=null;
		cur_devlist_class = gson.fromJson(m_strJson,s2c_get_dev_list_sp.class);
		if(null==cur_devlist_class)
		{
			return null;
		}
		//逐一转换相应的内容
		ArrayList<dev_item_sp> tmparray = cur_devlist_class.devs;
		if(tmparray!=null)
		{
			Iterator<dev_item_sp>  it = tmparray.iterator();
			dev_item_sp  cur_dev_item = null;
			while (it.hasNext()) {
				cur_dev_item = it.next();
				if(cur_dev_item!=null)
				{
			    	String user = cur_dev_item.dev_user;
			    	String pass = cur_dev_item.dev_pass;
			    	//开始加密 user pass devid
			    	cur_dev_item.dev_id = onvif_zxy.c2sencrypt(cur_dev_item.dev_id);
			    	cur_dev_item.dev_user = onvif_zxy.c2sencrypt(user);
			    	cur_dev_item.dev_pass = onvif_zxy.c2sencrypt(pass);
				}
			}
		}
		
		
		//将类转化成为json字符串
		String jsonstr = gson.toJson(cur_devlist_class);
		if(null==jsonstr)
		{
			return null;
		}
		return jsonstr;
	}
	
	/**
	 * Uploads a device list, encrypted by encode_dev_list_sp, as the content field.
	 */
	private class set_dev_list_sp_thread implements Runnable  // 异步上传设备列表
	{
		private String m_user;
		private String m_pass;
		private String m_dev_json;
		private String m_usrtag;
		
		//构造函数
		set_dev_list_sp_thread(String user,String pass,String dev_json,String usrtag) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_dev_json = dev_json;
			this.m_usrtag = usrtag;
		}
		@Override
		public void run() {
			//先把m_dev_json中的 user pass devid进行加密
			//加密成功之后 变成 sendstr
			String sendstr = encode_dev_list_sp(this.m_dev_json);
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
			curitem.msg = "c2s.set_dev_list_sp";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			// update_sn is always 0 from this path.
			curitem.update_sn = 0;
			curitem.content = sendstr;
			String pass = tool_md5.getMD5Str(this.m_pass);
			// The content is hashed first and that hash, rather than the content, is signed, so a
			// large list adds only 32 characters to the key string.
			String content = tool_md5.getMD5Str(curitem.content);
			String tomd5 = curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+content;
			curitem.key = tool_md5.getMD5Str(tomd5);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				if (m_listSp_set_callback!=null)   //调用回调函数
				{
					m_listSp_set_callback.on_set_dev_list_callback(myresult.result, (short)-1,this.m_usrtag);
				}
			}
			else //发送成功
			{
				// The reply is read with the camlist sn class, and its sn comes back as
				// total_count, or -1 if the reply does not parse.
				short iResult = -1;
				String result_json = myresult.jsonstr;
				s2c_get_camlist_sn tmp = gson.fromJson(result_json, s2c_get_camlist_sn.class);
				if(tmp!=null)
				{
					iResult = tmp.sn;
				}
				if (m_listSp_set_callback!=null)   //调用回调函数
				{
					m_listSp_set_callback.on_set_dev_list_callback(1, iResult,this.m_usrtag);
				}
			}
		}
		
	}
	/**
	 * Reverse of decode_cam_list_sp: encrypts dev_user, dev_pass and devid of each camera in the
	 * caller's JSON.
	 */
	private String encode_cam_list_sp(String encodestr) {
		if (null==encodestr) {
			return null;
		}
		//将json转化成为s2c_get_cam_list_sp
		String m_strJson = encodestr;
		Gson gson = new GsonBuilder().create();
		s2c_get_cam_list_sp cur_camlist_class=null;
		cur_camlist_class = gson.fromJson(m_strJson,s2c_get_cam_list_sp.class);
		if(null==cur_camlist_class)
		{
			return null;
		}
		//逐一转换相应的内容
		ArrayList<cam_item> tmparray = cur_camlist_class.cams;
		if(tmparray!=null)
		{
			Iterator<cam_item>  it = tmparray.iterator();
			cam_item  cur_cam_item = null;
			while (it.hasNext()) {
				cur_cam_item = it.next();
				if(cur_cam_item!=null)
				{
			    	String user = cur_cam_item.dev_user;
			    	String pass = cur_cam_item.dev_pass;
			    	//开始加密 user pass devid
			    	cur_cam_item.dev_user = onvif_zxy.c2sencrypt(user);
			    	cur_cam_item.dev_pass = onvif_zxy.c2sencrypt(pass);
			    	cur_cam_item.devid = onvif_zxy.c2sencrypt(cur_cam_item.devid);
				}
			}
		}
		
		
		//将类转化成为json字符串
		String jsonstr = gson.toJson(cur_camlist_class);
		if(null==jsonstr)
		{
			return null;
		}
		return jsonstr;
	}
	/**
	 * Uploads a camera list, encrypted by encode_cam_list_sp, as the content field.
	 */
	private class set_cam_list_sp_thread implements Runnable  // 异步上传摄像机列表
	{
		private String m_user;
		private String m_pass;
		private String m_cam_json;
		private String m_usrtag;
		
		//构造函数
		set_cam_list_sp_thread(String user,String pass,String cam_json,String usrtag) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_cam_json = cam_json;
			this.m_usrtag = usrtag;
		}
		@Override
		public void run() {
			//先把m_cam_json中的 user pass devid进行加密
			//加密成功之后 变成 sendstr
			String sendstr = encode_cam_list_sp(this.m_cam_json);
			long timestamp = System.currentTimeMillis()/1000;
			// Reuses the device list request class for the camera upload; only msg differs, and
			// update_sn is left as the class sets it.
			c2s_set_dev_list_sp curitem = new c2s_set_dev_list_sp();
			curitem.msg = "c2s.set_cam_list_sp";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			curitem.content = sendstr;
			String pass = tool_md5.getMD5Str(this.m_pass);
			String tomd5 = curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+tool_md5.getMD5Str(curitem.content);
			curitem.key = tool_md5.getMD5Str(tomd5);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				if (m_listSp_set_callback!=null)   //调用回调函数
				{
					m_listSp_set_callback.on_set_cam_list_callback(myresult.result, (short)-1,this.m_usrtag);
				}
			}
			else //发送成功
			{
				short iResult = -1;
				String result_json = myresult.jsonstr;
				s2c_get_camlist_sn tmp = gson.fromJson(result_json, s2c_get_camlist_sn.class);
				if(tmp!=null)
				{
					iResult = tmp.sn;
				}
				if (m_listSp_set_callback!=null)   //调用回调函数
				{
					// Reports the HTTP status on success, whereas the device variant reports 1.
					m_listSp_set_callback.on_set_cam_list_callback(myresult.result, iResult,this.m_usrtag);
				}
			}
		}
		
	}
	/**
	 * Fetches the grouped camera list and notifies both camera list listeners.
	 */
	private class get_cam_list_thread implements Runnable  // 异步获取摄像机列表
	{
		private String m_user;
		private String m_pass;
		private short m_sn;
		
		//构造函数
		get_cam_list_thread(String user,String pass,short cur_sn) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_sn = cur_sn;
		}
		@Override
		public void run() {
			String uuid  = tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_list curitem = new c2s_get_cam_list();
			curitem.msg = "c2s.get_cam_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			curitem.pkey_pass = onvif_zxy.c2sencrypt(uuid);
			String pass = tool_md5.getMD5Str(this.m_pass);
			String tomd5= curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.pkey_pass;
			curitem.key = tool_md5.getMD5Str(tomd5);
			//将c2s转化成为 json
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				//调用回调
				if (m_camlist_callback!=null)   //调用回调函数
				{
					m_camlist_callback.on_camlist_callback(myresult.result, null,this.m_sn);
				}
				
				if(m_camlistEx_callback!=null)
				{
					m_camlistEx_callback.on_camlist_callback(myresult.result, null);
				}
			}
			else
			{
				//转换json成为指定的格式
				Log.e("DEBUG",myresult.jsonstr);
				// Decoding runs whether or not any listener is set, after the whole reply has been
				// logged.
				String resultstr = decode_cam_list(myresult.jsonstr,uuid);
				//还原成为界面api
				if (m_camlist_callback!=null)   //调用回调函数
				{
					m_camlist_callback.on_camlist_callback(myresult.result, resultstr,this.m_sn);
				}
				
				if(m_camlistEx_callback!=null)
				{
					m_camlistEx_callback.on_camlist_callback(myresult.result, resultstr);
				}
			}	
		}
		
	}
	/**
	 * Fetches only the camera list serial number.
	 */
	private class get_camlist_sn_thread implements Runnable  // 异步获取摄像机列表序号
	{
		private String m_user;
		private String m_pass;
		
		//构造函数
		get_camlist_sn_thread(String user,String pass) {
			this.m_user= user;
			this.m_pass= pass;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();
			curitem.msg = "c2s.get_camlist_sn";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			String pass = tool_md5.getMD5Str(this.m_pass);
			// Signed over the hashed password with no further fields.
			String tomd5= curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass;
			curitem.key = tool_md5.getMD5Str(tomd5);
			//将c2s转化成为 json
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			//接收服务端返回的 camlistsn
			short iResult = -1;
			if(myresult.result!=200) //网络错误
			{
				//调用回调
				if (m_camlist_change_callback!=null)   //调用回调函数
				{
					m_camlist_change_callback.on_camlist_sn_callback(myresult.result, iResult);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				//转换json
				s2c_get_camlist_sn tmp = gson.fromJson(resultstr, s2c_get_camlist_sn.class);
				if(tmp!=null)
				{
					iResult = tmp.sn;
				}
				if (m_camlist_change_callback!=null)   //调用回调函数
				{
					m_camlist_change_callback.on_camlist_sn_callback(200, iResult);
				}
			}
		}
		
	}
	/**
	 * Fetches the sp list serial numbers, one for cameras and one for devices.
	 */
	private class get_list_sp_sn_thread implements Runnable  // 异步获取共享列表序号
	{
		private String m_user;
		private String m_pass;
		private String m_usrtag;
		
		//构造函数
		get_list_sp_sn_thread(String user,String pass,String usrtag) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_usrtag = usrtag;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_camlist_sn curitem = new c2s_get_camlist_sn();
			curitem.msg = "c2s.get_list_sn_sp";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			String pass = tool_md5.getMD5Str(this.m_pass);
			String tomd5= curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass;
			curitem.key = tool_md5.getMD5Str(tomd5);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			//接收服务端返回的 cams_sn 和 devs_sn
			short iCam_sn = -1;
			short idev_sn = -1;
			if(myresult.result!=200) //网络错误
			{
				//调用回调
				if (m_list_sp_sn_callback!=null)   //调用回调函数
				{
					m_list_sp_sn_callback.on_splist_sn_callback(myresult.result, iCam_sn,idev_sn, this.m_usrtag);
				}
			}
			else
			{
				String resultstr =myresult.jsonstr;
				//调用返回值 转json
				s2c_get_list_sp_sn tmp = gson.fromJson(resultstr, s2c_get_list_sp_sn.class);
				if(tmp!=null)
				{
					iCam_sn = tmp.cams_sn;
					idev_sn = tmp.devs_sn;
				}
				if (m_list_sp_sn_callback!=null)   //调用回调函数
				{
					m_list_sp_sn_callback.on_splist_sn_callback(1, iCam_sn,idev_sn, this.m_usrtag);
				}
			}
		}
		
	}
	/**
	 * Creates a group under to_group.
	 */
	private class new_group_thread implements Runnable  // 异步新建分组
	{
		private String m_user;
		private String m_pass;
		private short m_sn;
		private String m_groupname;
		private String m_to_group;
		private String m_usrtag;
		
		//构造函数
		new_group_thread(String user,String pass,short cur_sn,String groupname,String to_group,String usrtag) {
			this.m_user= user;
			this.m_pass= pass;
			this.m_sn = cur_sn;
			this.m_groupname = groupname;
			this.m_to_group = to_group;
			this.m_usrtag = usrtag;
		}
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_new_group curitem = new c2s_new_group();
			curitem.msg = "c2s.new_group";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.sn = this.m_sn;
			curitem.group_name = this.m_groupname;
			curitem.to_group_id = this.m_to_group;
			// The key covers the group name and the target group id; the caller's sn is sent but
			// not signed.
			String tomd5= curitem.msg + "|" + curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+
                          curitem.group_name+"|"+curitem.to_group_id;
			curitem.key = tool_md5.getMD5Str(tomd5);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			//发送json包
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result!=200) //网络错误
			{
				//调用回调
				if (m_camlist_change_callback!=null)   //调用回调函数
				{
					m_camlist_change_callback.on_new_group_callback(myresult.result,null, this.m_to_group,this.m_sn,this.m_usrtag);
				}
			}
			else
			{
				String resultstr =myresult.jsonstr;
				//调用返回值 转json
				s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);
				String groupid = "";
				if(tmp!=null)
				{
					// groupid stays the empty string when the reply does not parse, as opposed to
					// null on a failed post.
					groupid = tmp.group_id;
				}

					
				if (m_camlist_change_callback!=null)   //调用回调函数
				{
					m_camlist_change_callback.on_new_group_callback(200, groupid, this.m_to_group,this.m_sn,this.m_usrtag);
				}
			}
		}
		
	}


    /**
     * Listener for get_unread_event_count_thread.
     */
    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount=null;

    /**
     * Listener for get_new_event_list_thread.
     */
    private OnC2sGetNewEventListCallback onC2sGetNewEventList=null;

    /**
     * Renames a group; the outcome is carried only in the HTTP status.
     */
    private class	rename_group_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_groupname;
        private String m_groupid;
        private String m_usrtag;

        rename_group_thread(String user, String pass, short cur_sn, String groupname, String groupid, String usertag)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_groupname = groupname;
            this.m_groupid = groupid;
            this.m_usrtag = usertag;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_rename_group curitem = new c2s_rename_group();
            curitem.msg = "c2s.rename_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.group_name = m_groupname;
            curitem.group_id = m_groupid;
            // request signature: MD5 over the request fields, the app password and the hashed user password
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                                	             timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.group_name + "|" + curitem.group_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_rename_group_callback(myresult, m_groupid, m_sn, m_usrtag);
                }
            } else {
            	if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_rename_group_callback(200, m_groupid, m_sn, m_usrtag);
                }
            }
           
        }

    }


    /**
     * Moves a group under another group.
     */
    private class	move_group_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_to_group;
        private String m_old_group;
        private String m_groupid;
        private String m_usrtag;

        move_group_thread(String user, String pass, short cur_sn, String groupid, String to_groupid, String old_groupid, String usrtag)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_to_group = to_groupid;
            this.m_old_group = old_groupid;
            this.m_groupid = groupid;
            this.m_usrtag = usrtag;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_move_group curitem = new c2s_move_group();
            curitem.msg = "c2s.move_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.to_group_id = m_to_group;
            curitem.group_id = m_groupid;
            // Unlike rename and delete, this key includes the sn, between the hashed password and
            // the group id.
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                	                            timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + m_sn + "|" + curitem.group_id + "|" +
                	                            curitem.to_group_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            Log.e("DEBUG", curitem.msg);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_group_callback(myresult, m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);
                }
            } else {
            	if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_group_callback(200, m_groupid, m_to_group, m_old_group, m_sn, m_usrtag);
                }else{
                	System.out.println("m_camlist_change_callback==null");
                }
            }
        }

    }
    /**
     * Creates a new group and moves a camera into it in one request.
     */
    private class	move_cam_to_new_group_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_new_group_name;
        private String m_new_group_parent;
        private String m_move_cam_id;
        move_cam_to_new_group_thread(String user, String pass, short cur_sn, String new_group_name,
                                     String new_group_parent, String move_cam_id)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_new_group_name = new_group_name;
            this.m_new_group_parent = new_group_parent;
            this.m_move_cam_id = move_cam_id;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_move_cam_to_new_group curitem = new c2s_move_cam_to_new_group();
            curitem.msg = "c2s.move_cam_to_new_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.new_group_name = m_new_group_name;
            curitem.new_group_parent = m_new_group_parent;
            curitem.move_cam_id = m_move_cam_id;
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + m_new_group_name + "|" +
                    m_new_group_parent + "|" + m_move_cam_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if (myresult.result != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_cam_new_group_callback(myresult.result, null, m_new_group_name, m_new_group_parent,
                            m_move_cam_id, m_sn);
                }
            } else {
                // move_cam success, now get new group id, we have callback at upperlayer
                String resultstr	=	myresult.jsonstr;
                // The new group id is read from the reply with the new group class; it stays ""
                // when parsing fails.
                s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);
                String groupid = "";
                if(tmp != null)
                    groupid = tmp.group_id;
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_cam_new_group_callback(myresult.result, groupid, m_new_group_name, m_new_group_parent,
                            m_move_cam_id, m_sn);
                }
            }
        }

    }

    /**
     * Creates a new group and moves an existing group into it in one request.
     */
    private class	move_group_to_new_group_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_new_group_name;
        private String m_new_group_parent;
        private String m_old_group_parent;
        private String m_move_group_id;
        move_group_to_new_group_thread(String user, String pass, short cur_sn, String new_group_name,
                                       String new_group_parent, String old_group_parent, String move_group_id)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_new_group_name = new_group_name;
            this.m_new_group_parent = new_group_parent;
            this.m_move_group_id = move_group_id;
            this.m_old_group_parent = old_group_parent;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_move_group_to_new_group curitem = new c2s_move_group_to_new_group();
            curitem.msg = "c2s.move_group_to_new_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.new_group_name = m_new_group_name;
            curitem.new_group_parent = m_new_group_parent;
            curitem.move_group_id = m_move_group_id;
            // Signed over new group name, new parent and moved group id; old_group_parent is not
            // sent at all.
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + m_new_group_name + "|" +
                    m_new_group_parent + "|" + m_move_group_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if (myresult.result != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_group_new_group_callback(myresult.result, null, m_new_group_name, m_new_group_parent,
                            m_old_group_parent, m_move_group_id, m_sn);
                }
            } else {
                // move_group success, now get new group id, we have callback at upperlayer
                String resultstr	=	myresult.jsonstr;
                s2c_new_group tmp = gson.fromJson(resultstr, s2c_new_group.class);
                String groupid = "";
                if(tmp != null)
                    groupid = tmp.group_id;
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_group_new_group_callback(myresult.result, groupid, m_new_group_name, m_new_group_parent,
                            m_old_group_parent, m_move_group_id, m_sn);
                }
            }
        }

    }

    /**
     * Removes a device from the account.
     */
    private class	delete_dev_thread implements Runnable
    {

    	private String m_user;
        private String m_pass;
        private String m_devid;
        private Object m_usrtag;

        delete_dev_thread(String user, String pass, String devid, Object usrtag)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_devid = devid;
            this.m_usrtag = usrtag;
        }
        public void		run()
        {
        	
            long timestamp = System.currentTimeMillis()/1000;
            c2s_remove_dev curitem = new c2s_remove_dev();
            curitem.msg = "c2s.remove_dev";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.dev_id = m_devid;
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.dev_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_dev_delete_callback != null)
                {
                    m_dev_delete_callback.on_delete_dev_callback(myresult, m_devid, m_usrtag);
                }
            } else {
            	if (m_dev_delete_callback != null)
                {
                    m_dev_delete_callback.on_delete_dev_callback(myresult, m_devid, m_usrtag);
                }
            }
        }

    }
    /**
     * Removes a group; parid and usrtag are only echoed.
     */
    private class	delete_group_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_groupid;
        private String m_parid;
        private String m_usrtag;

        delete_group_thread(String user, String pass, short cur_sn, String groupid, String parid, String usrtag)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_groupid = groupid;
            this.m_parid = parid;
            this.m_usrtag = usrtag;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_delete_group curitem = new c2s_delete_group();
            // The wire message is c2s.remove_group even though the class and starter say delete.
            curitem.msg = "c2s.remove_group";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.group_id = m_groupid;
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.group_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_delete_group_callback(myresult, m_groupid, m_parid, m_sn, m_usrtag);
                }
            } else {
            	if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_delete_group_callback(200, m_groupid, m_parid, m_sn, m_usrtag);
                }
            }
        }

    }

    /**
     * Renames a camera.
     */
    private class	rename_cam_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_camname;
        private String m_camid;
        private String m_usrtag;
        rename_cam_thread(String user, String pass, short cur_sn, String camname, String camid, String usrtag)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_camname = camname;
            this.m_camid = camid;
            this.m_usrtag = usrtag;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_rename_cam curitem = new c2s_rename_cam();
            curitem.msg = "c2s.rename_cam";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.cam_name = m_camname;
            curitem.cam_id = m_camid;
            // Key order is camera id then name, the reverse of the order the fields are set.
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.cam_id + "|" + curitem.cam_name);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_rename_camera_callback(myresult, m_camid, m_sn, m_usrtag);
                }
            } else {
            	if (m_camlist_change_callback != null)
                {	
                    m_camlist_change_callback.on_rename_camera_callback(myresult, m_camid, m_sn, m_usrtag);
                }
            }
        }

    }

    /**
     * Moves a camera to another group.
     */
    private class	move_camera_thread implements Runnable
    {
        private String m_user;
        private String m_pass;
        private short m_sn;
        private String m_to_group;
        private String m_camid;
        private String m_usrtag;
        private int m_type;
        move_camera_thread(String user, String pass, short cur_sn, String camid, String to_groupid, String usrtag, int type)
        {
            super();
            this.m_user = user;
            this.m_pass = pass;
            this.m_sn = cur_sn;
            this.m_to_group = to_groupid;
            this.m_camid = camid;
            this.m_usrtag = usrtag;
            this.m_type = type;
        }
        public void		run()
        {
            long timestamp = System.currentTimeMillis()/1000;
            c2s_move_cam curitem = new c2s_move_cam();
            curitem.msg = "c2s.move_cam";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.sn = m_sn;
            curitem.to_group_id = m_to_group;
            curitem.cam_id = m_camid;
            // type is sent but not signed; the key ends with the camera id and target group id.
            curitem.type = m_type;
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass + "|" + curitem.cam_id + "|" + curitem.to_group_id);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            int myresult = tool_http.PostJsonReq_int(jsonstr);
            if (myresult != 200) {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_camera_callback(myresult, m_camid, m_to_group, m_sn, m_usrtag);
                }
            } else {
                if (m_camlist_change_callback != null)
                {
                    m_camlist_change_callback.on_move_camera_callback(200, m_camid, m_to_group, m_sn, m_usrtag);
                }
            }
        }

    }
    
    /**
     * Fetches the count of unread events.
     */
    private class get_unread_event_count_thread implements Runnable
    {
    	private String m_user;
        private String m_pass;
    	
    	get_unread_event_count_thread(String user, String pass)
    	{
    		this.m_user=user;
    		this.m_pass=pass;
    	}
    	public void run()
    	{
    		long timestamp = System.currentTimeMillis()/1000;
            c2s_get_unread_event_count curitem = new c2s_get_unread_event_count();
            curitem.msg = "c2s.get_unread_event_count";
            curitem.timestamp = timestamp;
            curitem.app_key = mSharedData.m_appkey;
            curitem.user = m_user;
            String pass = tool_md5.getMD5Str(m_pass);
            curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
                    timestamp + "|" + mSharedData.m_pass + "|" + pass);
            Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            // The listener sees 0 on a failed post, -1 when a 200 reply does not parse, and the
            // server count otherwise.
            int unread_count = -1;
            if (myresult.result != 200) {
            	if (onC2sGetUnreadCount != null)
                {
                	onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, 0);
                }
            } else {
            	// get Unread OK
            	String resultstr	=	myresult.jsonstr;
            	s2c_unread_event_count tmp = gson.fromJson(resultstr, s2c_unread_event_count.class);
            	if(tmp != null)
                {
                	unread_count = tmp.unread_count;
                }
            	if (onC2sGetUnreadCount != null)
                {
                	onC2sGetUnreadCount.on_c2s_get_unread_event_count_callback(myresult.result, unread_count);
                }
            }
    		
    	}
    	
    }
    
    /**
     * Fetches events newer than a given event id and passes the raw reply on.
     */
    private class get_new_event_list_thread implements Runnable
    {
    	private String m_user;
        private String m_pass;
        private String m_eventId;
        get_new_event_list_thread(String user, String pass, String eventId)
        {
        	this.m_user=user;
        	this.m_pass=pass;
        	this.m_eventId=eventId;
        }
        public void run()
        {
        	long timestamp = System.currentTimeMillis()/1000;
        	c2s_get_new_event_list curitem=new c2s_get_new_event_list();
        	curitem.msg="c2s.get_new_event_list";
        	curitem.timestamp=timestamp;
        	curitem.app_key=mSharedData.m_appkey;
        	curitem.user=m_user;
        	curitem.event_id=m_eventId;
        	String pass=tool_md5.getMD5Str(m_pass);
        	// The key ends with the event id after the hashed password.
        	curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.event_id);
        	Gson gson	=	new GsonBuilder().create();
            String jsonstr = gson.toJson(curitem);
            tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
            if(myresult.result != 200)
            {
            	if(onC2sGetNewEventList != null)
            	{
            		onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, null);	
            	}
            }else {	//get_event OK
            	String resultstr	=	myresult.jsonstr;
            	if (onC2sGetNewEventList != null)
                {
                	onC2sGetNewEventList.on_c2s_get_new_event_list(myresult.result, resultstr);
                }
            	
			}
        }
    }


	/**
	 * Listener for single and multi-camera alert status changes.
	 */
	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
	
	/**
	 * alarm_status is 0 on a failed post and the reply's status on success.
	 */
	public interface OnC2sGetCamAlertStatusCallback {
		public void on_c2s_get_cam_alert_status(int result, String camid, int alarm_status);
	}
	public interface OnC2sGetCamEventListCallback {
		public void on_c2s_get_cam_event_list(int result, String jsonstr, String endeventid);
	}
	public interface OnC2sGetCamNewEventListCallback {
		public void on_c2s_get_cam_new_event_list(int result, String jsonstr);
	}
	public interface OnC2sSetAllEventsReadedCallback {
		public void on_c2s_set_all_events_readed(int result);
	}
	public interface OnC2sGetEventListCallback {
		public void on_c2s_get_event_list(int result, String jsonstr,String endeventid);
	}
	public interface OnC2sGetNewEventListCallback {
		public void on_c2s_get_new_event_list(int result, String jsonstr);
	}
	public interface OnC2sGetUnreadEventCountCallback {
		public void on_c2s_get_unread_event_count_callback(int result, int count);
	}

	/**
	 * Fetches a page of events starting from an event id.
	 */
	private class get_event_list_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_eventId;
		private int m_getCount;
		get_event_list_thread(String user, String pass, String eventId, int getCount)
		{
			m_user = user;
			m_pass = pass;
			m_eventId=eventId;
			m_getCount = getCount;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_event_list curitem = new c2s_get_event_list();
			curitem.msg = "c2s.get_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.event_id=m_eventId;
			curitem.items_count=m_getCount;
			String pass = tool_md5.getMD5Str(m_pass);
			// items_count is appended as a decimal number, so a count of 20 puts "|20" after the
			// event id in the signed string.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.event_id+"|"+curitem.items_count);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sGetEventList != null)
				{
					// The request's event id is handed back as endeventid in both branches.
					onC2sGetEventList.on_c2s_get_event_list(myresult.result, null,m_eventId);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				
				if(onC2sGetEventList != null)
				{
					Log.e("DEBUG",resultstr);
					onC2sGetEventList.on_c2s_get_event_list(myresult.result, resultstr,m_eventId);
				}
			}
		}
	}

	/**
	 * Fetches a page of events for one camera.
	 */
	private class get_cam_event_list_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_camId;
		private String m_eventId;
		private int m_getCount;
		get_cam_event_list_thread(String user, String pass, String camid, String eventId, int getCount)
		{
			m_user = user;
			m_pass = pass;
			m_camId=camid;
			m_eventId=eventId;
			m_getCount = getCount;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_event_list curitem = new c2s_get_cam_event_list();
			curitem.msg = "c2s.get_cam_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id=m_camId;
			curitem.event_id=m_eventId;
			curitem.items_count=m_getCount;
			String pass = tool_md5.getMD5Str(m_pass);
			// Field order in the key is event id, count, then camera id, which differs from the
			// order in the request object.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
					+pass+"|"+curitem.event_id+"|"+curitem.items_count+"|"+curitem.cam_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sGetCamEventList != null)
				{
					onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, null,m_eventId);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				if(onC2sGetCamEventList != null)
				{
					onC2sGetCamEventList.on_c2s_get_cam_event_list(myresult.result, resultstr,m_eventId);
				}
			}
		}
	}

	/**
	 * Marks every event of the user as read.
	 */
	private class set_all_events_readed_thread implements Runnable {
		private String m_user;
		private String m_pass;
		set_all_events_readed_thread(String user, String pass)
		{
			m_user = user;
			m_pass = pass;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_all_events_readed curitem = new c2s_set_all_events_readed();
			curitem.msg = "c2s.set_all_events_readed";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// Both branches make the same call with the status.
			if(myresult.result == 200 )
			{
				if(onC2sSetAllEventsReaded != null)
				{
					onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
				}
			}
			else if(onC2sSetAllEventsReaded != null)
			{
				onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
			}
		}
	}
	/**
	 * Fetches new events for one camera after a given event id.
	 */
	private class get_cam_new_event_list_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_camId;
		private String m_eventId;
		get_cam_new_event_list_thread(String user, String pass, String camid, String eventId)
		{
			m_user = user;
			m_pass = pass;
			m_camId = camid;
			m_eventId = eventId;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_new_event_list curitem = new c2s_get_cam_new_event_list();
			curitem.msg = "c2s.get_cam_new_event_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.event_id = m_eventId;
			String pass = tool_md5.getMD5Str(m_pass);
			// Signed over camera id then event id.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.cam_id+"|"+curitem.event_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sGetCamNewEventList != null)
				{
					onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, null);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				if(onC2sGetCamNewEventList != null)
				{
					onC2sGetCamNewEventList.on_c2s_get_cam_new_event_list(myresult.result, resultstr);
				}
			}
		}
	}
	// Runs the request on a background thread and returns at once
	public int c2s_get_unread_event_count(String user, String pass)
	{
		// Starts the worker and returns 0; -1 only when SetAppInfo has not succeeded.
		if(!bInited) return -1;
		
		new Thread( new get_unread_event_count_thread(user,pass) ).start();
		
		return 0;
	}

	// set class instance for the callback in the NON-STATIC way
	public void SetOnC2sGetUnreadEventCountCallback(OnC2sGetUnreadEventCountCallback cb){
		onC2sGetUnreadCount = cb;
	}
	/**
	 * Returns 0 once the worker starts; the raw reply arrives through onC2sGetNewEventList.
	 */
	public int c2s_get_new_event_list(String user, String pass, String eventid)
	{
		if(!bInited) return -1;
		new Thread( new get_new_event_list_thread(user,pass,eventid) ).start();
		return 0;
	}
	public void SetOnC2sGetNewEventListCallback(OnC2sGetNewEventListCallback cb){
		onC2sGetNewEventList = cb;
	}
	/**
	 * Returns 0 once the worker starts; the reply and the starting event id arrive through
	 * onC2sGetEventList.
	 */
	public int c2s_get_event_list(String user, String pass, String eventid,int getcount)
	{
		if(!bInited) return -1;
		
		new Thread( new get_event_list_thread(user,pass,eventid,getcount) ).start();
		
		return 0;
	}
	private OnC2sGetEventListCallback onC2sGetEventList = null;

	// set class instance for the callback in the NON-STATIC way
	public void SetOnC2sGetEventListCallback(OnC2sGetEventListCallback cb){
		onC2sGetEventList = cb;
	}	
	/**
	 * Blocks the calling thread until the picture arrives, like c2s_get_cam_pic, and has no
	 * bInited check.
	 */
	public Bitmap c2s_get_event_pic(String user,String pass, String eventid)
	{
		long timestamp = System.currentTimeMillis()/1000;
		c2s_get_event_pic curitem = new c2s_get_event_pic();
		curitem.msg = "c2s.get_event_pic";
		curitem.timestamp = timestamp;
		curitem.app_key = mSharedData.m_appkey;
		curitem.user = user;
		String mpass = tool_md5.getMD5Str(pass);
		curitem.event_id=eventid;
		curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+mpass+"|"+curitem.event_id);
		
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(curitem);
		
		return tool_http.PostJsonReq_bitmap(jsonstr);
	}

	/**
	 * Builds a signed link to the event page without any network call; the timestamp is taken now,
	 * so the link carries the moment it was built.
	 */
	public String c2s_get_page_event_url(String eventid,String user, String pass)
	{
		String m_msg = "c2s.page_event";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid=eventid;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		
		// The URL is eventUrl followed by msg, timestamp, app_key, user, key and event_id in that
		// order; the key is signed over the MD5 of pass and the event id.
		return ( mSharedData.eventUrl + "?msg=" + m_msg + "&" + 
				"timestamp=" + m_timestamp + "&" + 
				"app_key=" + m_app_key + "&" + 
				"user=" + m_user + "&" + 
				"key=" + m_key + "&" + 
				"event_id=" + m_eventid );
	}
	/**
	 * Same link as the other overload plus fisheye placement values.
	 */
	public String c2s_get_page_event_url(String eventid,String user, String pass,FishEyeInfo fishEyeInfo)
	{
		String m_msg = "c2s.page_event";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid=eventid;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		// Adds fisheyetype, then top, bottom, left and right taken from main_y1, main_y2, main_x1
		// and main_x2; none of these extra values are part of the key.
		return ( mSharedData.eventUrl + "?msg=" + m_msg + "&" +
				"timestamp=" + m_timestamp + "&" +
				"app_key=" + m_app_key + "&" +
				"user=" + m_user + "&" +
				"key=" + m_key + "&" +
				"event_id=" + m_eventid + "&" +
				"fisheyetype=" + fishEyeInfo.fishType + "&" +
				"top=" + fishEyeInfo.main_y1_offsize + "&" +
				"bottom=" + fishEyeInfo.main_y2_offsize + "&" +
				"left=" + fishEyeInfo.main_x1_offsize + "&" +
				"right=" + fishEyeInfo.main_x2_offsize);
	}
	/**
	 * Builds a signed page link keyed by camera id under eventUrl, with msg
	 * c2s.page_modbus_parameter.
	 */
	public String c2s_get_generat_parameter_url(String cam_id,String user, String pass)
	{
		String m_msg = "c2s.page_modbus_parameter";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_camid=cam_id;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_camid);

		return ( mSharedData.eventUrl + "?msg=" + m_msg + "&" +
				"timestamp=" + m_timestamp + "&" +
				"app_key=" + m_app_key + "&" +
				"user=" + m_user + "&" +
				"key=" + m_key + "&" +
				"cam_id=" + m_camid );
	}
	/**
	 * Builds a signed page link keyed by event id under eventUrl, with msg c2s.page_modbus_alarm.
	 */
	public String c2s_get_generat_alarm_url(String event_id,String user,String pass)
	{
		String m_msg = "c2s.page_modbus_alarm";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid=event_id;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		return ( mSharedData.eventUrl + "?msg=" + m_msg + "&" +
				"timestamp=" + m_timestamp + "&" +
				"app_key=" + m_app_key + "&" +
				"user=" + m_user + "&" +
				"key=" + m_key + "&" +
				"event_id=" + m_eventid );
	}
	/**
	 * Returns 0 once the worker starts; the status arrives through onC2sSetAllEventsReaded.
	 */
	public int c2s_set_all_events_readed(String user, String pass)
	{
		if(!bInited) return -1;
		
		new Thread( new set_all_events_readed_thread(user,pass) ).start();
		
		return 0;
	}	
	private OnC2sSetAllEventsReadedCallback onC2sSetAllEventsReaded = null;

	// set class instance for the callback in the NON-STATIC way
	public void SetOnC2sSetAllEventsReadedCallback(OnC2sSetAllEventsReadedCallback cb){
		onC2sSetAllEventsReaded = cb;
	}	
	/**
	 * Returns 0 once the worker starts; the raw reply arrives through onC2sGetCamNewEventList.
	 */
	public int c2s_get_cam_new_event_list(String user, String pass, String camid, String eventid)
	{
		if(!bInited) return -1;
		new Thread( new get_cam_new_event_list_thread(user,pass,camid,eventid) ).start();
		return 0;
	}
	private OnC2sGetCamNewEventListCallback onC2sGetCamNewEventList = null;
	public void SetOnC2sGetCamNewEventListCallback(OnC2sGetCamNewEventListCallback cb){
		onC2sGetCamNewEventList = cb;
	}
	/**
	 * Returns 0 once the worker starts; the reply and starting event id arrive through
	 * onC2sGetCamEventList.
	 */
	public int c2s_get_cam_event_list(String user, String pass, String camid, String eventid, int getcount)
	{
		if(!bInited) return -1;
		new Thread( new get_cam_event_list_thread(user,pass,camid,eventid,getcount) ).start();
		return 0;
	}
	private OnC2sGetCamEventListCallback onC2sGetCamEventList = null;
	public void SetOnC2sGetCamEventListCallback(OnC2sGetCamEventListCallback cb){
		onC2sGetCamEventList = cb;
	}	
	/**
	 * Returns 0 once the worker starts; the camera's alert status arrives through
	 * onC2sGetCamAlertStatusCallback.
	 */
	public int c2s_get_cam_alert_status_fun(String user, String pass, String devid, String camid)
	{
		if(!bInited) return -1;
		
		new Thread( new get_cam_alert_status_thread(user,pass,devid,camid) ).start();
		
		return 0;
	}
	/**
	 * Fetches one camera's alert status.
	 */
	private class get_cam_alert_status_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_devId;
		private String m_camId;
		get_cam_alert_status_thread(String user, String pass, String devid, String camid)
		{
			m_user = user;
			m_pass = pass;
			m_devId = devid;
			m_camId = camid;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_get_cam_alert_status curitem = new c2s_get_cam_alert_status();
			curitem.msg = "c2s.get_cam_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.dev_id = m_devId;
			String pass = tool_md5.getMD5Str(m_pass);
			// Signed over device id then camera id.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sGetCamAlertStatusCallback != null)
				{
					onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result,m_camId, 0);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				
				// When a 200 reply does not parse, no callback is made at all; the listener hears
				// only about failed posts and parsed replies.
				s2c_cam_alert_status tmp = gson.fromJson(resultstr, s2c_cam_alert_status.class);
				
				if(tmp != null)
				{
					if(onC2sGetCamAlertStatusCallback != null)
					{
				    	onC2sGetCamAlertStatusCallback.on_c2s_get_cam_alert_status(myresult.result, m_camId,tmp.status);
					}
				}
			}
		}
	}
	private OnC2sGetCamAlertStatusCallback onC2sGetCamAlertStatusCallback = null;
	public void SetOnC2sGetCamAlertStatusCallback(OnC2sGetCamAlertStatusCallback cb){
		onC2sGetCamAlertStatusCallback = cb;
	}
	/**
	 * Returns 0 once the worker starts; the outcome arrives through on_c2s_set_cam_alert_status.
	 */
	public int c2s_set_cam_alert_status_fun(String user, String pass, String devid, String camid, int status)
	{
		if(!bInited) return -1;
		
		new Thread( new set_cam_alert_status_thread(user,pass,devid,camid, status) ).start();
		
		return 0;
	}
	/**
	 * Sets one camera's alert status.
	 */
	private class set_cam_alert_status_thread implements Runnable {
		private String m_user;
		private String m_pass;
		private String m_devId;
		private String m_camId;
		private int m_status;
		set_cam_alert_status_thread(String user, String pass, String devid, String camid, int status)
		{
			m_user = user;
			m_pass = pass;
			m_devId = devid;
			m_camId = camid;
			m_status = status;
		}
		public void run()
		{
			long timestamp = System.currentTimeMillis()/1000;
			c2s_set_cam_alert_status curitem = new c2s_set_cam_alert_status();
			curitem.msg = "c2s.set_cam_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.cam_id = m_camId;
			curitem.dev_id = m_devId;
			curitem.status = m_status;
			String pass = tool_md5.getMD5Str(m_pass);
			// status is the last signed field, after device and camera ids.
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"
					+pass+"|"+curitem.dev_id+"|"+curitem.cam_id+"|"+curitem.status);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sSetCamAlertStatusCallback != null)
				{
					onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result,m_camId, 0);
				}
			}
			else
			{
				String resultstr = myresult.jsonstr;
				
				// The parsed reply is not used; on success the listener receives the status the
				// caller asked for, and on failure 0.
				s2c_cam_alert_status tmp = gson.fromJson(resultstr, s2c_cam_alert_status.class);
				
				{
					if(onC2sSetCamAlertStatusCallback != null)
					{
						onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId,m_status);
					}
				}
			}
		}
	}


	/***************/
	/* Playback    */
	/***************/
	//=== playback get cap
	public interface OnC2dPlaybackGetCapCallback {
		/**
		 * res is the native result; jsondata is the capability JSON only when res is 200,
		 * otherwise null.
		 */
		public abstract void on_c2d_PlaybackGetCap(int res, String jsondata);
	}

	/**
	 * No bInited check; returns 0 once the worker starts.
	 */
	public int c2d_playbackGetCap_fun(long hconnector) {
		new Thread(new playbackGetCap_thread(hconnector)).start();
		return 0;
	}

	private class playbackGetCap_thread implements Runnable {
		private long m_connector;
		
		playbackGetCap_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			int Res = -99;
			// 2 KB buffer for the capability JSON, read only up to common_params.len when Res is
			// 200.
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
			}

			if (onC2dPlaybackGetCapCallback != null) {
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res, jsondata);
			}
		}
	}

	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;

	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb) {
		onC2dPlaybackGetCapCallback = cb;
	}
	
	//=== playback get date list
	public interface OnC2dPlaybackGetDateListCallback {
		/**
		 * lstItem holds runs of recorded days, empty when the reply has no date string, and null
		 * when the native call fails.
		 */
		public abstract void on_c2d_PlaybackGetDateList(int res, ArrayList<PlaybackGetDateListItem> lstItem);
	}

	/**
	 * month is passed to the native call as given; returns 0 once the worker starts.
	 */
	public int c2d_playbackGetDateList_fun(long hconnector, int chl_id, int rec_type, String month) {
		new Thread(new playbackGetDateList_thread(hconnector, chl_id, rec_type, month)).start();
		return 0;
	}

	private class playbackGetDateList_thread implements Runnable {
		private long m_connector;
		int m_chl_id;
		int m_rec_type;
		String m_month;
		
		playbackGetDateList_thread(long hconnector, int chl_id, int rec_type, String month) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_month = month;
		}

		public void run() {
			int Res = -99;
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetDateList(m_connector, m_chl_id, m_rec_type, m_month, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				out_data = null;

				if (onC2dPlaybackGetDateListCallback != null) {
					ArrayList<PlaybackGetDateListItem> list = new ArrayList<PlaybackGetDateListItem>();

					Gson gson = new GsonBuilder().create();
					c2d_playbackGetDateList json = null;
					json = gson.fromJson(jsondata, c2d_playbackGetDateList.class);

					// A 200 with no date string still calls back, with an empty list rather than
					// null.
					if (json == null || json.dateinfo == null) {
						onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, list);
						return;
					}

					// dateinfo is read one character per day: '1' marks a recorded day; positions
					// past 31 are ignored and missing positions count as '0'.
					char[] date = json.dateinfo.toCharArray();

					int start_day = 0;
					int end_day = 0;
					
					if (date != null) {
						if (date.length > 0) {
							int i = 0;
							// Groups consecutive '1' days into 1-based runs: "0110..." opens a run
							// at index 1 (day 2) and closes it at index 3, giving start_day 2 and
							// end_day 3.
							for (i = 0; i < 31; i++) {
								char c = (i < date.length) ? date[i] : '0';
								if (c == '1') {
									if (start_day == 0) {
										start_day = (i + 1);
									}
								}
	
								if (c == '0') {
									if (start_day > 0) {
										end_day = i;
	
										PlaybackGetDateListItem item = new PlaybackGetDateListItem();
										item.start_day = start_day;
										item.end_day = end_day;
										list.add(item);
	
										start_day = 0;
										end_day = 0;
									}
								}
	
								// Closes a run still open at the last index with end_day 31; a
								// lone '1' at index 30 gives the run 31 to 31.
								if (i == 30) {
									if (start_day > 0) {
										end_day = i + 1;
	
										PlaybackGetDateListItem item = new PlaybackGetDateListItem();
										item.start_day = start_day;
										item.end_day = end_day;
										list.add(item);
									}
								}
							}
						}
					}

					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, list);
				}
			} else {
				if (onC2dPlaybackGetDateListCallback != null) {
					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, null);
				}
			}
		}
	}

	private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;

	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb) {
		onC2dPlaybackGetDateListCallback = cb;
	}
	
	//=== playback get min list
	public interface OnC2dPlaybackGetMinListCallback {
		/**
		 * lstItem holds runs of recorded minutes, empty when no minute string, null when the
		 * native call fails.
		 */
		public abstract void on_c2d_PlaybackGetMinList(int res, ArrayList<PlaybackGetMinListItem> lstItem);
	}

	/**
	 * date is passed to the native call as given; returns 0 once the worker starts.
	 */
	public int c2d_playbackGetMinList_fun(long hconnector, int chl_id, int rec_type, String date) {
		new Thread(new playbackGetMinList_thread(hconnector, chl_id, rec_type, date)).start();
		return 0;
	}

	private class playbackGetMinList_thread implements Runnable {
		private long m_connector;
		int m_chl_id;
		int m_rec_type;
		String m_date;
		
		playbackGetMinList_thread(long hconnector, int chl_id, int rec_type, String date) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_date = date;
		}

		public void run() {
			int Res = -99;
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetMinList(m_connector, m_chl_id, m_rec_type, m_date, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				out_data = null;

				if (onC2dPlaybackGetMinListCallback != null) {
					ArrayList<PlaybackGetMinListItem> list = new ArrayList<PlaybackGetMinListItem>();

					Gson gson = new GsonBuilder().create();
					c2d_playbackGetMinList json = null;
					json = gson.fromJson(jsondata, c2d_playbackGetMinList.class);
					
					if (json == null || json.mininfo == null) {
						onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, list);
						return;
					}

					// mininfo is read like dateinfo but over 1440 positions, one per minute of the
					// day.
					char[] min = json.mininfo.toCharArray();

					int start_min = 0;
					int end_min = 0;
					// Runs are 1-based: '1' at indexes 60 to 119 with '0' at 120 gives start_min
					// 61 and end_min 120.
					for (int i = 0; i < 1440; i++) {
						char c = (i < min.length) ? min[i] : '0';
						if (c == '1') {
							if (start_min == 0) {
								start_min = (i + 1);
							}
						}

						if (c == '0') {
							if (start_min > 0) {
								end_min = i;

								PlaybackGetMinListItem item = new PlaybackGetMinListItem();
								item.start_min = start_min;
								item.end_min = end_min;
								list.add(item);

								start_min = 0;
								end_min = 0;
							}
						}

						// A run reaching the last minute gets end_min 1440.
						if (i == 1439) {
							if (start_min > 0) {
								end_min = i + 1;

								PlaybackGetMinListItem item = new PlaybackGetMinListItem();
								item.start_min = start_min;
								item.end_min = end_min;
								list.add(item);
							}
						}
					}

					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, list);
				}
			} else {
				if (onC2dPlaybackGetMinListCallback != null) {
					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, null);
				}
			}
		}
	}

	/**
	 * Listener for the minute list; set by setOnC2dPlaybackGetMinListCallback further down.
	 */
	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;

	//===s2c
	//s2c_cam_alert_status_changed
	public interface OnS2cCamAlertStatusChangedCallback {
		/**
		 * Called by decode_push_s2c_json for s2c.cam_alert_status_changed, after the combined push
		 * listener.
		 */
		public abstract void on_s2c_cam_alert_status_changed(String dev_id, String cam_id, String cam_name, int status);
	}

	private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;

	public void SetOnS2cCamAlertStatusChangedCallback(OnS2cCamAlertStatusChangedCallback cb) {
		onS2cCamAlertStatusChangedCallback = cb;
	}
	
	//s2c_event_pic_uploaded
	public interface OnS2cEventPicUploadedCallback {
		/**
		 * Called by decode_push_s2c_json for s2c.event_pic_uploaded, after the combined push
		 * listener.
		 */
		public abstract void on_s2c_event_pic_uploaded(String event_id);
	}
	
	private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;
	
	public void SetOnS2cEventPicUploadedCallback(OnS2cEventPicUploadedCallback cb) {
		onS2cEventPicUploadedCallback = cb;
	}
	
	//===c2s
	//c2s_set_cams_alert_status
	public interface OnC2sSetCamAlertStatusCallback {
		public abstract void on_c2s_set_cam_alert_status(int result, String cam_id, int status);
		/**
		 * Called by set_cams_alert_status_thread with the caller's camera list and status echoed
		 * back.
		 */
		public abstract void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> cams, int status);
	}

	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback cb) {
		onC2sSetCamAlertStatusCallback = cb;
	}

	/**
	 * Returns -1 before SetAppInfo, otherwise 0 once the worker starts.
	 */
	public int c2s_set_cams_alert_status_fun(String user, String pass, ArrayList<item_cams> cams, int status) {
		if (bInited == false)
			return -1;
		
		new Thread(new set_cams_alert_status_thread(user, pass, cams, status)).start();

		return 0;
	}

	private class set_cams_alert_status_thread implements Runnable {		
		private String m_user;
		private String m_pass;
		private ArrayList<item_cams> m_cams;
		private int m_status;
		
		set_cams_alert_status_thread(String user, String pass, ArrayList<item_cams> cams, int status) {
			m_user = user;
			m_pass = pass;
			m_cams = cams;
			m_status = status;
		}
		
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_set_cams_alert_status curitem = new c2s_set_cams_alert_status();
			curitem.msg = "c2s.set_cams_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.status = m_status;
			curitem.cams = m_cams;
			
			String pass = tool_md5.getMD5Str(m_pass);
			// The key covers only the user's credentials, not the camera list or status, both of
			// which are sent as plain fields.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
					+ "|" + mSharedData.m_pass + "|" + pass);
			Gson gson=new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

			// Called with the status whatever it is; cams and status are the caller's own values.
			if (onC2sSetCamAlertStatusCallback != null) {
				onC2sSetCamAlertStatusCallback.on_c2s_set_cams_alert_status(myresult.result, m_cams, m_status);
			}
		}
	}
	
	/**
	 * Combined listener for every push message type that decode_push_s2c_json knows; some types
	 * reach only this listener.
	 */
	public interface OnS2CPushCallback {
		public abstract void on_s2c_dev_status(String dev_id, int status);

		public abstract void on_s2c_dev_list_changed();

		public abstract void on_s2c_cam_list_changed(int cams_sn);

		public abstract void on_s2c_event(EventListItem event);

		public abstract void on_s2c_cam_alert_status_changed(String dev_id, String cam_id, String cam_name, int status);
		
		public abstract void on_s2c_event_pic_uploaded(String event_id);
		
		public abstract void on_s2c_friend_list_changed(int event_type, String relation_user, int relation_type);
		
		public abstract void on_s2c_req_cam_share(int new_req_num);
		
		public abstract void on_s2c_disable_alert_event(String cam_id);
		
		public abstract void on_s2c_disable_low_power(String cam_id);
		
		public abstract void on_s2c_cam_private_status_changed(String dev_id, String cam_id, int chl_id, int status);
		
		public abstract void on_s2c_dev_binded_by_another_user(String dev_id, String bind_user);
		
		public abstract void on_s2c_dev_binded(String dev_id);
		
		public abstract void on_s2c_usr_pass_changed(String tag);
	}

	private OnS2CPushCallback onS2CPushCallback = null;

	public void SetOnS2CPushCallback(OnS2CPushCallback cb) {
		onS2CPushCallback = cb;
	}

	/**
	 * Parses a pushed JSON text and routes it by its msg field to the push listeners; unknown msg
	 * values are ignored.
	 */
	public void decode_push_s2c_json(String jsonMsg) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonMsg);
			JSONObject person = null;
			try {
				// A body that is not a JSON object, or not JSON at all, ends the method quietly;
				// the failed cast is caught here.
				person = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				return;
			}

			// getString and getInt throw JSONException when a field is missing; the outer catch
			// prints it and nothing is delivered for that message.
			String msg = person.getString("msg");
			// Each message type goes first to the combined listener and then, for the first six
			// types, to its single-event listener as well.
			if (msg.equals("s2c.dev_status")) {
				String dev_id = person.getString("dev_id");
				int status = person.getInt("status");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_status(dev_id, status);
				}

				if (onS2cDevStatusCallback != null) {
					onS2cDevStatusCallback.on_s2c_dev_status(dev_id, status);
				}
			} else if (msg.equals("s2c.dev_list_changed")) {
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_list_changed();
				}

				if (onS2cDevListChangedCallback != null) {
					onS2cDevListChangedCallback.on_s2c_dev_list_changed();
				}
			} else if (msg.equals("s2c.cam_list_changed")) {
				int cams_sn = person.getInt("cams_sn");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_list_changed(cams_sn);
				}

				if (onS2cCamListChangedCallback != null) {
					onS2cCamListChangedCallback.on_s2c_cam_list_changed(cams_sn);
				}
			} else if (msg.equals("s2c.event")) {
				JSONObject event = person.getJSONObject("event");
				
				Gson gson = new GsonBuilder().create();
				EventListItem eventItem = null;
				eventItem = gson.fromJson(event.toString(), EventListItem.class);

				// An event object that Gson cannot map ends processing without any callback.
				if (eventItem == null) {
					return;
				}

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event(eventItem);
				}

				if (onS2cEventCallback != null) {
					onS2cEventCallback.on_s2c_event(eventItem);
				}
			} else if (msg.equals("s2c.cam_alert_status_changed")) {
				int status = person.getInt("status");
				String dev_id = person.getString("dev_id");
				String cam_id = person.getString("cam_id");
				String cam_name = person.getString("cam_name");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_alert_status_changed(dev_id,
							cam_id, cam_name, status);
				}

				if (onS2cCamAlertStatusChangedCallback != null) {
					onS2cCamAlertStatusChangedCallback.on_s2c_cam_alert_status_changed(
							dev_id, cam_id, cam_name, status);
				}
			} else if (msg.equals("s2c.event_pic_uploaded")) {
				String event_id = person.getString("event_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event_pic_uploaded(event_id);
				}

				if (onS2cEventPicUploadedCallback != null) {
					onS2cEventPicUploadedCallback.on_s2c_event_pic_uploaded(event_id);
				}
			} else if (msg.equals("s2c.user_relations")) {
				// This type is parsed only when the combined listener is set, since no
				// single-event listener exists for it.
				if (onS2CPushCallback != null) {
					JSONObject event = person.getJSONObject("event");
					
					Gson gson = new GsonBuilder().create();
					s2c_user_relations eventItem = null;
					eventItem = gson.fromJson(event.toString(), s2c_user_relations.class);

					if (eventItem == null) {
						return;
					}

					if (onS2CPushCallback != null) {
						onS2CPushCallback.on_s2c_friend_list_changed(eventItem.event_type, eventItem.relation_user, eventItem.relation_type);
					}
				}
			} else if (msg.equals("s2c.req_cam_share")) {
				int new_req_num = person.getInt("new_req_num");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_req_cam_share(new_req_num);
				}
			} else if (msg.equals("s2c.disable_alert_event")) {
				String cam_id = person.getString("cam_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_alert_event(cam_id);
				}
			} else if (msg.equals("s2c.disable_cam_low_power")) {
				String cam_id = person.getString("cam_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_low_power(cam_id);
				}
			} else if (msg.equals("s2c.cam_private_status_changed")) {
				String cam_id = person.getString("cam_id");
				String dev_id = person.getString("dev_id");
				int chl_id = person.getInt("chl_id");
				int status = person.getInt("status");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_private_status_changed(dev_id, cam_id, chl_id, status);
				}
			} else if (msg.equals("s2c.dev_binded_by_another_user")) {
				String dev_id = person.getString("dev_id");
				String bind_user = person.getString("bind_user");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_binded_by_another_user(dev_id, bind_user);
				}
			} else if (msg.equals("s2c.dev_binded")) {
				String dev_id = person.getString("dev_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_binded(dev_id);
				}
			} else if (msg.equals("s2c.usr_pass_changed")) {
				// This type is read with Gson from the whole message rather than from the parsed
				// object, and a missing tag becomes the empty string.
				Gson gson = new GsonBuilder().create();
				s2c_user_pass_changed json = null;
				json = gson.fromJson(jsonMsg, s2c_user_pass_changed.class);

				if (json.tag == null) {
					json.tag = "";
				}
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_usr_pass_changed(json.tag);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	//===single-event callbacks
	// dev status
	public interface OnS2cDevStatusCallback {
		void on_s2c_dev_status(String dev_id, int status);
	}

	/**
	 * Set separately from the combined listener; when both are set, both are called, combined
	 * first.
	 */
	private OnS2cDevStatusCallback onS2cDevStatusCallback = null;

	public void SetOnS2cDevStatusCallback(OnS2cDevStatusCallback cb) {
		onS2cDevStatusCallback = cb;
	}
	
	// dev list changed
	public interface OnS2cDevListChangedCallback {
		void on_s2c_dev_list_changed();
	}

	/**
	 * Listener for s2c.dev_list_changed; the message carries no fields.
	 */
	private OnS2cDevListChangedCallback onS2cDevListChangedCallback = null;

	public void SetOnS2cDevListChangedCallback(OnS2cDevListChangedCallback cb) {
		onS2cDevListChangedCallback = cb;
	}

	// 	s2c_cam_list_changed
	public interface OnS2cCamListChangedCallback {
		void on_s2c_cam_list_changed(int cams_sn);
	}

	/**
	 * Listener for s2c.cam_list_changed, receiving its cams_sn.
	 */
	private OnS2cCamListChangedCallback onS2cCamListChangedCallback = null;

	public void SetOnS2cCamListChangedCallback(OnS2cCamListChangedCallback cb) {
		onS2cCamListChangedCallback = cb;
	}
	
	// event
	public interface OnS2cEventCallback {
		void on_s2c_event(EventListItem event);
	}

	/**
	 * Listener for s2c.event, receiving the event parsed into EventListItem.
	 */
	private OnS2cEventCallback onS2cEventCallback = null;

	public void SetOnS2cEventCallback(OnS2cEventCallback cb) {
		onS2cEventCallback = cb;
	}
	
	// sound
	protected static AudioTrack m_out_trk;
	/**
	 * Static track and buffer size; each PlayInfo run replaces both with new values.
	 */
	protected static int m_out_buf_size;
	
	/**
	 * Static flag read by every PlayInfo loop, so stopPlayInfo stops every thread that is playing
	 * at that moment.
	 */
	private static boolean isPlay = false;
	
	/**
	 * Sets the flag before starting the thread so the loop runs from its first check.
	 */
	public void startPlayInfo(String info) {
		isPlay = true;
		new PlayInfo(info).start();
	}
	
	public void stopPlayInfo() {
		isPlay = false;
	}
	
	// plays info as modulated sound until stopPlayInfo is called
	class PlayInfo extends Thread {
		/**
		 * Text to turn into sound; the thread plays it by pulling buffers from the modulator until
		 * isPlay goes false.
		 */
		String info;
		/**
		 * 3840 bytes is 1920 16-bit mono samples, about 43.5 ms of sound at 44100 Hz per write.
		 */
		byte[] outByte = new byte[3840];
		int ret;

		public PlayInfo(String info) {
			this.info = info;
		}

		@Override
		public void run() {
			super.run();
			try {
				// The track buffer is ten times the minimum size for 44100 Hz mono 16-bit PCM.
				m_out_buf_size = AudioTrack.getMinBufferSize(44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size * 10,
						AudioTrack.MODE_STREAM);
			} catch (Exception e) {
				e.printStackTrace();
			}

			vvsonicModulatorInit();
			// The text's bytes in the default charset are modulated once; the loop then only
			// drains the modulator.
			ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);
			m_out_trk.setStereoVolume(1, 1);

			m_out_trk.play();
			// Each pass writes as many bytes as vvsonicModulatorGetBuffer reports; after isPlay
			// goes false the track is stopped and released and the modulator deleted.
			while (isPlay) {
				ret = vvsonicModulatorGetBuffer(outByte, outByte.length);
				m_out_trk.write(outByte, 0, ret);
			}
			m_out_trk.stop();
			m_out_trk.release();
			vvsonicModulatorDelete();

		}
	}
	
	/**
	 * Removes every whitespace character, including inside quoted values, so "my cam" becomes
	 * "mycam"; null gives the empty string. Used to make list JSON compact before hashing it for a
	 * key.
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		dest = m.replaceAll("");
		}
		return dest;
		}


	/**
	 * Listener for camera share workers; results are HTTP statuses and lists are null unless the
	 * reply was 200 and parsed.
	 */
	public interface OnC2sShareCallback {

		void on_c2s_set_cam_share_list(int result);

		void on_c2s_get_cam_share_list(int result,
				ArrayList<item_sharelist> shareList);

		void on_c2s_get_cam_requestshare_list(int result,
				ArrayList<item_share_reqs> shareReqs);

		void on_c2s_response_cam_share(int result, String share_req_id);

		void on_c2s_disable_share_cam(int result, String dev_id, String cam_id);
	}

	/**
	 * Listener for friend relation workers; the add, modify and remove methods echo the caller's
	 * values.
	 */
	public interface OnC2sFriendCallback {

		void on_c2s_getfriendList(int result, ArrayList<item_relations> relations);

		void on_c2s_addfriendRelation(int result, String user, int relations_id);

		void on_c2s_modifyfriendRelation(int result, String user,
				int relations_id, String memo);

		void on_c2s_removefriendRelation(int result, String user);
	}

	/**
	 * Listener for playback minute lists.
	 */
	public void setOnC2dPlaybackGetMinListCallback(
			OnC2dPlaybackGetMinListCallback cb) {
		onC2dPlaybackGetMinListCallback = cb;
	}

	/**
	 * Sends a new nick signed with the hashed password.
	 */
	private class modifyNickInfo_thread implements Runnable {
		String username;
		String nickString;
		String m_pass;

		public modifyNickInfo_thread(String user, String pass, String nickString) {
			this.username = user;
			this.nickString = nickString;
			this.m_pass = pass;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_modify_nick curitem = new c2s_modify_nick();
			curitem.msg = "c2s.user_modify_nick";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.nick = nickString;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.nick);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);

			if (m_user_callback != null) {
				m_user_callback.on_modify_nick_callback(myresult, nickString);
			}
		}
	}

	/**
	 * Sends a new email signed with the hashed password.
	 */
	private class modifyEmailInfo_thread implements Runnable {
		String username;
		String emailString;
		String m_pass;

		public modifyEmailInfo_thread(String user, String pass,
				String emailString) {
			this.username = user;
			this.emailString = emailString;
			this.m_pass = pass;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_modify_email curitem = new c2s_modify_email();
			curitem.msg = "c2s.user_modify_email";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);

			curitem.email = emailString;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.email);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(jsonstr);

			if (m_user_callback != null) {
				m_user_callback.on_modify_email_callback(myresult, emailString);
			}
		}
	}

	/**
	 * Listener shared by the four relation workers.
	 */
	private OnC2sFriendCallback onC2sFriendCallback = null;

	public void setOnC2sFriendCallback(OnC2sFriendCallback cb) {
		onC2sFriendCallback = cb;
	}

	/**
	 * All four relation starters require bInited and return 0 once their worker starts.
	 */
	public int c2s_get_user_relations_fun(String user, String pass) {
		if (bInited != true)
			return -1;

		new Thread(new friend_getfriendList_thread(user, pass)).start();
		return 0;
	}

	public int c2s_add_user_relation_fun(String user, String pass,
			String relation_user, int relation_type) {
		if (bInited != true)
			return -1;

		new Thread(new friend_addFriendRelation_thread(user, pass,
				relation_user, relation_type)).start();
		return 0;
	}

	public int c2s_modify_user_relation_fun(String user, String pass,
			String relation_user, int relation_type, String memo) {
		if (bInited != true)
			return -1;

		new Thread(new friend_modifyFriendRelation_thread(user,
				pass, relation_user, relation_type, memo)).start();
		return 0;
	}

	public int c2s_remove_user_relation_fun(String user, String pass,
			String relation_user) {
		if (bInited != true)
			return -1;

		new Thread(new friend_removeFriendRelation_thread(user,
				pass, relation_user)).start();
		return 0;
	}

	/**
	 * Fetches the user's relations list.
	 */
	private class friend_getfriendList_thread implements Runnable {
		String username;
		String m_pass;

		public friend_getfriendList_thread(String user, String pass) {
			this.username = user;
			this.m_pass = pass;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_user_relations curitem = new c2s_get_user_relations();
			curitem.msg = "c2s.get_user_relations";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult;
			myresult = tool_http.PostJsonReq_json(jsonstr);
			// relations stays null unless the status is 200 and the reply parses.
			ArrayList<item_relations> relations = null;

			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				c2s_get_user_relations_ret tmp = gson.fromJson(resultstr,
						c2s_get_user_relations_ret.class);
				if (tmp != null) {
					relations = tmp.relations;
				}
			}
			if (onC2sFriendCallback != null) {
				onC2sFriendCallback.on_c2s_getfriendList(myresult.result,
						relations);
			}
		}
	}

	/**
	 * Adds a relation to another user.
	 */
	private class friend_addFriendRelation_thread implements Runnable {
		String username;
		String m_pass;
		String relation_user;
		int relation_type;

		public friend_addFriendRelation_thread(String user, String pass,
				String relation_user, int relation_type) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.relation_type = relation_type;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_add_user_relation curitem = new c2s_add_user_relation();
			curitem.msg = "c2s.add_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			curitem.relation_type = relation_type;
			// relation_type is appended as a decimal number after the relation user.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.relation_user + "|"
					+ curitem.relation_type);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sFriendCallback != null) {
				onC2sFriendCallback.on_c2s_addfriendRelation(myresult,
						relation_user, relation_type);
			}
		}
	}

	/**
	 * Changes a relation's type and memo.
	 */
	private class friend_modifyFriendRelation_thread implements Runnable {
		String username;
		String m_pass;
		String relation_user;
		String memo;
		int relation_type;

		public friend_modifyFriendRelation_thread(String user, String pass,
				String relation_user, int relation_type, String memo) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.relation_type = relation_type;
			this.memo = memo;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_modify_user_relation curitem = new c2s_modify_user_relation();
			curitem.msg = "c2s.modify_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			curitem.relation_type = relation_type;
			curitem.memo = memo;
			// memo is signed too, so a null memo enters the key as the text "null" through string
			// concatenation.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.relation_user + "|"
					+ curitem.relation_type + "|" + curitem.memo);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sFriendCallback != null) {
				onC2sFriendCallback.on_c2s_modifyfriendRelation(myresult,
						relation_user, relation_type, memo);
			}
		}
	}

	/**
	 * Removes a relation to another user.
	 */
	private class friend_removeFriendRelation_thread implements Runnable {
		String username;
		String m_pass;
		String relation_user;

		public friend_removeFriendRelation_thread(String user, String pass,
				String relation_user) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_remove_user_relation curitem = new c2s_remove_user_relation();
			curitem.msg = "c2s.remove_user_relation";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.relation_user = relation_user;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.relation_user);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sFriendCallback != null) {
				onC2sFriendCallback.on_c2s_removefriendRelation(myresult,
						relation_user);
			}
		}
	}

	/**
	 * Listener shared by the five share workers.
	 */
	private OnC2sShareCallback onC2sShareCallback = null;

	public void setOnC2sShareCallback(OnC2sShareCallback cb) {
		onC2sShareCallback = cb;
	}

	/**
	 * Returns 0 once the worker starts; the status arrives through on_c2s_set_cam_share_list.
	 */
	public int c2s_share_setShareCamList_fun(String user, String pass,
			String relation_user, ArrayList<item_sharelist> sharelist) {
		if (bInited != true)
			return -1;

		new Thread(new share_setCamShareList_thread(user, pass,
				relation_user, sharelist)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the parsed list arrives through on_c2s_get_cam_share_list.
	 */
	public int c2s_share_getShareCamList_fun(String user, String pass,
			String relation_user) {
		if (bInited != true)
			return -1;

		new Thread(new share_getCamShareList_thread(user, pass,
				relation_user)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the request list arrives through
	 * on_c2s_get_cam_requestshare_list.
	 */
	public int c2s_share_getRequestShareCamList_fun(String user, String pass) {
		if (bInited != true)
			return -1;

		new Thread(new share_getRequestCamShareList_thread(user,
				pass)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the status and req_id arrive through
	 * on_c2s_response_cam_share.
	 */
	public int c2s_share_ResponseCamShare_fun(String user, String pass,
			String req_id, int cmd) {
		if (bInited != true)
			return -1;

		new Thread(new share_ResponseCamShare_thread(user,
				pass, req_id, cmd)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the status arrives through on_c2s_disable_share_cam.
	 */
	public int c2s_share_DisableShareCam_fun(String user, String pass,
			String devid, String camid) {
		if (bInited != true)
			return -1;

		new Thread(new share_DisableShareCam_thread(user, pass,
				devid, camid)).start();
		return 0;
	}

	/**
	 * Uploads the cameras shared with one related user.
	 */
	private class share_setCamShareList_thread implements Runnable {
		String username;
		String m_pass;
		String relation_user;
		ArrayList<item_sharelist> sharelist;

		public share_setCamShareList_thread(String user, String pass,
				String relation_user, ArrayList<item_sharelist> sharelist) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
			this.sharelist = sharelist;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_set_cam_share_list curitem = new c2s_set_cam_share_list();
			curitem.msg = "c2s.set_cam_share_list";
			curitem.timestamp = timestamp;
			curitem.user = username;
			curitem.app_key = mSharedData.m_appkey;
			curitem.relation_user = relation_user;
			curitem.shares = sharelist;
			String pass = tool_md5.getMD5Str(m_pass);

			String strShares = "";
			Gson gson = new GsonBuilder().create();
			try {
				// Serializing only the share list lets its hash stand in for it in the key.
				strShares = gson.toJson(curitem.shares);
			} catch (Exception e) {

				if (onC2sShareCallback != null) {
					// 203 is reported when serialization throws, and no request is sent.
					onC2sShareCallback.on_c2s_set_cam_share_list(203);
				}
				return;
			}
			// the key signs an MD5 of the whitespace-free share list, or an empty string when there is none
			if (strShares != null && !"".equals(strShares.trim())
					&& !strShares.equals("null")) {
				strShares = replaceBlank(strShares);

				strShares = tool_md5.getMD5Str(strShares);
			} else {
				strShares = "";
			}

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.relation_user + "|"
					+ strShares);
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_set_cam_share_list(myresult);
			}

		}
	}

	/**
	 * Fetches the cameras shared with one related user.
	 */
	private class share_getCamShareList_thread implements Runnable {
		String username;
		String m_pass;
		String relation_user;

		public share_getCamShareList_thread(String user, String pass,
				String relation_user) {
			this.username = user;
			this.m_pass = pass;
			this.relation_user = relation_user;
		}

		@Override
		public void run() {

			long timestamp = System.currentTimeMillis() / 1000;
			// Borrows the relation removal request class because it already has user and
			// relation_user fields; only msg tells the server which call this is.
			c2s_remove_user_relation curitem = new c2s_remove_user_relation();
			curitem.msg = "c2s.get_cam_share_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);

			curitem.relation_user = relation_user;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.relation_user);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult;
			myresult = tool_http.PostJsonReq_json(jsonstr);
			ArrayList<item_sharelist> shareList = null;
			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				c2s_get_cam_share_list_ret tmp = gson.fromJson(resultstr,
						c2s_get_cam_share_list_ret.class);

				if (tmp != null) {
					shareList = tmp.shares;
				}
			}
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_get_cam_share_list(myresult.result,
						shareList);
			}
		}
	}

	/**
	 * Fetches share requests sent to this user.
	 */
	private class share_getRequestCamShareList_thread implements Runnable {
		String username;
		String m_pass;

		public share_getRequestCamShareList_thread(String user, String pass) {
			this.username = user;
			this.m_pass = pass;
		}

		@Override
		public void run() {

			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();
			curitem.msg = "c2s.get_cam_share_req_list";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult;
			myresult = tool_http.PostJsonReq_json(jsonstr);
			ArrayList<item_share_reqs> requestShareList = null;
			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				Log.e(TAG, resultstr);
				c2s_get_cam_share_req_list_ret tmp = gson.fromJson(resultstr,
						c2s_get_cam_share_req_list_ret.class);
				if (tmp != null) {
					requestShareList = tmp.share_reqs;
				}
			}

			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_get_cam_requestshare_list(
						myresult.result, requestShareList);
			}
		}
	}

	/**
	 * Answers one share request with a command.
	 */
	private class share_ResponseCamShare_thread implements Runnable {
		String username;
		String m_pass;
		String req_id;
		int cmd;

		public share_ResponseCamShare_thread(String user, String pass,
				String req_id, int cmd) {
			this.username = user;
			this.m_pass = pass;
			this.req_id = req_id;
			this.cmd = cmd;
		}

		@Override
		public void run() {

			long timestamp = System.currentTimeMillis() / 1000;
			c2s_reponse_cam_share curitem = new c2s_reponse_cam_share();
			curitem.msg = "c2s.response_cam_share";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = username;
			curitem.req_id = req_id;
			curitem.cmd = cmd;
			String pass = tool_md5.getMD5Str(m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.req_id + "|" + curitem.cmd);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_response_cam_share(myresult, req_id);
			}
		}
	}

	/**
	 * 监控端接口类 包括：client端与cloud交互功能 client端与监控端交互功能
	 * 
	 */

	// c2d消息回调
	public interface OnC2dSensorCallback {

		// 匹配传感器
		public void on_c2d_extSensorMatch(int result,
				ArrayList<item_sensorinfo> infos);

		/**
		 * infos is the sensors list from the parsed reply, null on failure or an unparsable reply.
		 */
		public void on_c2d_extSensorGetList(int result,
				ArrayList<item_sensorinfo> infos);

		public void on_c2d_extSensorRemove(int result, int chl_id,
				String sensor_id);

		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo info);

		public void on_c2d_extSensorSetSubChlInfo(int result, int chl_id,
				String sensor_id, int sub_chl_id, String name, int alarm_linkage);

		public void on_c2d_extSensorRemoteControlSwitch(int result, int chl_id, String sensor_id, int sub_chl_id, int status);
		
	}

	/**
	 * Listener shared by the sensor workers.
	 */
	private OnC2dSensorCallback onC2dSensorCallback = null;

	/**
	 * c2s.disable_cam_alert_event 设置不接受设备的报警事件
	 * 
	 * */
	public interface OnC2sDisableCamAlertEventCallback {

		// 设置不接受设备的报警事件
		public void c2s_disable_cam_alert_event(int result, String deviceID,
				String camID);

	}

	/**
	 * Listener for disable_cam_alert_event_thread.
	 */
	private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;

	/**
	 * c2s.get_cam_share_req_count 得到分享请求的个数
	 * 
	 * */
	public interface OnC2sGetCamShareReqCountCallback {

		// 得到请求的个数
		public void c2s_get_cam_share_req_count(int result, int count);

	}

	/**
	 * Listener for share_getCamShareReqCount_thread.
	 */
	private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;

	/**
	 * 取消设备分享线程
	 */
	private class share_DisableShareCam_thread implements Runnable {
		/**
		 * Stops sharing one camera.
		 */
		String username;
		String m_pass;
		String devid;
		String camid;

		public share_DisableShareCam_thread(String user, String pass,
				String devid, String camid) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_disable_share_cam curitem = new c2s_disable_share_cam();
			curitem.msg = "c2s.disable_share_cam";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			curitem.dev_id = this.devid;
			curitem.cam_id = this.camid;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sShareCallback != null) {
				onC2sShareCallback.on_c2s_disable_share_cam(myresult,
						this.devid, this.camid);
			}

		}
	}

	/**
	 * 取得设备所有者线程
	 */
	private class share_getDevOwner_thread implements Runnable {
		/**
		 * Asks who owns a device.
		 */
		String username;
		String m_pass;
		String devid;

		public share_getDevOwner_thread(String user, String pass, String devid) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_get_dev_owner curitem = new c2s_get_dev_owner();
			curitem.msg = "c2s.get_dev_owner";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);

			curitem.dev_id = this.devid;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// tmp starts as a fresh object so owner_id and owner_nick can be read even when the
			// post fails or the reply does not parse; then they hold that object's defaults.
			c2s_get_dev_owner_ret tmp = new c2s_get_dev_owner_ret();
			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				tmp = gson
						.fromJson(resultstr, c2s_get_dev_owner_ret.class);
				if (tmp == null) {
					tmp = new c2s_get_dev_owner_ret();
				}
			}
			Log.e("DEBUG", "myresult.result   " + myresult.result
					+ myresult.jsonstr);

			if (onC2sRequestShareCallback != null) {
				onC2sRequestShareCallback.on_c2s_get_dev_owner(myresult.result,
						this.devid, tmp.owner_id, tmp.owner_nick);
			}

		}
	}

	/**
	 * 请求分享线程
	 */
	private class share_reqDevShare_thread implements Runnable {
		/**
		 * Asks the owner of a device to share it.
		 */
		String username;
		String m_pass;
		String devid;
		String memo;

		public share_reqDevShare_thread(String user, String pass,
				String devid, String memo) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.memo = memo;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_req_dev_share curitem = new c2s_req_dev_share();
			curitem.msg = "c2s.req_dev_share";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);

			curitem.dev_id = this.devid;
			curitem.memo = this.memo;
			// The memo is sent but not signed; the key ends with the device id.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			int myresult;
			myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sRequestShareCallback != null) {
				onC2sRequestShareCallback.on_c2s_req_dev_share(myresult,
						this.devid);
			}

		}
	}

	/**
	 * 获得分享用户列表
	 */
	private class share_getCamSharedUserList_thread implements Runnable {
		/**
		 * Fetches the users a camera is shared with.
		 */
		String username;
		String m_pass;
		String devid;
		String camid;

		public share_getCamSharedUserList_thread(String user, String pass,
				String devid, String camid) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			// Reuses the alert event request class for its dev_id and cam_id fields; only msg
			// differs.
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.get_cam_shared_userlist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);

			curitem.dev_id = this.devid;
			curitem.cam_id = this.camid;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			ArrayList<user> users = null;
			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				c2s_get_cam_shared_userlist_ret tmp = gson.fromJson(resultstr,
						c2s_get_cam_shared_userlist_ret.class);
				if (tmp != null) {
					users = tmp.users;
				}

			}
			if (onC2sRequestShareCallback != null) {
				onC2sRequestShareCallback.on_c2s_get_cam_shared_userlist(
						myresult.result, users);
			}

		}
	}

	/**
	 * 设置分享用户列表
	 */
	private class share_setCamSharedUserList_thread implements Runnable {
		/**
		 * Sets the users a camera is shared with.
		 */
		String username;
		String m_pass;
		String devid;
		String camid;
		ArrayList<user> userList;

		public share_setCamSharedUserList_thread(String user, String pass,
				String devid, String camid, ArrayList<user> userList) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
			this.userList = userList;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_set_cam_shared_userlist curitem = new c2s_set_cam_shared_userlist();
			curitem.msg = "c2s.set_cam_shared_userlist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.dev_id = this.devid;
			curitem.cam_id = this.camid;
			curitem.users = this.userList;

			String strUsers = "";
			Gson gson = new GsonBuilder().create();
			try {
				strUsers = gson.toJson(curitem.users);
			} catch (Exception e) {
				if (onC2sRequestShareCallback != null) {
					onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(
							203, null);
				}
				return;
			}
			// Same rule as the share list: a null, empty or "null" list signs the empty string,
			// otherwise the MD5 of the blank-stripped JSON.
			if (strUsers == null || "".equals(strUsers.trim())
					|| strUsers.equals("null")) {
				strUsers = "";
			} else {
				strUsers = replaceBlank(strUsers);
				strUsers = tool_md5.getMD5Str(strUsers);
			}
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id
					+ "|" + strUsers);
			String jsonstr = gson.toJson(curitem);
			Log.e(TAG, curitem.msg);
			int myresult = tool_http.PostJsonReq_int(jsonstr);

			if (onC2sRequestShareCallback != null) {
				onC2sRequestShareCallback.on_c2s_set_cam_shared_userlist(
						myresult, this.userList);
			}

		}
	}

	/**
	 * 抛回分享相关请求的线程返回数据
	 */
	public interface OnC2sRequestShareCallback {

		// 获得设备分享用户列表
		public void on_c2s_get_cam_shared_userlist(int result,
				ArrayList<user> userlist);

		// 设置设备分享用户列表
		public void on_c2s_set_cam_shared_userlist(int result,
				ArrayList<user> userlist);

		// 取得所有者用户名
		public void on_c2s_get_dev_owner(int result, String deviceID,
				String ownerID, String ownnerNickName);

		// 申请设备分享
		public void on_c2s_req_dev_share(int result, String deviceID);
	}

	/**
	 * Listener shared by the owner, request and shared-user workers.
	 */
	private OnC2sRequestShareCallback onC2sRequestShareCallback = null;

	/**
	 * 取得分享请求数量的线程
	 */
	private class share_getCamShareReqCount_thread implements Runnable {
		/**
		 * Fetches the number of pending share requests.
		 */
		String username;
		String m_pass;

		public share_getCamShareReqCount_thread(String user, String pass) {

			this.username = user;
			this.m_pass = pass;

		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			// Reuses the request list class, since both requests carry only user credentials.
			c2s_get_cam_share_req_list curitem = new c2s_get_cam_share_req_list();
			curitem.msg = "c2s.get_cam_share_req_count";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass);
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// count stays 0 on a failed post or unparsable reply.
			int count = 0;
			if (myresult.result == 200) {
				String resultstr = myresult.jsonstr;
				c2s_get_cam_share_req_count_ret tmp = gson.fromJson(resultstr,
						c2s_get_cam_share_req_count_ret.class);
				if (tmp != null) {
					count = tmp.share_req_count;
				}

			}
			if (onC2sGetCamShareReqCountCallback != null) {
				onC2sGetCamShareReqCountCallback.c2s_get_cam_share_req_count(
						myresult.result, count);
			}

		}
	}

	/**
	 * 设备停止报警
	 */
	private class disable_cam_alert_event_thread implements Runnable {
		/**
		 * Stops alert events from one camera reaching this user.
		 */
		String username;
		String m_pass;
		String devid;
		String camid;

		public disable_cam_alert_event_thread(String user, String pass,
				String devid, String camid) {

			this.username = user;
			this.m_pass = pass;
			this.devid = devid;
			this.camid = camid;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_disable_cam_alert_event curitem = new c2s_disable_cam_alert_event();
			curitem.msg = "c2s.disable_cam_alert_event";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.username;
			String pass = tool_md5.getMD5Str(this.m_pass);

			curitem.dev_id = this.devid;
			curitem.cam_id = this.camid;
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.dev_id + "|" + curitem.cam_id);
			Gson gson = new GsonBuilder().create();
			
			String jsonstr = gson.toJson(curitem);
			int  myresult = tool_http.PostJsonReq_int(jsonstr);
			if (onC2sDisableCamAlertEvent != null) {
				onC2sDisableCamAlertEvent.c2s_disable_cam_alert_event(
						myresult, this.devid, this.camid);
			}

		}
	}

	/**
	 * 分享取得所有者用户名
	 * 
	 * @param user
	 *            当前系统登录用户的用户名
	 * @param pass
	 *            用户密码
	 * @param devid
	 *            取得所有者用户名的设备的id
	 */
	public int c2s_share_getDevOwner_fun(String user, String pass, String devid) {
		// Returns 0 once the worker starts; owner id and nick arrive through on_c2s_get_dev_owner.
		if (bInited == false) {
			return -1;
		}
		new Thread(new share_getDevOwner_thread(user, pass, devid)).start();
		return 0;
	}

	/**
	 * 申请设备分享
	 * 
	 * @param user
	 *            当前系统登录用户的用户名
	 * @param pass
	 *            用户密码
	 * @param devid
	 *            申请分享的设备的id
	 * @param memo
	 *            被分享者申请时需要填写的注释信息
	 * */
	public int c2s_share_reqDevShare_fun(String user, String pass,
			String devid, String memo) {
		// Returns 0 once the worker starts; the status arrives through on_c2s_req_dev_share.
		if (bInited == false) {
			return -1;
		}
		new Thread(new share_reqDevShare_thread(user, pass, devid, memo))
				.start();
		return 0;
	}

	/**
	 * 获得设备的分享用户列表
	 * 
	 * @param user
	 *            当前系统登录用户的用户名
	 * @param pass
	 *            用户密码
	 * @param devid
	 *            设备的id
	 * @param camid
	 *            摄像头的id
	 * */
	public int c2s_share_getCamSharedUserList_fun(String user, String pass,
			String devid, String camid) {
		// Returns 0 once the worker starts; the users arrive through
		// on_c2s_get_cam_shared_userlist.
		if (bInited == false) {
			return -1;
		}
		new Thread(new share_getCamSharedUserList_thread(user, pass, devid,
				camid)).start();
		return 0;
	}

	/**
	 * 设置设备的分享用户列表
	 * 
	 * @param user
	 *            当前系统登录用户的用户名
	 * @param pass
	 *            用户密码
	 * @param devid
	 *            设备的id
	 * @param camid
	 *            摄像头的id
	 * @param userList
	 *            用户列表
	 * */
	public int c2s_share_setCamSharedUserList_fun(String user, String pass,
			String devid, String camid, ArrayList<user> userList) {
		// Returns 0 once the worker starts; the status and the caller's list arrive through
		// on_c2s_set_cam_shared_userlist.
		if (bInited == false) {
			return -1;
		}
		new Thread(new share_setCamSharedUserList_thread(user, pass, devid,
				camid, userList)).start();
		return 0;
	}

	/**
	 * 设置回调
	 * 
	 * */
	public void setOnC2sRequestShareCallback(OnC2sRequestShareCallback cb) {
		this.onC2sRequestShareCallback = cb;
	}

	/**
	 * 得到分享请求的数量
	 * 
	 * @param user
	 *            用户名
	 * @param pass
	 *            密码
	 * 
	 * */
	public int c2s_share_getCamShareReqCount_fun(String user, String pass) {
		// Returns 0 once the worker starts; the count arrives through c2s_get_cam_share_req_count.
		if (bInited == false) {
			return -1;
		}
		new Thread(new share_getCamShareReqCount_thread(user, pass)).start();
		return 0;
	}

	/**
	 * 设置得到分享请求数量的回调
	 * 
	 * */
	public void setOnC2sGetCamShareReqCountCallback(
			OnC2sGetCamShareReqCountCallback cb) {
		this.onC2sGetCamShareReqCountCallback = cb;
	}

	/**
	 * 设置设备停止报警回调
	 * 
	 * */
	public void setOnC2sDisableCamAlertEventCallback(
			OnC2sDisableCamAlertEventCallback cb) {
		this.onC2sDisableCamAlertEvent = cb;
	}

	/**
	 * 设置设备停止警告
	 * 
	 * @param user
	 *            用户名
	 * @param pass
	 *            密码
	 * 
	 * */
	public int c2s_disable_cam_alert_event_fun(String user, String pass,
			String devid, String camid) {
		// Returns 0 once the worker starts; the status arrives through
		// c2s_disable_cam_alert_event.
		if (bInited == false) {
			return -1;
		}
		new Thread(new disable_cam_alert_event_thread(user, pass, devid, camid))
				.start();
		return 0;
	}

	/**
	 * Removes a sensor over an existing connection and echoes the channel and sensor id.
	 */
	private class extSensorRemove_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;

		extSensorRemove_thread(long hconnector, int chl_id, String sensor_id) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_id = sensor_id;
		}

		@Override
		public void run() {
			int Res = -99;
			Res = onvif_zxy.extSensorRemove(m_connector, m_chl_id, m_sensor_id);
			if (onC2dSensorCallback != null) {
				onC2dSensorCallback.on_c2d_extSensorRemove(Res, m_chl_id,
						m_sensor_id);
			}
		}
	}

	/**
	 * Passes the sensor's channel, id, name, preset and alarm flag, then echoes the same object to
	 * the listener.
	 */
	private class extSensorSetInfo_thread implements Runnable {
		private long m_connector;
		private item_sensorinfo m_sensorinfo;

		extSensorSetInfo_thread(long hconnector, item_sensorinfo sensorinfo) {
			m_connector = hconnector;
			m_sensorinfo = sensorinfo;
		}

		@Override
		public void run() {
			int Res = -99;
			Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id,
					m_sensorinfo.sensor_id, m_sensorinfo.name,
					m_sensorinfo.preset, m_sensorinfo.is_alarm);
			if (onC2dSensorCallback != null) {
				onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
			}
		}
	}

	/**
	 * 设置传感器回调
	 * 
	 * @param onc2dSensorCallback
	 *            回调函数
	 * 
	 * */
	public void setOnC2dSensorCallback(OnC2dSensorCallback onc2dSensorCallback) {
		this.onC2dSensorCallback = onc2dSensorCallback;
	}

	/**
	 * 发送添加传感器指令
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param chl_id
	 *            通道号
	 * @return 函数是否启动请求成功
	 */
	public int c2d_extSensorMatch_fun(long hconnector, int chl_id) {
		// Device sensor starters check bInited even though they use no server settings.
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorMatch_thread(hconnector, chl_id)).start();
		return 0;
	}

	/**
	 * 发送获取传感器列表的指令
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param chl_id
	 *            通道号
	 * @param sensor_type
	 *            传感器类型
	 * @return 函数是否启动请求成功
	 */
	public int c2d_extSensorGetList_fun(long hconnector, int chl_id,
			int sensor_type) {
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorGetList_thread(hconnector, chl_id, sensor_type))
				.start();
		return 0;
	}

	/**
	 * 删除一个传感器
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param chl_id
	 *            通道号
	 * @param sensor_id
	 *            传感器id
	 * @return 函数是否启动请求成功
	 */
	public int c2d_extSensorRemove_fun(long hconnector, int chl_id,
			String sensor_id) {
		// Returns 0 once the worker starts; the result arrives through on_c2d_extSensorRemove.
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorRemove_thread(hconnector, chl_id, sensor_id))
				.start();
		return 0;
	}

	/**
	 * 设置传感器信息
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param sensorinfo
	 *            指定传感器
	 * @return 函数是否启动请求成功
	 */
	public int c2d_extSensorSetInfo_fun(long hconnector,
			item_sensorinfo sensorinfo) {
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorSetInfo_thread(hconnector, sensorinfo))
				.start();
		return 0;
	}

	/**
	 * 设置子传感器标示信息
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param chl_id
	 *            移动侦测的chl_id
	 * @param sensor_id
	 *            传感器id
	 * @param sub_chl_id
	 *            传感器通道
	 * @param name
	 *            传感器名称
	 * @return
	 */
	public int c2d_extSensorSetSubChlInfo_fun(long hconnector, int chl_id,
			String sensor_id, int sub_chl_id, String name, int alarm_linkage) {
		// Returns 0 once the worker starts; the native result and the caller's values arrive
		// through on_c2d_extSensorSetSubChlInfo.
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorSetSubChlInfo_thread(hconnector, chl_id,
				sensor_id, sub_chl_id, name, alarm_linkage)).start();
		return 0;
	}

	/**
	 * 设置子传感器遥控开关状态
	 * 
	 * @param hconnector
	 *            onvif连接的句柄
	 * @param chl_id
	 *            移动侦测的chl_id
	 * @param sensor_id
	 *            传感器id
	 * @param sub_chl_id
	 *            传感器通道
	 * @param status
	 *            开关状态
	 * @return
	 */
	public int c2d_extSensorRemoteControlSwitch_fun(long hconnector,
			int chl_id, String sensor_id, int sub_chl_id, int status) {
		if (bInited == false) {
			return -1;
		}
		new Thread(new extSensorRemoteControlSwitch_thread(hconnector, chl_id,
				sensor_id, sub_chl_id, status)).start();
		return 0;
	}

	/**
	 * Runs a sensor match on one channel and reports the sensors found.
	 */
	private class extSensorMatch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;

		extSensorMatch_thread(long hconnector, int chl_id) {
			m_connector = hconnector;
			m_chl_id = chl_id;
		}

		@Override
		public void run() {
			int Res = -99;
			// 4 KB for the match reply; the sensors list inside it is handed over as parsed.
			byte[] out_data = new byte[4096];
			String jsondata = null;
			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.extSensorMatch(m_connector, m_chl_id, common_params,
					out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				if (onC2dSensorCallback != null) {
					out_data = null;
					Gson gson = new GsonBuilder().create();
					c2d_sensor_info json = null;

					json = gson.fromJson(jsondata, c2d_sensor_info.class);
					if (json == null) {
						onC2dSensorCallback.on_c2d_extSensorMatch(Res, null);
						return;
					}
					onC2dSensorCallback.on_c2d_extSensorMatch(Res, json.sensors);
				}

			} else {
				if (onC2dSensorCallback != null) {
					onC2dSensorCallback.on_c2d_extSensorMatch(Res, null);
				}
			}
		}
	}


	PowerManager.WakeLock wakeLock = null;

	/**
	 * Fetches the sensor list of one channel and type.
	 */
	private class extSensorGetList_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private int m_sensor_type;

		extSensorGetList_thread(long hconnector, int chl_id, int sensor_type) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_type = sensor_type;
		}

		public void run() {
			int Res = -99;
			// 240 KB output buffer, the largest in this class, for the sensor list JSON.
			byte[] out_data = new byte[240 * 1024];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.extSensorGetList(m_connector, m_chl_id, m_sensor_type, common_params, out_data);

			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				Log.e(TAG, "extSensorGetList  :" + jsondata);
				if (onC2dSensorCallback != null) {
					out_data = null;
					Gson gson = new GsonBuilder().create();
					c2d_sensor_info json = null;

					json = gson.fromJson(jsondata, c2d_sensor_info.class);

					// Gson gives null for empty JSON. In that case the list comes as null.
					if (json == null) {
						onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
						return;
					}
					onC2dSensorCallback.on_c2d_extSensorGetList(Res, json.sensors);
				}
			} else {
				if (onC2dSensorCallback != null) {
					onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
				}
			}
		}
	}

	/**
	 * Sets a sub-channel's name and alarm linkage, echoing every argument back.
	 */
	private class extSensorSetSubChlInfo_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;
		private int m_sub_chl_id;
		private String m_name;
		private int m_alarm_linkage;

		extSensorSetSubChlInfo_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, String name,
				int alarm_linkage) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_id = sensor_id;
			m_sub_chl_id = sub_chl_id;
			m_name = name;
			m_alarm_linkage = alarm_linkage;
		}

		public void run() {
			int Res = -99;
			Res = onvif_zxy.extSensorSetSubChlInfo(m_connector, m_chl_id, m_sensor_id, m_sub_chl_id, m_name,
					m_alarm_linkage);

			if (onC2dSensorCallback != null) {
				onC2dSensorCallback.on_c2d_extSensorSetSubChlInfo(Res, m_chl_id, m_sensor_id, m_sub_chl_id, m_name,
						m_alarm_linkage);
			}
		}
	}

	/**
	 * Switches a sensor sub-channel on or off, echoing every argument back.
	 */
	private class extSensorRemoteControlSwitch_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;
		private int m_sub_chl_id;
		private int m_status;

		extSensorRemoteControlSwitch_thread(long hconnector, int chl_id, String sensor_id, int sub_chl_id, int status) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_id = sensor_id;
			m_sub_chl_id = sub_chl_id;
			m_status = status;
		}

		public void run() {
			int Res = -99;
			Res = onvif_zxy.extSensorRemoteControlSwitch(m_connector, m_chl_id, m_sensor_id, m_sub_chl_id, m_status);

			if (onC2dSensorCallback != null) {
				onC2dSensorCallback.on_c2d_extSensorRemoteControlSwitch(Res, m_chl_id, m_sensor_id, m_sub_chl_id,
						m_status);
			}
		}
	}


	/**
	 * Starts pushlib in a worker and a polling service with an interval argument of 180; returns 0
	 * at once and the result arrives through on_c2s_pushInitCallBack.
	 */
	public int push_init(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
		new Thread(new push_init_thread(context, svr_ip, svr_port, user, push_key, push_pass)).start();

		/* Start polling service */
		PollingUtils.startPollingService(context, 180, PollingService.class, "PollingService");
		return 0;
	}

	/**
	 * Stops pushlib in a worker and stops the polling service; returns 0 at once.
	 */
	public int push_uninit(Context context) {
		new Thread(new push_uninit_thread()).start();

		/* Stop polling service */
		PollingUtils.stopPollingService(context, PollingService.class, "PollingService");
		return 0;
	}

	/**
	 * Forwards a heartbeat to pushlib on the calling thread.
	 */
	public void push_TouchHb() {
		pushlib.getInstance().pushTouchHb();
	}

	/**
	 * Builds the client id as pushlib's id, or "" when it has none, followed by the MD5 of the
	 * package name plus the Wi-Fi MAC text, so the result is the id with 32 hex characters
	 * appended.
	 */
	public String getCid(Context context) {
		String devid = pushlib.getID(context);
		if (devid == null) {
			devid = "";
		}

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		return devid + tool_md5.getMD5Str(context.getPackageName() + info.getMacAddress());

	}


	/**
	 * Runs the push init under pushlock and stores the client id for later requests.
	 */
	private class push_init_thread implements Runnable {

		private Context context;

		String svr_ip;
		int svr_port;

		String user;
		String push_key;
		String push_pass;

		push_init_thread(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
			this.context = context;

			this.svr_ip = svr_ip;
			this.svr_port = svr_port;

			this.user = user;
			this.push_key = push_key;
			this.push_pass = push_pass;
		}

		public void run() {
			String language;

			if (!Locale.getDefault().getLanguage().equals("zh")) {
				language = "zh";
			} else {
				language = "zh";
			}

			// clientId is written before the lock is taken and is what user_modify_pass_thread
			// later sends as tag.
			clientId = getCid(context);
			pushlock.lock();
			Log.e("debug", "push_init     " + clientId);
			// pushInit runs while pushlock is held, so a push_uninit_thread started now waits for
			// it.
			int Res = pushlib.getInstance().pushInit(svr_ip, svr_port, 10, clientId, user, language, push_key, push_pass, 60);
			if (onC2sVVPushCallback != null) {
				onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}
			pushlock.unlock();
		}
	}

	/**
	 * Runs the push uninit under pushlock.
	 */
	private class push_uninit_thread implements Runnable {
		public void run() {
			pushlock.lock();
			int Res = pushlib.getInstance().pushUninit();
			if (onC2sVVPushCallback != null) {
				// A native 0 is reported as 200, matching the status codes used elsewhere; other
				// values pass through unchanged.
				if (Res == 0) {
					Res = 200;
				}
				onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
			}
			pushlock.unlock();
		}
	}

	/**
	 * Transparent channel calls pass straight through; incoming data arrives as native message id
	 * 16.
	 */
	public int trchlOpen(long hconnector) {
		return onvif_zxy.trchlOpenEx(hconnector);
	}

	public int trchlClose(long trchl_handle) {
		return onvif_zxy.trchlCloseEx(trchl_handle);
	}


	public int trchlSend(long trchl_handle, byte[] buffer, int len) {
		return onvif_zxy.trchlSendEx(trchl_handle, buffer, len);
	}


	/**
	 * Listener for push init and uninit results.
	 */
	public interface OnC2sVVPushCallback {

		/**
		 * 接收vVP初始化反馈
		 * @param Res: 返回结果
		 */
		public void on_c2s_pushInitCallBack(int Res);
		/**
		 * 接收vVP反初始化反馈
		 * @param Res: 返回结果
		 */
		public void on_c2s_pushUnInitCallBack(int Res);
	}

	private OnC2sVVPushCallback onC2sVVPushCallback = null;

	public void setOnC2sVVPushCallback(OnC2sVVPushCallback cb) {
		onC2sVVPushCallback = cb;
	}

	public interface OnC2dCustomerCmdCallback {

		public void on_c2d_sendCallBack(int Res);

	}

	private OnC2dCustomerCmdCallback onC2dCustomerCmdCallback = null;

	public void setOnC2dCustomerCmdCallback(OnC2dCustomerCmdCallback cb) {
		onC2dCustomerCmdCallback = cb;
	}

	/**
	 * Returns -1 before SetAppInfo, otherwise 0 once the worker starts.
	 */
	public int c2d_CustomerCmdSend_fun(long hconnector, byte[] buffer, int len) {
		if (!bInited) {
			return -1;
		}

		new Thread(new customerCmdSend_thread(hconnector, buffer, len)).start();
		return 0;
	}

	private class customerCmdSend_thread implements Runnable {
		private long m_connector;

		private byte[] buffer;
		private int len;

		public customerCmdSend_thread(long hconnector, byte[] buffer, int len) {
			m_connector = hconnector;

			this.buffer = buffer;
			this.len = len;
		}

		public void run() {
			// buffer and len go to the native call as given; only the native result is reported.
			int Res = onvif_zxy.customerCmd(m_connector, buffer, len);

			if (onC2dCustomerCmdCallback != null) {
				onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
			}
		}
	}

/**
 * Listener for alarm config get and set.
 */
public interface OnC2dAlarmCfgCallback {

	public void on_c2d_getAlarmCfgCallBack(int Res,item_alarm_cfg cfg);

	public void on_c2d_setAlarmCfgCallBack(int Res,item_alarm_cfg cfg);

}

private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;

public void setOnC2dAlarmCfgCallback(OnC2dAlarmCfgCallback cb) {
	onC2dAlarmCfgCallback = cb;
}

/**
 * Returns 0 once the worker starts; the native result and the caller's cfg arrive through
 * on_c2d_setAlarmCfgCallBack.
 */
public int c2d_setAlarmCfg_fun(long hconnector, int chl_id, item_alarm_cfg cfg) {
	if (!bInited) {
		return -1;
	}
	new Thread(new setAlarmConfig_thread(hconnector, chl_id, cfg)).start();
	return 0;
}

public int c2d_getAlarmCfg_fun(long hconnector, int chl_id) {
	if (!bInited) {
		return -1;
	}
	new Thread(new getAlarmConfig_thread(hconnector, chl_id)).start();
	return 0;
}


/**
 * Fetches the alarm config of one channel.
 */
private class getAlarmConfig_thread implements Runnable {
	private long m_connector;
	private int m_chl_id;

	getAlarmConfig_thread(long hconnector, int chl_id) {
		m_connector = hconnector;
		m_chl_id = chl_id;
	}

	public void run() {
		int Res = -99;
		// 2 KB buffer for the config JSON.
		byte[] out_data = new byte[2048];
		String jsondata = null;

		CCommonParams common_params = new CCommonParams();
		Res = onvif_zxy.getArmConfig(m_connector, m_chl_id, common_params, out_data);

		if (Res == 200) {
			jsondata = new String(out_data, 0, common_params.len);
			Log.e("DEBUG","getAlarmConfig  " + jsondata);
			if (onC2dAlarmCfgCallback != null) {
				out_data = null;
				Gson gson = new GsonBuilder().create();
				item_alarm_cfg cfg = null;

				cfg = gson.fromJson(jsondata, item_alarm_cfg.class);

				// A null parse result comes as a null config, just as an empty sensor list reply
				// comes as a null list.
				if (cfg == null) {
					onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, null);
					return;
				}
				onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, cfg);
			}
		}
		else {
			if (onC2dAlarmCfgCallback != null) {
				onC2dAlarmCfgCallback.on_c2d_getAlarmCfgCallBack(Res, null);
			}
		}
	}
}

	/**
	 * Sends an alarm config to one channel.
	 */
	private class setAlarmConfig_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private item_alarm_cfg m_cfg;

		public setAlarmConfig_thread(long connector,int chl_id, item_alarm_cfg cfg) {
			m_connector = connector;
			m_chl_id = chl_id;
			m_cfg = cfg;
		}

		public void run() {
			Gson gson = new GsonBuilder().create();


			// The config is serialized to JSON here and sent as a string; the listener gets the
			// same config object back with the native result.
			String jsonstr = gson.toJson(m_cfg);
			Log.e("DEBUG","setAlarmConfig  " + jsonstr);
			int Res = onvif_zxy.setArmConfig(m_connector, m_chl_id, jsonstr);

			if (onC2dAlarmCfgCallback != null) {
				onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, m_cfg);
			}
		}
	}

	 /**
	  * Listener for the local arm status get and set.
	  */
	 public interface OnC2dLocalAlarmCallback {

		 public void on_c2d_getLocalAlarmCallBack(int Res);

		 public void on_c2d_setLocalAlarmCallBack(int Res,int status);

	 }
	private OnC2dLocalAlarmCallback onC2dLocalAlarmCallback = null;

	public void setOnC2dLocalAlarmCallback(OnC2dLocalAlarmCallback cb) {
		onC2dLocalAlarmCallback = cb;
	}
	/**
	 * Sets the local arm state of one channel.
	 */
	private class setLocalAlarm_thread implements Runnable {
		private long m_connector;
		private int chl_id;
		private int state;

		public setLocalAlarm_thread(long connector, int chl_id, int state) {
			m_connector = connector;
			this.state = state;
			this.chl_id = chl_id;
		}

		public void run() {
			// state is echoed to the listener as status along with the native result.
			int Res = onvif_zxy.setArmStatus(m_connector,chl_id,state);

			if (onC2dLocalAlarmCallback != null) {
				onC2dLocalAlarmCallback.on_c2d_setLocalAlarmCallBack(Res,state);
			}
		}
	}

	/**
	 * Reads the local arm state of one channel.
	 */
	private class getLocalAlarm_thread implements Runnable {
		private long m_connector;

		private int chl_id;

		public getLocalAlarm_thread(long connector, int chl_id) {
			m_connector = connector;

			this.chl_id = chl_id;
		}

		public void run() {
			// The native return is the only value reported; there is no separate status.
			int Res = onvif_zxy.getArmStatus(m_connector,chl_id);

			if (onC2dLocalAlarmCallback != null) {
				onC2dLocalAlarmCallback.on_c2d_getLocalAlarmCallBack(Res);
			}
		}
	}
	public int c2d_getLocalAlarm_fun(long hconnector, int chl_id) {
		if (!bInited) {
			return -1;
		}
		new Thread(new getLocalAlarm_thread(hconnector, chl_id)).start();
		return 0;
	}

	public int c2d_setLocalAlarm_fun(long hconnector, int chl_id,int status){
		if (!bInited) {
			return -1;
		}
		new Thread(new setLocalAlarm_thread(hconnector, chl_id,status)).start();
		return 0;
	}

	/**
	 * Listener for SD card info and format; on_c2d_formatSdcardProCallBack is fed by native
	 * message id 262.
	 */
	public interface OnC2dSDCardCallback {

		public void on_c2d_getSdcardInfoCallBack(int Res, item_sdcard_info card);

		public void on_c2d_formatSdcardCallBack(int Res);

		public void on_c2d_formatSdcardProCallBack(int percent);

	}

	public void setOnC2dSDCardCallback(OnC2dSDCardCallback cb) {
		onC2dSDCardCallback = cb;
	}


	/**
	 * Returns 0 once the worker starts; info arrives through on_c2d_getSdcardInfoCallBack.
	 */
	public int c2d_getSDInfo_fun(long hconnector){
		if (!bInited) {
			return -1;
		}
		new Thread(new getSDInfo_thread(hconnector)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the format result arrives through
	 * on_c2d_formatSdcardCallBack.
	 */
	public int c2d_formatSdcard_fun(long hconnector){
		if (!bInited) {
			return -1;
		}
		new Thread(new formatSdcard_thread(hconnector)).start();
		return 0;
	}

	/**
	 * Fetches SD card info as JSON and parses it into item_sdcard_info.
	 */
	private class getSDInfo_thread implements Runnable {
		private long m_connector;

		getSDInfo_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			int Res = -99;
			// 2 KB buffer for the SD card JSON.
			byte[] out_data = new byte[2048];
			String jsondata = null;
			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.getSdcardInfo(m_connector, common_params, out_data);

			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				if (onC2dSDCardCallback != null) {
					out_data = null;
					Gson gson = new GsonBuilder().create();
					item_sdcard_info info = null;

					info = gson.fromJson(jsondata, item_sdcard_info.class);

					if (info == null) {
						onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, null);
						return;
					}
					onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, info);
				}
			} else {
				if (onC2dSDCardCallback != null) {
					onC2dSDCardCallback.on_c2d_getSdcardInfoCallBack(Res, null);
				}
			}
		}
	}
	/**
	 * Formats the SD card and reports the native result.
	 */
	private class formatSdcard_thread implements Runnable {
		private long m_connector;

		formatSdcard_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			int Res = onvif_zxy.formatSdcard(m_connector);

			if (onC2dSDCardCallback != null) {
				onC2dSDCardCallback.on_c2d_formatSdcardCallBack(Res);
			}
		}
	}


	/**
	 * Listener for firmware upgrade; progress and download methods are fed by native messages 258
	 * to 261.
	 */
	public interface OnC2dUpgradeFirmwareCallback {

		public void on_c2d_UpgradeFirmwareCallBack(int Res);
		public void on_c2d_UpgradeProgressCallBack(int Res);
		public void on_c2d_DownloadResultCallBack(int Res);
		public void on_c2d_DownloadProgressCallBack(int Res);

	}

	public void setOnC2dUpgradeFirmwareCallback(OnC2dUpgradeFirmwareCallback cb) {
		onC2dUpgradeFirmwareCallback = cb;
	}


	/**
	 * Returns 0 once the worker starts; url and hash go to the native call as given.
	 */
	public int c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
		if (!bInited) {
			return -1;
		}

		new Thread(new upgradeFirmware_thread(hconnector, url, hash)).start();
		return 0;
	}

	/**
	 * Only upgrade completion is reported from here; the progress and download callbacks are
	 * never called in this class.
	 */
	private class upgradeFirmware_thread implements Runnable {
		/**
		 * Holds the connection, URL and hash for one upgrade call.
		 */
		private long m_connector;
		private String m_url;
		private String m_hash;

		upgradeFirmware_thread(long hconnector, String url, String hash) {
			m_connector = hconnector;
			m_url = url;
			m_hash = hash;
		}

		public void run() {
			int Res = onvif_zxy.upgradeFirmware(m_connector, m_url, m_hash);

			if (onC2dUpgradeFirmwareCallback != null) {
				onC2dUpgradeFirmwareCallback.on_c2d_UpgradeFirmwareCallBack(Res);
			}
		}
	}


	// get event log and get event log pic

	private OnC2dEventCallback onC2dEventCallback = null;

	/**
	 * Listener for event log and event picture results.
	 */
	public void setOnC2dEventCallback(OnC2dEventCallback cb) {
		onC2dEventCallback = cb;
	}


	/**
	 * Returns 0 once the worker starts; the events arrive through on_c2d_getEventLogCallBack.
	 */
	public int c2d_getEventLog_fun(long hconnector, int chl_id, int arm_enabled) {
		if (!bInited) {
			return -1;
		}

		new Thread(new getEventLog_thread(hconnector, chl_id, arm_enabled)).start();
		return 0;
	}

	/**
	 * Returns 0 once the worker starts; the result arrives through on_c2d_getEventPicCallBack.
	 */
	public int c2d_getEventPic_fun(long hconnector, int arm_enabled, String event_id, int index, String path) {
		if (!bInited) {
			return -1;
		}
		new Thread(new getEventPic_thread(hconnector, arm_enabled, event_id, index, path)).start();
		return 0;
	}


    /**
     * Fetches the event log of one channel.
     */
    private class getEventLog_thread implements Runnable {
        private   long m_connector;
        private int enabled;
        private int chl_id;
        getEventLog_thread(long hconnector,int chl_id, int arm_enabled) {
            m_connector=hconnector;
            this.enabled=arm_enabled;
            this.chl_id=chl_id;
        }

        public void run() {
                int Res=-99;
                // 160 KB buffer (10 x 16 x 1024 bytes) for the event log JSON.
                byte[] out_data=new byte[10*16*1024];
                String jsondata=null;

                CCommonParams commonParams=new CCommonParams();

                Res=onvif_zxy.getEventLog(m_connector,chl_id,enabled,commonParams,out_data);

                if (Res == 200) {
                    jsondata=new String(out_data,0,commonParams.len);

                    //解析返回数据
                    if (onC2dEventCallback != null) {
                        out_data=null;
                        Gson gson=new GsonBuilder().create();
                        Log.e("DEBUG",jsondata);
                        c2d_events curitem= null;
                        curitem = gson.fromJson(jsondata,c2d_events.class);
                        if (curitem == null) {
                            onC2dEventCallback.on_c2d_getEventLogCallBack(Res,null);
                            return;
                        }
                        onC2dEventCallback.on_c2d_getEventLogCallBack(Res,curitem.events);
                    }
                } else {
                    if (onC2dEventCallback != null) {
                        onC2dEventCallback.on_c2d_getEventLogCallBack(Res,null);
                    }
                }

        }
    }
    /**
     * Fetches one event picture by event id and index.
     */
    private class getEventPic_thread implements Runnable {
        private  long m_connector;
        private String event_id;
        private String path;
        private int index;
        private int arm_enabled;
        getEventPic_thread(long hconnector, int arm_enabled, String event_id,int index,String path) {
            m_connector=hconnector;
            this.event_id=event_id;
            this.index=index;
            this.path=path;
            this.arm_enabled=arm_enabled;
        }

        public void run() {
            int Res=-99;

            // path and index are reported back unchanged in both branches.
            Res=onvif_zxy.getEventPic(m_connector,arm_enabled,event_id,index,path);

            if (Res == 200) {
                if (onC2dEventCallback != null) {
                    onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
                }
            } else {
                if (onC2dEventCallback != null) {
                    onC2dEventCallback.on_c2d_getEventPicCallBack(Res,path,index);
                }
            }
        }
    }


    /**
     * Listener for record schedule get and set.
     */
    public interface OnC2dRectrlScheduleCallback {
        void on_c2d_getRectrlScheduleCallBack(int result_code,c2d_rec_schedules schedule);
        void on_c2d_setRectrlScheduleCallBack(int result_code,c2d_rec_schedules schedule);
    }
    private OnC2dRectrlScheduleCallback onC2dRectrlScheduleCallback=null;
    public void setOnC2dRectrlScheduleCallback(OnC2dRectrlScheduleCallback cb)  {
        onC2dRectrlScheduleCallback=cb;
    }
    /**
     * Returns 0 once the worker starts; the result and the caller's schedule arrive through
     * on_c2d_setRectrlScheduleCallBack.
     */
    public int c2d_setRectrlSchedule_fun( long hconnector,int chl_id,c2d_rec_schedules schedule)
    {
        if (bInited==false) {
            return -1;
        }

        new Thread(new setRectrlSchedule_thread(hconnector,chl_id,schedule)).start();
        return 0;
    }
    /**
     * Returns 0 once the worker starts; the schedule arrives through
     * on_c2d_getRectrlScheduleCallBack.
     */
    public int c2d_getRectrlSchedule_fun(long hconnector, int chl_id) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getRectrlSchedule_thread(hconnector,chl_id)).start();
        return 0;
    }

    /**
     * Fetches the record schedule of one channel.
     */
    private class getRectrlSchedule_thread implements Runnable {
        private   long m_connector;
        private int m_chl_id;

        getRectrlSchedule_thread(long hconnector,int chl_id) {
            m_connector=hconnector;
            m_chl_id=chl_id;
        }

        public void run() {
            int Res=-99;
            // 2 KB buffer for the schedule JSON.
            byte[] out_data=new byte[2*1024];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.getRectrlSchedule(m_connector,m_chl_id,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);
                Log.e("DEBUG","getRectrlSchedule  "+jsondata);

                //解析返回数据
                if (onC2dRectrlScheduleCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    c2d_rec_schedules curitem= null;
                    curitem = gson.fromJson(jsondata,c2d_rec_schedules.class);
                    if (curitem == null) {
                        onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res,null);
                        return;
                    }
                    onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res,curitem);
                }
            } else {
                if (onC2dRectrlScheduleCallback != null) {
                    onC2dRectrlScheduleCallback.on_c2d_getRectrlScheduleCallBack(Res,null);
                }
            }
        }
    }

    /**
     * Sends a record schedule to one channel.
     */
    private class setRectrlSchedule_thread implements Runnable {
        private   long m_connector;
        private   int m_chl_id;
        private   c2d_rec_schedules m_schedule;

        public setRectrlSchedule_thread(long connector, int chl_id, c2d_rec_schedules schedule) {
            m_connector=connector;
            m_chl_id=chl_id;
            m_schedule=schedule;

        }

        public void run() {
            Gson gson=new GsonBuilder().create();
            String jsonstr= null;
            // The schedule is serialized to JSON and sent as a string; the listener gets the same
            // object back.
            jsonstr = gson.toJson(m_schedule);
            Log.e("DEBUG",m_connector+"  "+"setRectrlSchedule   :"+jsonstr);
            int Res=onvif_zxy.setRectrlSchedule(m_connector,m_chl_id,jsonstr);
            if (onC2dRectrlScheduleCallback != null) {
                onC2dRectrlScheduleCallback.on_c2d_setRectrlScheduleCallBack(Res,m_schedule);
            }
        }
    }



    /**
     * Starts recording on the cached player; returns -1 when none is cached for dev_id + chl_id.
     */
    public int playerStartRec(String dev_id,int chl_id,String rec_filename,String rec_snapshot_filename,int max_sec)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            return onvif_zxy.playerStartRec(handler,rec_filename,rec_snapshot_filename,max_sec);
        }
        return -1;
    }
    /**
     * Stops recording on the cached player; returns -1 when none is cached.
     */
    public int playerStopRec(String dev_id,int chl_id)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            return onvif_zxy.playerStopRec(handler);
        }
        return -1;
    }
    /**
     * Returns 1 when no player is cached, while start and stop recording return -1 in that case.
     */
    public int playerIsRecording(String dev_id,int chl_id)
    {
        int handler=0;
        String key=dev_id+chl_id;
        if (playerHashMap.containsKey(key))
        {
            handler=playerHashMap.get(key);
            return onvif_zxy.playerIsRecording(handler);
        }
        return 1;
    }

    /**
     * Recorded-file players use raw handles and are not cached in either map.
     */
    public int recPlayerCreate(int video_pix_format) {
        return onvif_zxy.recPlayerCreate(video_pix_format);
    }

    public int recPlayerRelease(int hrec_player) {
        return onvif_zxy.recPlayerRelease(hrec_player);
    }


    public int recPlayerStart(int player_handle,String filename) {
        return onvif_zxy.recPlayerStart(player_handle,filename);
    }

    public int recPlayerStop(int hrec_player) {
        return onvif_zxy.recPlayerStop(hrec_player);
    }

    public int recPlayerSeek(int hrec_player,int index) {
        return onvif_zxy.recPlayerSeek(hrec_player,index);
    }


    public int recPlayerGetVideoFrame(int player_handle,CVideoStreamParams params, byte[] out0, byte[] out1, byte[] out2, int cur_width, int cur_height) {
        return onvif_zxy.recPlayerGetVideoFrame(player_handle,params,out0,out1,out2,cur_width,cur_height);
    }

    public int recPlayerGetAudioFrame(int player_handle,CAudioParams params, byte[] out) {
        return onvif_zxy.recPlayerGetAudioFrame(player_handle,params,out);
    }



    /**
     * Audio codec calls pass straight through and return the native results.
     */
    public int g711uEncode(byte[] out, byte[] pcm_buffer, int bufferSize) {
        return onvif_zxy.g711uEncode(out,pcm_buffer,bufferSize);
    }

    public int g711uDecode(byte[] out, byte[] g711u_buffer, int bufferSize) {
        return onvif_zxy.g711uDecode(out,g711u_buffer,bufferSize);
    }

    /**
     * Reboots the device over an existing connection, blocking the calling thread.
     */
    public int reboot(long hconnector) {
        return onvif_zxy.reboot(hconnector);
    }
    /**
     * Listener for disable_cam_low_power_thread.
     */
    public interface OnC2sDisableCamLowPowerCallback {
        void c2s_disable_cam_low_power(int result_code,String devid, String camid);

    }
    private OnC2sDisableCamLowPowerCallback onC2sDisableCamLowPowerCallback=null;
    public void setOnC2sDisableCamLowPowerCallback(OnC2sDisableCamLowPowerCallback cb)  {
        onC2sDisableCamLowPowerCallback=cb;
    }
    /**
     * Returns 0 once the worker starts; the status arrives through c2s_disable_cam_low_power.
     */
    public int c2s_disable_cam_low_power_fun( String user, String pass,String devid, String camid) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new disable_cam_low_power_thread(user,pass,devid,camid)).start();
        return 0;
    }
    /**
     * Turns off low power mode for one camera.
     */
    private class disable_cam_low_power_thread implements Runnable {
        String username;
        String m_pass;

        String devid;
        String camid;


        public disable_cam_low_power_thread(String user, String pass, String devid, String camid) {
            username=user;
            m_pass=pass;
            this.devid=devid;
            this.camid=camid;


        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            // Reuses the alert event request class; only msg differs.
            c2s_disable_cam_alert_event curitem=new c2s_disable_cam_alert_event();

            curitem.msg="c2s.disable_cam_low_power";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;
            curitem.cam_id=camid;


            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            int myresult= tool_http.PostJsonReq_int(jsonstr);
            if (onC2sDisableCamLowPowerCallback != null) {
                onC2sDisableCamLowPowerCallback.c2s_disable_cam_low_power(myresult,devid,camid);
            }


        }
    }
    /**
     * Listener for set_cam_private_status_thread.
     */
    public interface OnC2sSetCamPrivateStatusCallback {
        void c2s_set_cam_privateStatus(int result_code,String camid, int status);
    }
    private OnC2sSetCamPrivateStatusCallback onC2sSetCamPrivateStatusCallback=null;
    public void setOnC2sSetCamPrivateStatusCallback(OnC2sSetCamPrivateStatusCallback cb)  {
        onC2sSetCamPrivateStatusCallback=cb;
    }
    /**
     * Returns 0 once the worker starts; the status arrives through c2s_set_cam_privateStatus.
     */
    public int c2s_set_cam_private_status_fun( String user, String pass,String devid, String camid, int status) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new set_cam_private_status_thread(user,pass,devid,camid,status)).start();
        return 0;
    }
    /**
     * Sets a camera's private status.
     */
    private class set_cam_private_status_thread implements Runnable {
        String username;
        String m_pass;

        String devid;
        String camid;
        int status;

        public set_cam_private_status_thread(String user, String pass, String devid, String camid, int status) {
            username=user;
            m_pass=pass;
            this.devid=devid;
            this.camid=camid;
            this.status=status;

        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            c2s_set_cam_private_status curitem=new c2s_set_cam_private_status();

            curitem.msg="c2s.set_cam_private_status";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;
            curitem.cam_id=camid;
            curitem.status=status;

            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            // status is the last signed field, appended as a decimal number.
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id+"|"+curitem.cam_id+"|"+curitem.status);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            int myresult= tool_http.PostJsonReq_int(jsonstr);
            if (onC2sSetCamPrivateStatusCallback != null) {
                onC2sSetCamPrivateStatusCallback.c2s_set_cam_privateStatus(myresult,camid,status);
            }


        }
    }

    /**
     * Listener for get_dev_firmware_info_thread.
     */
    public interface OnC2sGetDevFirmwareInfoCallback {
        void c2s_get_dev_firmwareInfo(int result_code,String devid, item_firmware_info info);
    }
    private OnC2sGetDevFirmwareInfoCallback onC2sGetDevFirmwareInfoCallback=null;
    public void setOnC2sGetDevFirmwareInfoCallback(OnC2sGetDevFirmwareInfoCallback cb)  {
        onC2sGetDevFirmwareInfoCallback=cb;
    }
    /**
     * Returns 0 once the worker starts; info arrives through c2s_get_dev_firmwareInfo.
     */
    public int c2s_get_dev_firmware_info_fun( String user, String pass,String devid) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new get_dev_firmware_info_thread(user,pass,devid)).start();
        return 0;
    }
    /**
     * Fetches firmware info for one device.
     */
    private class get_dev_firmware_info_thread implements Runnable {
        String username;
        String m_pass;

        String devid;

        public get_dev_firmware_info_thread(String user, String pass, String devid) {
            username=user;
            m_pass=pass;
            this.devid=devid;

        }

        public void run() {
            long timestamp=System.currentTimeMillis()/1000;
            c2s_get_dev_firmware_info curitem=new c2s_get_dev_firmware_info();

            curitem.msg="c2s.get_dev_firmware_info";
            curitem.timestamp=timestamp;
            curitem.app_key=mSharedData.m_appkey;
            curitem.user=username;
            curitem.dev_id=devid;

            //先生成key
            String pass=tool_md5.getMD5Str(m_pass);
            curitem.key=tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+
                    mSharedData.m_pass+"|"+pass+"|"+curitem.dev_id);


            Gson gson=new GsonBuilder().create();
            String jsonstr=gson.toJson(curitem);

            tool_http_result_json myresult= tool_http.PostJsonReq_json(jsonstr);
            item_firmware_info info=null;
            if (myresult.result == 200) {
                String resultstr=myresult.jsonstr;
                // info is null on a failed post and when a 200 reply does not parse.
                info = gson.fromJson(resultstr,item_firmware_info.class);
            }
            if (onC2sGetDevFirmwareInfoCallback != null) {
                onC2sGetDevFirmwareInfoCallback.c2s_get_dev_firmwareInfo(myresult.result,devid,info);
            }


        }
    }

    /**
     * Listener for the Wi-Fi scan.
     */
    public interface OnC2dScanWifiCallback {
        void on_c2d_scanWifiListCallBack(int result_code,item_wifi wifi);
    }
    private OnC2dScanWifiCallback onC2DScanWifiCallback=null;
    public void setOnC2DScanWifiCallback(OnC2dScanWifiCallback cb)  {
        onC2DScanWifiCallback=cb;
    }
    /**
     * Returns 0 once the worker starts; the scan result arrives through
     * on_c2d_scanWifiListCallBack.
     */
    public int c2d_scanWifiList_fun( long hconnector) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getWifiList_thread(hconnector)).start();
        return 0;
    }
    /**
     * Scans for Wi-Fi networks through the device.
     */
    private class getWifiList_thread implements Runnable {
        private   long m_connector;

        getWifiList_thread(long hconnector) {
            m_connector=hconnector;
        }

        public void run() {
            int Res=-99;
            // 4 KB buffer for the Wi-Fi scan JSON.
            byte[] out_data=new byte[4096];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.scanWifiList(m_connector,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);

                //解析返回数据
                if (onC2DScanWifiCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    item_wifi curitem= null;
                    curitem = gson.fromJson(jsondata,item_wifi.class);
                    if (curitem == null) {
                        onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res,null);
                        return;
                    }
                    onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res,curitem);
                }
            } else {
                if (onC2DScanWifiCallback != null) {
                    onC2DScanWifiCallback.on_c2d_scanWifiListCallBack(Res,null);
                }
            }

        }
    }

    /**
     * Listener for setNetif_thread.
     */
    public interface OnC2dSetNetifCallback {
        void on_c2d_setNetifCallBack(int result_code);
    }
    private OnC2dSetNetifCallback onC2dSetNetifCallback=null;
    public void setOnC2dSetNetifCallback(OnC2dSetNetifCallback cb)  {
        onC2dSetNetifCallback=cb;
    }
    /**
     * Listener for getNetif_thread.
     */
    public interface OnC2dGetNetifCallback {
        void on_c2d_getNetifCallBack(int result_code,c2d_netif_info info);
    }
    private OnC2dGetNetifCallback onC2dGetNetifCallback=null;
    public void setOnC2dGetNetifCallback(OnC2dGetNetifCallback cb)  {
        onC2dGetNetifCallback=cb;
    }


    /**
     * Returns 0 once the worker starts; the native result arrives through on_c2d_setNetifCallBack.
     */
    public int c2d_setNetif_fun( long hconnector,item_netif netif) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new setNetif_thread(hconnector,netif)).start();
        return 0;
    }
    private class setNetif_thread implements Runnable {
        private   long m_connector;
        private item_netif netif;

        setNetif_thread(long hconnector, item_netif netif) {
            m_connector=hconnector;
            this.netif=netif;
        }

        public void run() {
            Gson gson=new GsonBuilder().create();
               String jsonstr= null;
            // The interface settings are sent as JSON; only the native result is reported.
            jsonstr = gson.toJson(netif);
            Log.e("DEBUG","setNetif  "+jsonstr);
            int Res=onvif_zxy.setNetifSettings(m_connector,jsonstr);
            if (onC2dSetNetifCallback != null) {
                onC2dSetNetifCallback.on_c2d_setNetifCallBack(Res);
            }
        }
    }

    /**
     * Returns 0 once the worker starts; the parsed settings arrive through
     * on_c2d_getNetifCallBack.
     */
    public int c2d_getNetif_fun( long hconnector) {
        if (bInited==false) {
            return -1;
        }

        new Thread(new getNetif_thread(hconnector)).start();
        return 0;
    }
    /**
     * Fetches the device's interface settings.
     */
    private class getNetif_thread implements Runnable {
        private   long m_connector;

        getNetif_thread(long hconnector) {
            m_connector=hconnector;
        }

        public void run() {
            int Res=-99;
            // 2 KB buffer for the interface JSON.
            byte[] out_data=new byte[2048];
            String jsondata=null;

            CCommonParams commonParams=new CCommonParams();

            Res=onvif_zxy.getNetifSettings(m_connector,commonParams,out_data);

            if (Res == 200) {
                jsondata=new String(out_data,0,commonParams.len);

                //解析返回数据
                if (onC2dGetNetifCallback != null) {
                    out_data=null;
                    Gson gson=new GsonBuilder().create();
                    c2d_netif_info curitem= null;
                    curitem = gson.fromJson(jsondata,c2d_netif_info.class);
                    if (curitem == null) {
                        onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res,null);
                        return;
                    }
                    onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res,curitem);
                }
            } else {
                if (onC2dGetNetifCallback != null) {
                    onC2dGetNetifCallback.on_c2d_getNetifCallBack(Res,null);
                }
            }

        }
    }

    /**
     * Listener for image mirror get and set.
     */
    public interface OnC2dImageMirrorCallback {
        void on_c2d_setImageMirrorCallBack(int result_code,int mode);
        void on_c2d_getImageMirrorCallBack(int result_code,int mode);
    }
    private OnC2dImageMirrorCallback onC2dImageMirrorCallback=null;
    public void setOnC2dImageMirrorCallback(OnC2dImageMirrorCallback cb)  {
        onC2dImageMirrorCallback=cb;
    }

	/**
	 * Receives the HTTP status of the login request only.
	 */
	public  interface OnC2sLoginCallback {
		public void on_c2s_login(int result);
	}
	/**
	 * Fed by native message id 255 through onMessageCallback.
	 */
	public  interface OnC2dP2pStateCallback {
		public void on_c2d_p2pstate(String devuuid,int state,int value);
	} 
	
	/**
	 * arrayEnents is the events list from the parsed log, null on failure or an unparsable reply.
	 */
	public interface OnC2dEventCallback{
		public void on_c2d_getEventLogCallBack(int result,ArrayList<item_c2devents>  arrayEnents);
		public void on_c2d_getEventPicCallBack(int result,String path,int index);
	}
	
	/**
	 * Listener for time zone get and set.
	 */
	public interface OnC2dTimeZoneCallback {
		public void on_c2d_getTimeZoneCallBack(int timeZone);
		public void on_c2d_setTimeZoneCallBack(int result, int timeZone);
	}//获取图像上下翻转设置回调接口
	/**
	 * Returns 0 once the worker starts; the mode arrives through on_c2d_getImageMirrorCallBack.
	 */
	public int c2d_getImageMirror_fun(long connector, int chlid) {//获取图像上下翻转设置
		if(!bInited)
			return -1;
		new Thread(new getImageMirror_thread(connector, chlid)).start();
		return 0;
	}
	
	private class getImageMirror_thread implements Runnable {//获取图像上下翻转设置线程
		private long m_connector;
		private int m_chlid;
		
		getImageMirror_thread(long connector, int chlid) {
			this.m_connector = connector;
			this.m_chlid = chlid;
		}
		@Override
		public void run() {
			int Res = -99;
			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.getImageMirror(m_connector, m_chlid, common_params);
			if(onC2dImageMirrorCallback != null){
				// The mirror mode comes back in common_params.len, not in the return value; Res is
				// reported as the result.
				onC2dImageMirrorCallback.on_c2d_getImageMirrorCallBack(Res, common_params.len);
			}
		}
	}
	
	/**
	 * Returns 0 once the worker starts; the native result and the requested mode arrive through
	 * on_c2d_setImageMirrorCallBack.
	 */
	public int c2d_setImageMirror_fun(long hconnector, int chlid, int mode) {//设置图像上下翻转
		if(!bInited)
			return -1;
		new Thread(new setImageMirror_thread(hconnector, chlid, mode)).start();
		return 0;
	}
	
	private class setImageMirror_thread implements Runnable {//设置图像上下翻转线程
		private long m_connector;
		private int m_chlid;
		private int m_mode;
		
		setImageMirror_thread(long hconnector, int chlid, int mode) {
			this.m_connector = hconnector;
			this.m_chlid = chlid;
			this.m_mode = mode;
		}
		@Override
		public void run() {
			int Res = -99;
			Res = onvif_zxy.setImageMirror(m_connector,m_chlid, m_mode);
			if(onC2dImageMirrorCallback != null){
				onC2dImageMirrorCallback.on_c2d_setImageMirrorCallBack(Res, m_mode);
			}
		}
	}
	
	/**
	 * Tells the native side the app's state and returns its result.
	 */
	public int switchAppStatus(int status) {
		return onvif_zxy.switchAppStatus(status);
	}
	
	/**
	 * Serializes the uuid list with Gson and hands the JSON to the native side; returns its
	 * result.
	 */
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray) {
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(uuidArray);
		return onvif_zxy.setPreConnectUUIDs(jsonstr);
	}
	
	/**
	 * Listener for time zone workers.
	 */
	private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;//时区设置回调接口
	public void setOnC2dTimeZoneCallback(OnC2dTimeZoneCallback cb) {
		this.onC2dTimeZoneCallback = cb;
	}
	
	/**
	 * Returns 0 once the worker starts; the zone arrives through on_c2d_getTimeZoneCallBack.
	 */
	public int c2d_getTimeZone_fun(long hconnector) {//获取时区
		if(!bInited)
			return -1;
		new Thread(new getTimeZone_thread(hconnector)).start();
		return 0;
	}
	
	private class getTimeZone_thread implements Runnable {//获取时区线程
		private long m_connector;
		
		getTimeZone_thread(long hconnector) {
			this.m_connector = hconnector;
		}
		@Override
		public void run() {
			int Res = -99;
			// The native return is passed as the time zone itself, so a get has no separate result
			// code.
			Res = onvif_zxy.getDevTimeZone(m_connector);
			if(onC2dTimeZoneCallback != null){
				onC2dTimeZoneCallback.on_c2d_getTimeZoneCallBack(Res);
			}
		}
	}
	
	/**
	 * Returns 0 once the worker starts; the result and requested zone arrive through
	 * on_c2d_setTimeZoneCallBack.
	 */
	public int c2d_setTimeZone_fun(long hconnector, int time_zone) {//设置时区
		if(!bInited)
			return -1;
		new Thread(new setTimeZone_thread(hconnector, time_zone)).start();
		return 0;
	}
	
	private class setTimeZone_thread implements Runnable {//设置时区线程
		private long m_connector;
		private int m_time_zone;
		
		setTimeZone_thread(long hconnector, int time_zone) {
			this.m_connector = hconnector;
			this.m_time_zone = time_zone;
		}
		@Override
		public void run() {
			int Res = -99;
			Res = onvif_zxy.setDevTimeZone(m_connector, m_time_zone);
			if(onC2dTimeZoneCallback != null){
				onC2dTimeZoneCallback.on_c2d_setTimeZoneCallBack(Res, m_time_zone);
			}
		}
	}
	
	/**
	 * Passes the setup values to the native encoder, which writes into out; returns the native
	 * result.
	 */
	public int getSetupQrcode(String svr_addr, String lang, String bind_user, String bind_pass, String ssid, String wifiPass, byte[] out){
		return onvif_zxy.getSetupQrcode(svr_addr, lang, bind_user, bind_pass, ssid, wifiPass, out);
	}
	
	public String getSetupQrcodeString(String ssid, String wifiPass){
		// Joins ssid and password with "`|": ssid "home" and password "abc" give "home`|abc".
		return ssid + "`|" + wifiPass;
	}
	
	/**
	 * Returns 0 once the worker starts; the status arrives through on_c2s_login.
	 */
	public int c2s_login_fun(String name, String psw) {
		if(!bInited)
			return -1;
		new Thread(new login_thread(name, psw)).start();
		return 0;
	}
	
	/**
	 * Sends a login carrying the platform version and the locale's language.
	 */
	private class login_thread implements Runnable {//登录线程
		
		private String m_user;
    	private String m_pass;
    	
    	login_thread (String user, String pass) {
    		m_user = user;
    		this.m_pass = pass;
    	}
    	
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis()/1000;
			c2s_login curitem = new c2s_login();
			curitem.msg = "c2s.LoginBean";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			// system and net_type are sent as 1; lang is 1 for a "zh" locale and 2 otherwise; all
			// three plus the version are signed in the order system, version, lang, net type.
			curitem.system = 1;
			curitem.system_ver = Build.VERSION.RELEASE;
			if (!Locale.getDefault().getLanguage().equals("zh")) {
				curitem.lang = 2;// english
			} else {
				curitem.lang = 1;// 中文
			}
			curitem.net_type = 1;
	        String pass = tool_md5.getMD5Str(m_pass);
	        curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + pass + "|" + curitem.system + "|"
					+ curitem.system_ver + "|" + curitem.lang + "|" +curitem.net_type);
	        Gson gson = new GsonBuilder().create();
			 String jsonstr = gson.toJson(curitem);
			 tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			// Only the HTTP status is reported; the reply body is not read.
			if(onC2sLoginCallback != null){
				onC2sLoginCallback.on_c2s_login(myresult.result);
			}
		}
	}
	/**
	 * Listener for login_thread.
	 */
	private OnC2sLoginCallback onC2sLoginCallback = null;
	public void SetOnC2sLoginCallback(OnC2sLoginCallback cb) {
		this.onC2sLoginCallback= cb;
	}
	/**
	 * Listener for native message id 255.
	 */
	public void SetOnC2dP2pStateCallback(OnC2dP2pStateCallback cb) {
		this.onC2dP2pStateCallback= cb;
	}
}
