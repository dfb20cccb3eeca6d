package vv.ppview;
import android.graphics.Bitmap;
import android.os.Build;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import vv.android.params.CCommonParams;
import vv.android.params.PlaybackGetDateListItem;
import vv.android.params.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2d_netif_info;
import vv.tool.gsonclass.c2d_rec_schedules;
import vv.tool.gsonclass.c2d_setPreConnectUUID;
import vv.tool.gsonclass.c2s_login;
import vv.tool.gsonclass.item_alarm_cfg;
import vv.tool.gsonclass.item_c2devents;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.item_firmware_info;
import vv.tool.gsonclass.item_relations;
import vv.tool.gsonclass.item_sdcard_info;
import vv.tool.gsonclass.item_sensorinfo;
import vv.tool.gsonclass.item_share_reqs;
import vv.tool.gsonclass.item_sharelist;
import vv.tool.gsonclass.item_wifi;
import vv.tool.gsonclass.user;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	public interface OnC2DCallbackListener{
		public void on_vv_search_dev_callback(String dev_ip);
		public void on_get_devinfo_callback(int result, String uuid, String json);
		public void on_create_connect_ip(long hconnector, String uuid, String ip, Object pobject);
		public void on_bind_ip(int result, long hconnector);
	}
	
	
	public interface OnTransparentCallbackListener {
		void on_transparent_chl_callback(long hconnector, byte[] ptBuf, int size);
	}
	public interface OnDebugMsgCallbackListener{
		public void on_debugmsg_callback(String msg);
	}
	public interface OnDevConnectCallbackListener{
		public void on_connect_callback(int result, long hconnector, int connect);
	}
	public interface OnDevSetCallbackListener{
		public void on_setpass_callback(int result, Object pobject);
	}
	public interface OnDevListCallbackListener{
		public void on_devlist_callback(int result, String uuid, Object pobject);
	}

	public interface OnDevListSPCallbackListener{
		public void on_devlistSP_callback(int result, String uuid, Object pobject);
	}
	
	public interface  OnDeleteDevCallbackListener{
		public void on_delete_dev_callback(int result, String uuid, Object pobject);
	}
	
	public interface OnUserCallbackListener{
		public void on_get_acesssvr_url_callback(int result, String svr_ip, String svr_domain, String url, Object pobject);
		public void on_modify_pass_callback(int result, String pass);
		public void on_modify_nick_callback(int result, String nick);
		public void on_modify_email_callback(int result, String email);
		public void on_reset_pass_callback(int result, int type, String name);
	}
	public interface OnRegisterTypeCallbackListener{
		public void on_get_regverify_type_callback(int result, int type);
	}
	public interface OnRegisterCallbackListener{
		public void on_get_sms_vcode_callback(int result);
		public void on_get_email_vcode_callback(int result);
		public void on_check_sms_vcode_callback(int result);
		public void on_check_usr_callback(int result);
		public void on_user_regist_callback(int result);
	}
	public interface OnGetUsrinfoCallback {
		public void on_get_usrinfo_callback(int result, String name);
	}
	public interface OnGetUsrinfoByMobileCallback {
		public void on_get_usrinfo_by_mobile_callback(int result, String name, String password);
	}
	public interface OnGetAndSetPicCodeCallback {
		public void on_get_pic_vcode_callback(int result, String vcode, Bitmap pic);
		public void on_check_pic_vcode_callback(int result,String vcode);
	}
	public interface PushInitCallback extends TagAliasCallback {
		public void gotResult(int code, String alias, Set<String> tags);
	}
	public interface OnCamListCallbackListener{
		public void on_camlist_callback(int result, String uuid, short sn);
	}
	public interface OnGetDevInfoCallbackListener{
		public void on_get_devinfo_callback(int result, String uuid, String msg);
	}
	
	public interface OnDevNetIfCallbackListener {
		public void on_get_dev_netif_callback(int result, String json);
		public void on_set_dev_netif_callback(int result);
	}
	public interface OnSetListSPCallbackListener {
		public void on_set_dev_list_callback(int result, short sn, String uuid);
		public void on_set_cam_list_callback(int result, short sn, String uuid);
	}
	public interface OnListSPSnCallbackListener {
		public void on_splist_sn_callback(int result, short sn, short end, String uuid);
	}
	public interface OnCamListChangeCallbackListener{
		public void on_camlist_sn_callback(int result, short sn);
		public void on_new_group_callback(int result, String groupid,  String groupname, short sn, String parentid);
		public void on_move_cam_new_group_callback(int result, String groupid, String oldparentid, String newparentid, String nodeid, short sn);
		public void on_move_group_new_group_callback(int result, String oldparentid, String oldnodeid, String newparentid, String newnodeid, String name, short sn);
		public void on_rename_group_callback(int result, String groupid, short sn, String group_name);
		public void on_move_group_callback(int result, String groupid, String oldparentid, String newparentid, short sn, String name);
		public void on_delete_group_callback(int result, String groupid, String parentid, short sn, String nodeid);
		public void on_rename_camera_callback(int result, String camid, short sn, String camname);
		public void on_move_camera_callback(int result, String camid, String groupid, short sn, String nodeid);
	}
	public interface OnCamListExCallbackListener{
		public void on_camlist_callback(int result, String msg);
	}
	public interface OnCamListSPCallbackListener{
		public void on_camlistSP_callback(int result, String msg, short sn);
	}
	
	public interface OnC2sFriendCallback {
		public void on_c2s_getfriendList(int result, ArrayList<item_relations> fl);
		public void on_c2s_addfriendRelation(int result, String user, int relation);
		public void on_c2s_modifyfriendRelation(int result, String user, int realtion, String remark);
		public void on_c2s_removefriendRelation(int result, String user);
	}
	
	public interface OnC2sShareCallback {
		public void on_c2s_get_cam_share_list(int result, ArrayList<item_sharelist> arStrSharelists);
		public void on_c2s_set_cam_share_list(int result);
		public void on_c2s_get_cam_requestshare_list(int result,ArrayList<item_share_reqs> arStrSharereqlists);
		public void on_c2s_disable_share_cam(int result,String devUuid,String chlUUID);
		public void on_c2s_response_cam_share(int result,String chlUUID);
	};

	
	public interface OnC2sRequestShareCallback {
		public void  on_c2s_set_cam_shared_userlist(int result,ArrayList<user> arrUserlists);
		public void on_c2s_get_cam_shared_userlist(int result,ArrayList<user> arrUserlists);
		public void on_c2s_req_dev_share(int result,String strDevuuid);
		public void on_c2s_get_dev_owner(int result, String userUUID,String strOwnerNickName,String strOwnerUser);
	}
	
	public interface OnC2sGetCamShareReqCountCallback {
		public void c2s_get_cam_share_req_count(int result,int count);
	}
	
	public interface OnC2sDisableCamAlertEventCallback {
		public void c2s_disable_cam_alert_event(int result,String devUuid,String chlUUID);
	}

	public interface OnC2dCustomerCmdCallback {
		public void on_c2d_sendCallBack(int result);
	}
	
	public interface OnC2sGetDevFirmwareInfoCallback{
		public void c2s_get_dev_firmwareInfo(int result,String devUuid,item_firmware_info info);	
	}
	
	public interface OnC2sSetCamPrivateStatusCallback {
		public void c2s_set_cam_privateStatus(int result, String strCamuuid, int enable);
	}
	
	public interface OnC2sDisableCamLowPowerCallback {
		public void c2s_disable_cam_low_power(int result, String devUuid, String chluuid);
	}
	
	public interface OnS2CPushCallback {
		public void on_s2c_dev_status(String devuuid, int status);
		public void on_s2c_dev_list_changed();
		public void on_s2c_cam_list_changed(int result);
		public void on_s2c_event(EventListItem json);
		public void on_s2c_cam_alert_status_changed(String userid,String devuid, String chluuid,int status);
		public void on_s2c_event_pic_uploaded(String picid);
		public void on_s2c_friend_list_changed(int result, String srcid, int relation);
		public void on_s2c_req_cam_share(int result);
		public void on_s2c_disable_alert_event(String chlUUID);
		public void on_s2c_disable_low_power(String chlUUID);
		public void on_s2c_cam_private_status_changed(String dstUserUuid,String chlUUID,int enable,int private_status);
		public void on_s2c_dev_binded_by_another_user(String strUserId,String strDevUUID);
		public void on_s2c_dev_binded(String strDevUUID);
		public void on_s2c_usr_pass_changed(String strNewPass);
		
	}
	
	public interface OnS2cDevStatusCallback {
		public void on_s2c_dev_status(String devuuid, int status);
	}
	public interface OnS2cDevListChangedCallback {
		public void on_s2c_dev_list_changed();
	}
	public interface OnS2cCamListChangedCallback {
		public void on_s2c_cam_list_changed(int result);
	}
	public interface OnS2cEventCallback {
		public void on_s2c_event(EventListItem json);
	}
	public interface OnS2cCamAlertStatusChangedCallback {
		public void on_s2c_cam_alert_status_changed(String userid,String devuid, String chluuid, int enable);
	}
	public interface OnS2cEventPicUploadedCallback {
		public void on_s2c_event_pic_uploaded(String picid);
	}
	public interface OnC2sGetEventListCallback {
		public void on_c2s_get_event_list(int result, String fid, String json);
	}
	public interface OnC2sGetNewEventListCallback {
		public void on_c2s_get_new_event_list(int result,String json);
	}
	public interface OnC2sSetAllEventsReadedCallback {
		public void on_c2s_set_all_events_readed(int result);
	}
	public interface OnC2sGetUnreadEventCountCallback {
		public void on_c2s_get_unread_event_count_callback(int result, int count);
	}
	public interface OnC2sGetCamEventListCallback {
		public void on_c2s_get_cam_event_list(int result,String chluuid, String json);
	}
	public interface OnC2sGetCamNewEventListCallback {
		public void on_c2s_get_cam_new_event_list(int result, String json);
	}
	public interface OnC2sGetCamAlertStatusCallback {
		public void on_c2s_get_cam_alert_status(int result, String chluuid, int enable);
	}
	public interface OnC2sSetCamAlertStatusCallback {
		public void on_c2s_set_cam_alert_status(int result, String chluuid, int enable);
		public void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> cams, int enable);
	}
	public  interface OnC2sVVPushCallback {
		public void on_c2s_pushInitCallBack(int result);
		public void on_c2s_pushUnInitCallBack(int result);
	}
	public  interface OnC2sLoginCallback {
		public void on_c2s_login(int result);
	}
	public  interface OnC2dP2pStateCallback {
		public void on_c2d_p2pstate(String devuuid,int state,int value);
	}
	public  interface OnC2dLocalAlarmCallback{
		public void on_c2d_getLocalAlarmCallBack(int status);
		public void on_c2d_setLocalAlarmCallBack(int result,int status);
	}
	public  interface OnC2dAlarmCfgCallback{
		public void on_c2d_getAlarmCfgCallBack(int result,item_alarm_cfg alarm);
		public void on_c2d_setAlarmCfgCallBack(int result,item_alarm_cfg alarm);
	}
	
	public  interface OnC2dSDCardCallback{
		public void on_c2d_getSdcardInfoCallBack(int result,item_sdcard_info sd_info);
		public void on_c2d_formatSdcardCallBack(int result);		
		public void on_c2d_formatSdcardProCallBack(int process);
	} 
	
	public interface OnC2dEventCallback{
		public void on_c2d_getEventLogCallBack(int result,ArrayList<item_c2devents>  arrayEnents);
		public void on_c2d_getEventPicCallBack(int result,String camuuid,int count);
	}
	
	public interface OnC2dPlaybackGetCapCallback {
		public void on_c2d_PlaybackGetCap(int result, String picPath);
	}
	public interface OnC2dPlaybackGetDateListCallback {
		public void on_c2d_PlaybackGetDateList(int result, ArrayList<PlaybackGetDateListItem> dateList);
	}
	public interface OnC2dPlaybackGetMinListCallback {
		public void on_c2d_PlaybackGetMinList(int result, ArrayList<PlaybackGetMinListItem> minList);
	}
	public interface OnC2dRectrlScheduleCallback {
		public void on_c2d_getRectrlScheduleCallBack(int result,c2d_rec_schedules rec_schedules);
		public void on_c2d_setRectrlScheduleCallBack(int result,c2d_rec_schedules rec_schedules);
	}
	
	public interface OnC2dUpgradeFirmwareCallback{
		public void on_c2d_UpgradeFirmwareCallBack(int result);//	发送出去的信息回调
		public void on_c2d_DownloadProgressCallBack(int progress);
		public void on_c2d_DownloadResultCallBack(int result);
		public void on_c2d_UpgradeProgressCallBack(int progress);
	}

	public interface OnC2dGetNetifCallback {
		public void on_c2d_getNetifCallBack(int result, c2d_netif_info netif);
	}
	public interface OnC2dSetNetifCallback {
		public void on_c2d_setNetifCallBack(int result);
	}
	public interface OnC2dScanWifiCallback {
		public void on_c2d_scanWifiListCallBack(int result, item_wifi scanList);
	}
	
	public interface OnC2dTimeZoneCallback {
		public void on_c2d_getTimeZoneCallBack(int timeZone);
		public void on_c2d_setTimeZoneCallBack(int result, int timeZone);
	}
	
	public interface OnC2dImageMirrorCallback {
		public void on_c2d_getImageMirrorCallBack(int result, int mode);
		public void on_c2d_setImageMirrorCallBack(int result, int mode);
	}
	
	public interface OnC2dSensorCallback {
		public void on_c2d_extSensorMatch(int result, ArrayList<item_sensorinfo> arr);
		public void on_c2d_extSensorGetList(int result, ArrayList<item_sensorinfo> arr);
		public void on_c2d_extSensorRemove(int result, int sensor_id, String chluuid);
		public void on_c2d_extSensorSetInfo(int result, item_sensorinfo snr);
		public void on_c2d_extSensorSetSubChlInfo(int result, int sensor_id, String chluuid, int subchl, String name, int enable);
		public void on_c2d_extSensorRemoteControlSwitch(int result, int sensor_id, String chluuid, int subchl, int status);
		
    }
	
	private boolean bInited = false;//OnviFlib初始化成功

    CShareData mSharedData = CShareData.getInstance();
    private onviflib onvif_zxy = onviflib.getInstance();
    
    private OnC2dImageMirrorCallback onC2dImageMirrorCallback = null;//获取图像上下翻转设置回调接口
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
				onC2dImageMirrorCallback.on_c2d_getImageMirrorCallBack(Res, common_params.len);
			}
		}
	}
	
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
	
	public int switchAppStatus(int status) {
		return onvif_zxy.switchAppStatus(status);
	}
	
	public int setPreConnectUUIDs(c2d_setPreConnectUUID uuidArray) {
		Gson gson = new GsonBuilder().create();
		String jsonstr = gson.toJson(uuidArray);
		return onvif_zxy.setPreConnectUUIDs(jsonstr);
	}
	
	private OnC2dTimeZoneCallback onC2dTimeZoneCallback = null;//时区设置回调接口
	public void setOnC2dTimeZoneCallback(OnC2dTimeZoneCallback cb) {
		this.onC2dTimeZoneCallback = cb;
	}
	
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
			Res = onvif_zxy.getDevTimeZone(m_connector);
			if(onC2dTimeZoneCallback != null){
				onC2dTimeZoneCallback.on_c2d_getTimeZoneCallBack(Res);
			}
		}
	}
	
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
	
	public int getSetupQrcode(String svr_addr, String lang, String bind_user, String bind_pass, String ssid, String wifiPass, byte[] out){
		return onvif_zxy.getSetupQrcode(svr_addr, lang, bind_user, bind_pass, ssid, wifiPass, out);
	}
	
	public String getSetupQrcodeString(String ssid, String wifiPass){
		return ssid + "`|" + wifiPass;
	}
	
	public int c2s_login_fun(String name, String psw) {
		if(!bInited)
			return -1;
		new Thread(new login_thread(name, psw)).start();
		return 0;
	}
	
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
			if(onC2sLoginCallback != null){
				onC2sLoginCallback.on_c2s_login(myresult.result);
			}
		}
	}
	private OnC2sLoginCallback onC2sLoginCallback = null;
	public void SetOnC2sLoginCallback(OnC2sLoginCallback cb) {
		this.onC2sLoginCallback= cb;
	}
	
	
	private OnC2dP2pStateCallback onC2dP2pStateCallback = null;
	public void SetOnC2dP2pStateCallback(OnC2dP2pStateCallback cb) {
		this.onC2dP2pStateCallback= cb;
	}

}
