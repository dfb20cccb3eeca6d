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
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;

public class PpviewClientInterface {
	private static final String TAG = PpviewClientInterface.class
			.getSimpleName();

	private OnC2dSDCardCallback onC2dSDCardCallback = null;
	private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;
	private OnC2dP2pStateCallback onC2dP2pStateCallback = null;

	private OnRegisterTypeCallbackListener m_registertype_callback;

	private OnRegisterCallbackListener m_register_callback = null;
	private OnGetUsrinfoCallback get_usrinfo_callback = null;
	private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;
	private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;

	private OnUserCallbackListener m_user_callback = null;

	private OnCamListCallbackListener m_camlist_callback = null;
	private OnCamListExCallbackListener m_camlistEx_callback = null;
	private OnCamListSPCallbackListener m_camlistSP_callback = null;
	private OnDevListCallbackListener m_devlist_callback = null;
	private OnDevListSPCallbackListener m_devlistSP_callback = null;
	private OnSetListSPCallbackListener m_listSp_set_callback = null;

	private OnCamListChangeCallbackListener m_camlist_change_callback = null;

	private OnListSPSnCallbackListener m_list_sp_sn_callback = null;

	private OnC2DCallbackListener m_c2d_callback = null;
	private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;
	private OnDeleteDevCallbackListener m_dev_delete_callback = null;
	private OnDevSetCallbackListener m_dev_set_callback = null;

	private OnDebugMsgCallbackListener m_debug_msg_callback = null;
	private OnDevNetIfCallbackListener m_dev_netif_callback = null;

	private Lock pushlock = new ReentrantLock();
	private WifiManager.MulticastLock multicastLock;

	public interface OnRegisterTypeCallbackListener {
		void on_get_regverify_type_callback(int result, int type);
	}

	public interface OnUserCallbackListener {
		void on_reset_pass_callback(int result, int type, String imei);

		void on_get_acesssvr_url_callback(int result, String str_svrurl,
				String str_svraddr, String str_svrport, Object user_tag);

		void on_modify_pass_callback(int res, String imei);

		void on_modify_nick_callback(int res, String imei);

		void on_modify_email_callback(int res, String imei);

	}

	public interface OnGetAndSetPicCodeCallback {
		void on_get_pic_vcode_callback(int result, String str_sess, Bitmap bmp);

		void on_check_pic_vcode_callback(int result, String str_did);
	}

	public interface OnCamListCallbackListener {
		void on_camlist_callback(int result, String camlist, short total_count);
	}

	public interface OnCamListExCallbackListener {
		void on_camlist_callback(int result, String camlist);
	}

	public interface OnCamListSPCallbackListener {
		void on_camlistSP_callback(int result, String camlist, short total_count);
	}

	public interface OnDevListCallbackListener {
		void on_devlist_callback(int result, String camlist, Object user_tag);
	}

	public interface OnDevListSPCallbackListener {
		void on_devlistSP_callback(int result, String camlist, Object user_tag);
	}

	public interface OnCamListChangeCallbackListener {
		void on_camlist_sn_callback(int result, short total_count);

		void on_new_group_callback(int result, String groupId,
				String groupName, short total_count, String newCamists);

		void on_move_cam_new_group_callback(int result, String groupId,
				String newGroupId, String newGroupName, String newCamists,
				short total_count);

		void on_move_group_new_group_callback(int result, String oldGroupId,
				String oldCamists, String newGroupId, String newGroupName,
				String newCamists, short total_count);

		void on_rename_group_callback(int result, String groupId,
				short total_count, String newGroupName);

		void on_move_group_callback(int result, String groupId,
				String groupName, String toGroupId, short total_count,
				String toCamIsts);

		void on_delete_group_callback(int result, String groupId,
				String oldCamlist, short total_count, String toCamIsts);

		void on_rename_camera_callback(int result, String cameaId,
				short total_count, String toName);

		void on_move_camera_callback(int result, String cameraId,
				String fromGroupId, short total_count, String toGroupId);
	}

	public interface OnListSPSnCallbackListener {
		void on_splist_sn_callback(int result, short article, short count,
				String items);
	}

	public interface OnC2DCallbackListener {
		void on_vv_search_dev_callback(String dev_info);

		void on_get_devinfo_callback(int result, String devname, String udid);

		void on_create_connect_ip(long result, String user, String pass,
				Object user_tag);

		void on_bind_ip(int result, long hconnector);
	}

	public interface OnDeleteDevCallbackListener {
		void on_delete_dev_callback(int result, String dev_id, Object user_tag);
	}

	public interface OnDevSetCallbackListener {
		void on_setpass_callback(int result, Object user_tag);
	}

	/**
	 * Receives only msg 256 events. The handler argument is the native result widened to long.
	 */
	public interface OnDevConnectCallbackListener {
		void on_connect_callback(int msg, long handler, int value);
	}

	public interface OnGetDevInfoCallbackListener {
		void on_get_devinfo_callback(int result, String dev_id, String jstr_info);
	}

	public interface OnDebugMsgCallbackListener {
		void on_debugmsg_callback(String jstr_info);
	}

	/**
	 * buffer may be null; bytes comes from the native extra value, not from buffer.length.
	 */
	public interface OnTransparentCallbackListener {
		void on_transparent_chl_callback(long handler, byte[] buffer, int bytes);
	}

	public interface OnDevNetIfCallbackListener {
		void on_get_dev_netif_callback(int result, String jstr_info);

		void on_set_dev_netif_callback(int result);
	}

	public interface OnSetListSPCallbackListener {
		void on_set_dev_list_callback(int result, short total_count,
				String items);

		void on_set_cam_list_callback(int result, short total_count,
				String items);
	}

	public interface OnGetUsrinfoCallback {
		void on_get_usrinfo_callback(int result, String str_info);
	}

	public interface OnGetUsrinfoByMobileCallback {
		void on_get_usrinfo_by_mobile_callback(int result, String str_did,
				String str_sess);
	}

	public interface PushInitCallback extends TagAliasCallback {
		public void gotResult(int code, String alias, Set<String> tags);
	}

	public interface OnRegisterCallbackListener {
		void on_get_sms_vcode_callback(int result);

		void on_get_email_vcode_callback(int result);

		void on_check_sms_vcode_callback(int result);

		void on_check_usr_callback(int exist);

		void on_user_regist_callback(int result);
	}

	private onviflib onvif_zxy = onviflib.getInstance();

	private ArrayList<OnDevConnectCallbackListener> g_connect_callback_array;

	private boolean bJniInited = false;

	/**
	 * Runs once per instance, and only from the private constructor. The listener array is created
	 * here, so connect listeners can be added as soon as getInstance returns.
	 */
	private void init() {
		if (bJniInited) {
			return;
		}

		onvif_zxy.onvifinit();

		onvif_zxy.setOnMessageCallback(onMessageCallback);
		g_connect_callback_array = new ArrayList<OnDevConnectCallbackListener>();
		bJniInited = true;
	}

	@Deprecated
	public void release() {
		onvif_zxy.onvifuninit();
	}

	/**
	 * Routes every native message to its listener by msg id. Each listener is a single slot that
	 * may be null, and messages with an unknown id, or with no listener set, are dropped.
	 */
	private onviflib.OnMessageCallbackListener onMessageCallback = new onviflib.OnMessageCallbackListener() {
		@Override
		public void on_message_callback(int msg, int result, int value,
				byte[] buffer, int extra) {
			// Only the msg 255 branch uses this value, so there a null buffer reaches the listener
			// as "", while msg 0, 1 and 3 decode again and pass null.
			String message = "";
			try {
				if (buffer != null) {
					message = new String(buffer, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// If no connect listener is registered, a 256 falls through the chain below, matches
			// nothing and is dropped.
			if (msg == 256 && g_connect_callback_array.size() > 0) {
				try {
					// Listeners hear of a 256 at least 30 ms after it arrives. If this thread is
					// interrupted during the sleep, none of them is called for that message.
					Thread.sleep(30);
					for (Iterator<OnDevConnectCallbackListener> iterator = g_connect_callback_array
							.iterator(); iterator.hasNext();) {
						OnDevConnectCallbackListener cur_callback = iterator.next();
						if (cur_callback != null) {
							// The native int result is passed on as the long handler argument.
							cur_callback.on_connect_callback(msg, result, value);
						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else if (msg == 255) {
				if (onC2dP2pStateCallback != null) {
					onC2dP2pStateCallback.on_c2d_p2pstate(message, result,
							value);
				}
			} else if (msg == 0) {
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
					System.out
					.println("search_thread to on_search_dev_callback--1");
				}
			} else if (msg == 16) {
				if (onTransparentCallbackListener != null) {
					onTransparentCallbackListener
					.on_transparent_chl_callback(result, buffer, extra);
				}
			} else if (msg == 258) {
				if (onC2dUpgradeFirmwareCallback != null) {
					onC2dUpgradeFirmwareCallback
					.on_c2d_DownloadProgressCallBack(result);
				}
			} else if (msg == 259) {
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
				if (onC2dSDCardCallback != null) {
					onC2dSDCardCallback.on_c2d_formatSdcardProCallBack(result);
				}
			}

		}
	};

	/**
	 * A null p2p_pass is sent to the native layer as "".
	 */
	public long createConnectDH(String devid, int port, String p2p_pass) {
		String password = "";
		if (p2p_pass != null) {
			password = p2p_pass;
		}
		return onvif_zxy.createConnectDH(devid, port, password);
	}

	public long createConnect(String did, String user, String pwd) {
		return onvif_zxy.createConnect(did, user, pwd);
	}

	public long releaseConnect(long handler) {
		return onvif_zxy.releaseConnect(handler);
	}

	// only sends the command when it differs from the last one sent
	public int ptzCtrl(long handler, int cid, int sid, int cmd, int speed) {

		if (mCmd != cmd) {
			mCmd = cmd;
			return onvif_zxy.ptzCtrl(handler, cid, sid, cmd, speed);
		}
		return 0;
	}

	private static int mCmd = 0;

	protected static final String ONVIF_MULTICAST_ADDR = "239.255.255.255";
	protected static final int ONVIF_MULTICAST_PORT = 60321;

	private static PpviewClientInterface instance = null;

	private HashMap<String, Integer> playerHashMap = new HashMap<String, Integer>();
	private HashMap<String, Integer> replayerHashMap = new HashMap<String, Integer>();

	/**
	 * Lazily created singleton; synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized PpviewClientInterface getInstance() {
		if (instance == null) {
			instance = new PpviewClientInterface();
		}
		return instance;
	}

	private PpviewClientInterface() {
		init();

	}

	/**
	 * Push init runs on every call. With a null or empty alias no tags are set. Otherwise the
	 * comma-separated parts become tags in their first-seen order with duplicates dropped, so
	 * "a,b,a" gives {a, b}.
	 */
	public void init_push(Context context, String alias,
			final PushInitCallback callback) {
		JPushInterface.setDebugMode(true);
		JPushInterface.init(context);
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		String[] sArray = alias.split(",");

		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			tagSet.add(sTagItme);
		}

		JPushInterface.setTags(context, tagSet, callback);
	}

	public void stop_push(Context context) {
		JPushInterface.stopPush(context);
	}

	public void resume_push(Context context) {
		JPushInterface.resumePush(context);
	}

	public boolean isPushStopped(Context context) {
		return JPushInterface.isPushStopped(context);
	}

	/**
	 * svraddress, appid, pass and boundaddress must be non-null; p2p_svr, p2p_secret and event_url
	 * may be null and are stored as given.
	 */
	public boolean SetAppInfo(String svraddress, String appid, String pass,
			String boundaddress, String p2p_svr, int p2p_port,
			String p2p_secret, String event_url) {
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
			// The native p2p client is set up only when bInited was false. A later successful call
			// updates mSharedData but does not pass new p2p settings to cliinitex.
			if (!bInited) {
				onvif_zxy.cliinitex(mSharedData.str_p2p_svr,
						mSharedData.m_p2p_port, mSharedData.str_p2p_secret);
			}
			bInited = true;
			return true;
		}

		// A call with a missing required value clears bInited, so every c2s_* method returns -1
		// until SetAppInfo succeeds again. That success calls cliinitex once more.
		bInited = false;
		return false;

	}

	/**
	 * Always returns 0. The handler from createConnectIP reaches m_c2d_callback on a new worker
	 * thread, so setOnC2DCallback must be called first.
	 */
	public long CreateConnectIP(String devip, String devuser, String devpass,
			final Object userTag) {// 异步方式
		final String m_devip = devip;
		final String m_devuser = devuser;
		final String m_devpass = devpass;
		final Object m_userTag = userTag;
		new Thread(new Runnable() {// 这里没有加判断是否创建成功，如果失败会回调callback

			@Override
			public void run() {

				long m_handler = onvif_zxy.createConnectIP(m_devip, m_devuser,
						m_devpass);

				m_c2d_callback.on_create_connect_ip(m_handler, m_devuser,
						m_devpass, m_userTag);
			}
		}).start();
		return 0;
	}

	/**
	 * Returns 0 at once. The bind result and the same handler are delivered through
	 * m_c2d_callback.on_bind_ip on a worker thread, so that listener must be set beforehand.
	 */
	public int Bind(long handler, String ip, String name_4chars,
			String dev_ucode, String dev_privatecode, String account,
			String pass, int port) {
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
				m_c2d_callback.on_bind_ip(nResult, m_hconnector);
			}
		}).start();
		return 0;
	}

	// 绑定并设置语言
	public int Bind_Lang(long handler, String ip, String name_4chars,
			String dev_ucode, String dev_privatecode, String account,
			String pass, String dev_lang) {
		final long m_hconnector = handler;
		final String m_svraddr = ip;
		final String m_devName = name_4chars;
		final String m_devPass = dev_privatecode;
		final String m_devUser = dev_ucode;
		final String m_binduser = account;
		final String m_bindpass = pass;
		final String m_lang = dev_lang;
		// Unlike Bind, the ONVIF port is not a parameter here and is always 80.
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
	 * Each setter below holds one listener; setting a new one replaces the previous one, and
	 * passing null stops delivery.
	 */
	public void setOnDevNetIfCallback(OnDevNetIfCallbackListener cb) {
		m_dev_netif_callback = cb;
	}

	public void setOnDebugMsgCallback(OnDebugMsgCallbackListener cb) {
		m_debug_msg_callback = cb;
	}

	/**
	 * The same listener can be added more than once and will then be called once per entry.
	 */
	public void setOndevConnectCallback(OnDevConnectCallbackListener cb) {
		g_connect_callback_array.add(cb);
	}

	/**
	 * Removes a single entry, so a listener added twice stays registered once.
	 */
	public void removeOndevConnectCallback(OnDevConnectCallbackListener cb) {
		g_connect_callback_array.remove(cb);
	}

	public void setOnDevDeleteCallback(OnDeleteDevCallbackListener cb) {
		m_dev_delete_callback = cb;
	}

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

	@Deprecated
	public void setOnResetPassCallback(OnUserCallbackListener cb) {
		m_user_callback = cb;
	}

	public void setOnCamListCallback(OnCamListCallbackListener cb) {
		m_camlist_callback = cb;
	}

	public void setOnCamListExCallback(OnCamListExCallbackListener cb) {
		m_camlistEx_callback = cb;
	}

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

	public void setOnDevSetCallback(OnDevSetCallbackListener cb) {
		m_dev_set_callback = cb;
	}

	public void setOnGetUsrinfoByMobileCallback(
			OnGetUsrinfoByMobileCallback cb) {
		get_usrinfo_by_mobile_callback = cb;
	}

	private OnTransparentCallbackListener onTransparentCallbackListener = null;

	public void setTransparentCallbackListener(
			OnTransparentCallbackListener listener) {
		onTransparentCallbackListener = listener;
	}

	CShareData mSharedData = CShareData.getInstance();
	private boolean bInited = false;

	// 0成功，-1失败
	public int c2s_get_regverify_type_fun() {
		if (!bInited) {
			return -1;
		}

		new Thread(new get_regverify_type_thread()).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_pic_vcode_fun(String sess) {
		if (!bInited) {
			return -1;
		}
		new Thread(new get_pic_vcode_thread(sess)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_pic_vcode_check_fun(String sess, String vcode) {
		if (!bInited) {
			return -1;
		}

		new Thread(new pic_vcode_check_thread(sess, vcode)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_sms_vcode_fun(boolean ischeck, String mobile) {
		if (!bInited) {
			return -1;
		}
		new Thread(new get_sms_vcode_thread(ischeck, mobile)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_email_vcode_fun(boolean ischeck, String email) {
		if (!bInited) {
			return -1;
		}
		new Thread(new get_email_vcode_thread(ischeck, email)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_usrinfo_thread(String usr) {
		if (!bInited) {
			return -1;
		}
		new Thread(new get_usrinfo_thread(usr)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_get_usrinfo_by_mobile_thread(String mobile) {
		if (!bInited) {
			return -1;
		}
		new Thread(new get_usrinfo_by_mobile_thread(mobile)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_sms_vcode_check_fun(String mobile, String vcode) {
		if (!bInited) {
			return -1;
		}
		new Thread(new sms_vcode_check_thread(mobile, vcode)).start();
		return 0;
	}

	// 0成功，-1失败
	public int c2s_user_check_fun(String user) {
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

		new Thread(new user_regist_thread(user, pass, nick, email, mobile,
				sess, vcode)).start();
		return 0;
	}
}
