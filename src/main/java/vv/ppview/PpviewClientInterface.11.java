package vv.ppview;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
import vv.jnilib.pushlib;
import vv.tool.gsonclass.c2d_sensor_info;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.tool.PollingService;
import vv.tool.tool.PollingUtils;
import vv.tool.tool.tool_md5;

/**
 * Wraps the onviflib and pushlib native calls. Most requests start a new Thread, and their results
 * arrive later through the matching On... callback, called on that worker thread rather than the
 * caller's.
 */
public class PpviewClientInterface {

	private static final String TAG = PpviewClientInterface.class.getSimpleName();
	private boolean bInited = false;

	PowerManager.WakeLock wakeLock = null;

	private onviflib onvif_zxy = onviflib.getInstance();

	private Lock pushlock = new ReentrantLock();

	String clientId = "";

	private OnC2dSensorCallback onC2dSensorCallback = null;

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
			// The native call fills this 240 KB buffer and reports how many bytes it used in
			// common_params.len. Only that prefix is decoded, so a sensor list longer than the
			// buffer cannot be returned.
			byte[] out_data = new byte[240 * 1024];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.extSensorGetList(m_connector, m_chl_id, m_sensor_type, common_params, out_data);

			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				Log.e(TAG, "extSensorGetList  :" + jsondata);
				if (onC2dSensorCallback != null) {
					// Drops the reference to the large buffer before parsing, so it can be
					// collected while Gson builds the object.
					out_data = null;
					Gson gson = new GsonBuilder().create();
					c2d_sensor_info json = null;

					json = gson.fromJson(jsondata, c2d_sensor_info.class);

					// Gson gives null for empty JSON. In that case no callback fires at all, so
					// the caller hears nothing for this request.
					if (json == null) {
						return;
					}
					onC2dSensorCallback.on_c2d_extSensorGetList(Res, json.sensors);
				}
			} else {
				// On any result other than 200, the callback receives the raw code with a null
				// sensor list.
				if (onC2dSensorCallback != null) {
					onC2dSensorCallback.on_c2d_extSensorGetList(Res, null);
				}
			}
		}
	}

	private class extSensorRemove_thread implements Runnable {
		private long m_connector;
		private int m_chl_id;
		private String m_sensor_id;

		extSensorRemove_thread(long hconnector, int chl_id, String sensor_id) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_sensor_id = sensor_id;
		}

		public void run() {
			int Res = -99;
			Res = onvif_zxy.extSensorRemove(m_connector, m_chl_id, m_sensor_id);

			if (onC2dSensorCallback != null) {
				// The channel and sensor id are echoed back so the caller can match this result to
				// its request.
				onC2dSensorCallback.on_c2d_extSensorRemove(Res, m_chl_id, m_sensor_id);
			}
		}
	}

	private class extSensorSetInfo_thread implements Runnable {
		private long m_connector;
		private item_sensorinfo m_sensorinfo;

		extSensorSetInfo_thread(long hconnector, item_sensorinfo sensorinfo) {
			m_connector = hconnector;
			m_sensorinfo = sensorinfo;
		}

		public void run() {
			int Res = -99;
			// A null sensorinfo throws on the worker thread, and then no callback is made.
			Res = onvif_zxy.extSensorSetInfo(m_connector, m_sensorinfo.chl_id, m_sensorinfo.sensor_id,
					m_sensorinfo.name, m_sensorinfo.preset, m_sensorinfo.is_alarm);

			if (onC2dSensorCallback != null) {
				// Returns the same item_sensorinfo that was sent, not a fresh copy from the
				// device.
				onC2dSensorCallback.on_c2d_extSensorSetInfo(Res, m_sensorinfo);
			}
		}
	}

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
	 * Returns 0 as soon as the init thread is started and the polling service is scheduled. The
	 * real init result arrives through on_c2s_pushInitCallBack.
	 */
	public int push_init(Context context, String svr_ip, int svr_port, String user, String push_key, String push_pass) {
		new Thread(new push_init_thread(context, svr_ip, svr_port, user, push_key, push_pass)).start();

		/* Start polling service */
		PollingUtils.startPollingService(context, 180, PollingService.class, "PollingService");
		return 0;
	}

	/**
	 * Returns 0 at once. The uninit result is delivered through on_c2s_pushUnInitCallBack, and the
	 * polling service is stopped without waiting for it.
	 */
	public int push_uninit(Context context) {
		new Thread(new push_uninit_thread()).start();

		/* Stop polling service */
		PollingUtils.stopPollingService(context, PollingService.class, "PollingService");
		return 0;
	}

	/**
	 * A direct, synchronous call. It neither takes pushlock nor checks bInited.
	 */
	public void push_TouchHb() {
		pushlib.getInstance().pushTouchHb();
	}

	/**
	 * The id is the pushlib id, or "" when that is null, followed by the MD5 string of package
	 * name plus Wi-Fi MAC. It changes if either the package name or the reported MAC changes.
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

			// The client id is computed before the lock is taken and kept in clientId for the
			// pushInit call below.
			clientId = getCid(context);
			// pushlock keeps init and uninit from overlapping, and their callbacks run while it is
			// held. It does not order them; whichever thread locks first runs first.
			pushlock.lock();
			Log.e("debug", "push_init     " + clientId);
			int Res = pushlib.getInstance().pushInit(svr_ip, svr_port, 10, clientId, user, language, push_key, push_pass, 60);
			if (onC2sVVPushCallback != null) {
				onC2sVVPushCallback.on_c2s_pushInitCallBack(Res);
			}
			pushlock.unlock();
		}
	}

	private class push_uninit_thread implements Runnable {
		public void run() {
			pushlock.lock();
			int Res = pushlib.getInstance().pushUninit();
			if (onC2sVVPushCallback != null) {
				// Uninit's 0 is rewritten to 200, so this callback sees the same success code the
				// other requests use. Init passes its result through unchanged.
				if (Res == 0) {
					Res = 200;
				}
				onC2sVVPushCallback.on_c2s_pushUnInitCallBack(Res);
			}
			pushlock.unlock();
		}
	}

	/**
	 * The trchl methods call onviflib synchronously on the caller's thread and skip the bInited
	 * check. Their return value is the native result itself.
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
	 * Returns -1 without starting a thread while bInited is false. A return of 0 only means the
	 * thread was started; the native result comes later through on_c2d_sendCallBack.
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

		/**
		 * Holds the caller's array by reference until run() sends it. Changing the array before
		 * the thread runs changes what gets sent.
		 */
		private byte[] buffer;
		private int len;

		public customerCmdSend_thread(long hconnector, byte[] buffer, int len) {
			m_connector = hconnector;

			this.buffer = buffer;
			this.len = len;
		}

		public void run() {
			int Res = onvif_zxy.customerCmd(m_connector, buffer, len);

			if (onC2dCustomerCmdCallback != null) {
				onC2dCustomerCmdCallback.on_c2d_sendCallBack(Res);
			}
		}
	}

public interface OnC2dAlarmCfgCallback {

	public void on_c2d_getAlarmCfgCallBack(int Res,item_alarm_cfg cfg);

	public void on_c2d_setAlarmCfgCallBack(int Res,item_alarm_cfg cfg);

}

private OnC2dAlarmCfgCallback onC2dAlarmCfgCallback = null;

public void setOnC2dAlarmCfgCallback(OnC2dAlarmCfgCallback cb) {
	onC2dAlarmCfgCallback = cb;
}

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


private class getAlarmConfig_thread implements Runnable {
	private long m_connector;
	private int m_chl_id;

	getAlarmConfig_thread(long hconnector, int chl_id) {
		m_connector = hconnector;
		m_chl_id = chl_id;
	}

	public void run() {
		int Res = -99;
		// Alarm config JSON must fit in 2048 bytes, and only common_params.len bytes of it are
		// decoded.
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

				// A null parse result ends the thread without calling back, just as an empty
				// sensor list reply does.
				if (cfg == null) {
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


			// The config is serialized when the thread runs, so edits the caller makes to cfg
			// before then are sent. The callback gets back that same object.
			String jsonstr = gson.toJson(m_cfg);
			Log.e("DEBUG","setAlarmConfig  " + jsonstr);
			int Res = onvif_zxy.setArmConfig(m_connector, m_chl_id, jsonstr);

			if (onC2dAlarmCfgCallback != null) {
				onC2dAlarmCfgCallback.on_c2d_setAlarmCfgCallBack(Res, m_cfg);
			}
		}
	}

	 public interface OnC2dLocalAlarmCallback {

		 public void on_c2d_getLocalAlarmCallBack(int Res);

		 public void on_c2d_setLocalAlarmCallBack(int Res,int status);

	 }
	private OnC2dLocalAlarmCallback onC2dLocalAlarmCallback = null;

	public void setOnC2dLocalAlarmCallback(OnC2dLocalAlarmCallback cb) {
		onC2dLocalAlarmCallback = cb;
	}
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
			int Res = onvif_zxy.setArmStatus(m_connector,chl_id,state);

			if (onC2dLocalAlarmCallback != null) {
				// Echoes the requested state rather than one read back from the device. Callers
				// should check Res before trusting it.
				onC2dLocalAlarmCallback.on_c2d_setLocalAlarmCallBack(Res,state);
			}
		}
	}

	private class getLocalAlarm_thread implements Runnable {
		private long m_connector;

		private int chl_id;

		public getLocalAlarm_thread(long connector, int chl_id) {
			m_connector = connector;

			this.chl_id = chl_id;
		}

		public void run() {
			// The single int from getArmStatus goes to the callback unchanged.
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

	public interface OnC2dSDCardCallback {

		public void on_c2d_getSdcardInfoCallBack(int Res, item_sdcard_info card);

		public void on_c2d_formatSdcardCallBack(int Res);

		public void on_c2d_formatSdcardProCallBack(int present);

	}

	private OnC2dSDCardCallback onC2dSDCardCallback = null;

	public void setOnC2dSDCardCallback(OnC2dSDCardCallback cb) {
		onC2dSDCardCallback = cb;
	}


	public int c2d_getSDInfo_fun(long hconnector){
		if (!bInited) {
			return -1;
		}
		new Thread(new getSDInfo_thread(hconnector)).start();
		return 0;
	}

	/**
	 * Only completion is reported here; on_c2d_formatSdcardProCallBack is never called from this
	 * class.
	 */
	public int c2d_formatSdcard_fun(long hconnector){
		if (!bInited) {
			return -1;
		}
		new Thread(new formatSdcard_thread(hconnector)).start();
		return 0;
	}

	private class getSDInfo_thread implements Runnable {
		private long m_connector;

		getSDInfo_thread(long hconnector) {
			m_connector = hconnector;
		}

		public void run() {
			int Res = -99;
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


	public interface OnC2dUpgradeFirmwareCallback {

		public void on_c2d_UpgradeFirmwareCallBack(int Res);
		public void on_c2d_UpgradeProgressCallBack(int Res);
		public void on_c2d_DownloadResultCallBack(int Res);
		public void on_c2d_DownloadProgressCallBack(int Res);

	}

	private OnC2dUpgradeFirmwareCallback onC2dUpgradeFirmwareCallback = null;

	public void setOnC2dUpgradeFirmwareCallback(OnC2dUpgradeFirmwareCallback cb) {
		onC2dUpgradeFirmwareCallback = cb;
	}


	public int c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
		if (!bInited) {
			return -1;
		}

		new Thread(new c2d_UpgradeFirmware_fun(hconnector, url, hash)).start();
		return 0;
	}

	/**
	 * Shares its name with c2d_UpgradeFirmware_fun(). Only upgrade completion is reported from
	 * here; the progress and download callbacks are never called in this class.
	 */
	private class c2d_UpgradeFirmware_fun implements Runnable {
		private long m_connector;
		private String m_url;
		private String m_hash;

		c2d_UpgradeFirmware_fun(long hconnector, String url, String hash) {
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

	public void setOnC2dEventCallback(OnC2dEventCallback cb) {
		onC2dEventCallback = cb;
	}


	/**
	 * Same contract as the other c2d_ calls: -1 when not initialized, otherwise 0 once the thread
	 * is started.
	 */
	public int c2d_getEventLog_fun(long hconnector, int chl_id, int arm_enabled) {
		if (!bInited) {
			return -1;
		}

		new Thread(new getEventLog_thread(hconnector, chl_id, arm_enabled)).start();
		return 0;
	}

	/**
	 * Returns -1 when not initialized, otherwise 0 as soon as the request thread is started.
	 */
	public int c2d_getEventPic_fun(long hconnector, int arm_enabled, String event_id, int index, String path) {
		if (!bInited) {
			return -1;
		}
		new Thread(new getEventPic_thread(hconnector, arm_enabled, event_id, index, path)).start();
		return 0;
	}
}
