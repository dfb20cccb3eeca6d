package vv.ppview;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import vv.playlib.FishEyeInfo;
import vv.tool.gsonclass.c2s_get_cam_alert_status;
import vv.tool.gsonclass.c2s_get_cam_event_list;
import vv.tool.gsonclass.c2s_get_cam_new_event_list;
import vv.tool.gsonclass.c2s_get_event_list;
import vv.tool.gsonclass.c2s_get_event_pic;
import vv.tool.gsonclass.c2s_set_all_events_readed;
import vv.tool.gsonclass.c2s_set_cam_alert_status;
import vv.tool.gsonclass.s2c_cam_alert_status;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {

	private boolean bInited = false;

	CShareData mSharedData = CShareData.getInstance();

	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;
	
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
			curitem.key = tool_md5.getMD5Str(curitem.msg+"|"+curitem.app_key+"|"+timestamp+"|"+mSharedData.m_pass+"|"+pass+"|"+curitem.event_id+"|"+curitem.items_count);
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);
			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);
			if(myresult.result != 200)
			{
				if(onC2sGetEventList != null)
				{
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
			if(myresult.result == 200 )
			{
				if(onC2sSetAllEventsReaded != null)
				{
					onC2sSetAllEventsReaded.on_c2s_set_all_events_readed(myresult.result);
				}
			}
		}
	}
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
		if(!bInited) return -1;
		
		new Thread( new get_unread_event_count_thread(user,pass) ).start();
		
		return 0;
	}	
	// callback function
	private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount = null;

	// set class instance for the callback in the NON-STATIC way
	public void SetOnC2sGetUnreadEventCountCallback(OnC2sGetUnreadEventCountCallback cb){
		onC2sGetUnreadCount = cb;
	}
	public int c2s_get_new_event_list(String user, String pass, String eventid)
	{
		if(!bInited) return -1;
		new Thread( new get_new_event_list_thread(user,pass,eventid) ).start();
		return 0;
	}
	private OnC2sGetNewEventListCallback onC2sGetNewEventList = null;
	public void SetOnC2sGetNewEventListCallback(OnC2sGetNewEventListCallback cb){
		onC2sGetNewEventList = cb;
	}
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
		
		Bitmap bm = tool_http.PostJsonReq_bitmap(jsonstr);
		
		return bm;
	}

	public String c2s_get_page_event_url(String eventid,String user, String pass)
	{
		String m_msg = "c2s.page_event";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid=eventid;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
		
		return ( mSharedData.eventUrl + "?msg=" + m_msg + "&" + 
				"timestamp=" + m_timestamp + "&" + 
				"app_key=" + m_app_key + "&" + 
				"user=" + m_user + "&" + 
				"key=" + m_key + "&" + 
				"event_id=" + m_eventid );
	}
	public String c2s_get_page_event_url(String eventid,String user, String pass,FishEyeInfo fishEyeInfo)
	{
		String m_msg = "c2s.page_event";
		long m_timestamp = System.currentTimeMillis()/1000;
		String m_app_key = mSharedData.m_appkey;
		String m_user = user;
		String m_pass = tool_md5.getMD5Str(pass);
		String m_eventid=eventid;
		String m_key = tool_md5.getMD5Str(m_msg+"|"+m_app_key+"|"+m_timestamp+"|"+mSharedData.m_pass+"|"+m_pass+"|"+m_eventid);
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
	public int c2s_get_cam_alert_status_fun(String user, String pass, String devid, String camid)
	{
		if(!bInited) return -1;
		
		new Thread( new get_cam_alert_status_thread(user,pass,devid,camid) ).start();
		
		return 0;
	}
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
				
				s2c_cam_alert_status tmp = (s2c_cam_alert_status) gson.fromJson(resultstr, s2c_cam_alert_status.class);
				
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
	public int c2s_set_cam_alert_status_fun(String user, String pass, String devid, String camid, int status)
	{
		if(!bInited) return -1;
		
		new Thread( new set_cam_alert_status_thread(user,pass,devid,camid, status) ).start();
		
		return 0;
	}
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
				
				s2c_cam_alert_status tmp = (s2c_cam_alert_status) gson.fromJson(resultstr, s2c_cam_alert_status.class);
				
				{
					if(onC2sSetCamAlertStatusCallback != null)
					{
						onC2sSetCamAlertStatusCallback.on_c2s_set_cam_alert_status(myresult.result, m_camId,m_status);
					}
				}
			}
		}
	}
}
