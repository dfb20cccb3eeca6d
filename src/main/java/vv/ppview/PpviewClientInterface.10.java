package vv.ppview;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.android.params.CCommonParams;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2d_sensor_info;
import vv.tool.gsonclass.c2s_disable_cam_alert_event;
import vv.tool.gsonclass.c2s_disable_share_cam;
import vv.tool.gsonclass.c2s_get_cam_share_req_count_ret;
import vv.tool.gsonclass.c2s_get_cam_share_req_list;
import vv.tool.gsonclass.c2s_get_cam_shared_userlist_ret;
import vv.tool.gsonclass.c2s_get_dev_owner;
import vv.tool.gsonclass.c2s_get_dev_owner_ret;
import vv.tool.gsonclass.c2s_req_dev_share;
import vv.tool.gsonclass.c2s_set_cam_shared_userlist;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

/**
 * 监控端接口类 包括：client端与cloud交互功能 client端与监控端交互功能
 * 
 */
public class PpviewClientInterface {
	
	private static final String TAG = PpviewClientInterface.class
			.getSimpleName();

	private boolean bInited = false;

	CShareData mSharedData = CShareData.getInstance();

	private onviflib onvif_zxy = onviflib.getInstance();

	private OnC2sShareCallback onC2sShareCallback = null;

	// c2d消息回调
	public interface OnC2dSensorCallback {

		// 匹配传感器
		public void on_c2d_extSensorMatch(int result,
				ArrayList<item_sensorinfo> infos);

		public void on_c2d_extSensorGetList(int result,
				ArrayList<item_sensorinfo> infos);

		public void on_c2d_extSensorRemove(int result, int chl_id,
				String sensor_id);

		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo info);

		public void on_c2d_extSensorSetSubChlInfo(int result, int chl_id,
				String sensor_id, int sub_chl_id, String name, int alarm_linkage);

		public void on_c2d_extSensorRemoteControlSwitch(int result, int chl_id, String sensor_id, int sub_chl_id, int status);
		
	}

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

	private OnC2sDisableCamAlertEventCallback onC2sDisableCamAlertEvent = null;

	/**
	 * c2s.get_cam_share_req_count 得到分享请求的个数
	 * 
	 * */
	public interface OnC2sGetCamShareReqCountCallback {

		// 得到请求的个数
		public void c2s_get_cam_share_req_count(int result, int count);

	}

	private OnC2sGetCamShareReqCountCallback onC2sGetCamShareReqCountCallback = null;

	/**
	 * 取消设备分享线程
	 */
	private class share_DisableShareCam_thread implements Runnable {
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

	private OnC2sRequestShareCallback onC2sRequestShareCallback = null;

	/**
	 * 取得分享请求数量的线程
	 */
	private class share_getCamShareReqCount_thread implements Runnable {
		String username;
		String m_pass;

		public share_getCamShareReqCount_thread(String user, String pass) {

			this.username = user;
			this.m_pass = pass;

		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;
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
		if (bInited == false) {
			return -1;
		}
		new Thread(new disable_cam_alert_event_thread(user, pass, devid, camid))
				.start();
		return 0;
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

}
