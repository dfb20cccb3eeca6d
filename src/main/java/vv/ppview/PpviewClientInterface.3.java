package vv.ppview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pano360.view_more.SaveParammeter;
import java.util.Locale;
import vv.android.params.CCommonParams;
import vv.android.params.CVoiceParams;
import vv.jnilib.onviflib;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_bitmap;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

/**
 * Client-side bridge to the onviflib native library and the account server. Every worker below
 * calls back on its own thread, never on the caller's, and skips the callback when its listener
 * field is null.
 */
public class PpviewClientInterface {

	private OnRegisterTypeCallbackListener m_registertype_callback;

	private OnRegisterCallbackListener m_register_callback = null;

	private OnGetUsrinfoCallback get_usrinfo_callback = null;

	private OnGetUsrinfoByMobileCallback get_usrinfo_by_mobile_callback = null;

	private OnGetAndSetPicCodeCallback m_getAndCheckPic_callback = null;

	private OnUserCallbackListener m_user_callback = null;
	
	private OnC2DCallbackListener m_c2d_callback = null;

	private OnGetDevInfoCallbackListener m_getdevinfo_callback = null;

	private OnDevSetCallbackListener m_dev_set_callback = null;
	
	CShareData mSharedData = CShareData.getInstance();
	
	private onviflib onvif_zxy = onviflib.getInstance();

	/**
	 * One lock is shared by device search and Wi-Fi config. Stopping either one releases it for
	 * both, and its tag comes from whichever method created it first.
	 */
	private WifiManager.MulticastLock multicastLock;
	
	/**
	 * Acquires multicast before the native search starts, so discovery replies are not filtered
	 * out by Wi-Fi.
	 */
	public int vv_startsearch(Context context) {
		
		if(multicastLock == null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			multicastLock = wifiManager.createMulticastLock("multicast.test");
		}
		
		// Checks isHeld first, so repeated starts take the lock only once and one release frees
		// it.
		if (multicastLock.isHeld() == false) {
			multicastLock.acquire();
		}
		
		return onvif_zxy.startsearch();
	}
	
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
	 * Stops the native search before releasing the lock. The lock is released even if stopsearch
	 * returns an error code.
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
	 * Always returns 0. The configuration runs on a new thread and reports no result here.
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
		
		new Thread(new wificonfig_thread(ssid,pass)).start();
		
		return 0;
	}
	
	public void wifistopconfig() {
		onvif_zxy.wifistopconfig();
		if(multicastLock != null) {
			if(multicastLock.isHeld() == true) {
				multicastLock.release();
			}
		}
	}
	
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
	
	private class set_pass_thread implements Runnable {
		private long m_connector;
		private String m_dev_user;
		private String m_dev_pass;
		private String m_dev_newpass;
		private Object m_usr_tag;
		
		/**
		 * Reports cliSetpass's code together with the caller's tag, so concurrent requests can be
		 * told apart.
		 */
		set_pass_thread(long hconnector,String dev_user,String dev_pass, String new_pass ,Object usr_tag) {
			m_connector =hconnector;
			m_dev_user = dev_user;
			m_dev_pass = dev_pass;
			m_dev_newpass = new_pass;
			m_usr_tag = usr_tag;
		}

		@Override
		public void run() {
			int Res = -99;
			
			Res = onvif_zxy.cliSetpass(m_connector, m_dev_user, m_dev_pass,m_dev_newpass);
			
			if (m_dev_set_callback != null) {
				m_dev_set_callback.on_setpass_callback(Res, m_usr_tag);
			}
		
		}

	}


	private class wificonfig_thread implements Runnable {

		private String m_ssid;
		private String m_pass;

		private String lang;

		wificonfig_thread(String ssid, String pass) {
			m_ssid = ssid;
			m_pass = pass;

			// The language is read when the task is built, on the caller's thread. Anything other
			// than "zh" becomes "en".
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

			// Account name and password are read when the thread runs, not when the task was
			// queued.
			SaveParammeter sp = SaveParammeter.getInstance();
			onvif_zxy.wifistartconfigEx(m_ssid, m_pass, sp.getStrUserName(),
					sp.getStrUserPass(), lang);

		}

	}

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

			// Fixed 20 KiB buffer. The reply length comes back in common_params.len.
			byte[] dev_data = new byte[20 * 1024];

			String jsondata = null;
			CCommonParams common_params = new CCommonParams();

			Log.e("DEBUG", "start ----------getdevinfo");

			Res = onvif_zxy.getdevinfo(m_connector, m_dev_user, m_dev_pass,
					common_params, dev_data);
			Log.e("DEBUG", "end ----------getdevinfo    Res = " + Res
					+ "   m_type " + m_type);

			// Only a 200 reply is decoded. Any other code leaves jsondata null for the callback.
			if (Res == 200) {
				jsondata = new String(dev_data, 0, common_params.len);
			}

			dev_data = null;

			// m_type picks the listener: 0 for the C2D listener, 1 for the dev-info listener. Any
			// other value sends no callback.
			if ((m_type == 0) && (m_c2d_callback != null)) {

				m_c2d_callback.on_get_devinfo_callback(Res, m_sess, jsondata);

			} else if ((m_type == 1) && (m_getdevinfo_callback != null)) {
				m_getdevinfo_callback.on_get_devinfo_callback(Res, m_sess,
						jsondata);
			}

		}

	}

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
			// Seconds, not milliseconds. For example, 1234567 ms becomes 1234.
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_access_url curitem = new c2s_get_access_url();

			curitem.msg = "c2s.get_access_url";

			curitem.timestamp = timestamp;

			curitem.user = m_user;
			curitem.app_key = mSharedData.m_appkey;

			// The key is the MD5 of the pipe-joined fields. For example, msg "c2s.get_access_url",
			// app key "A", time 1234, pass "P" and user "bob" hash
			// "c2s.get_access_url|A|1234|P|bob". The server has to join the fields in the same
			// order.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|"
					+ curitem.app_key + "|" + timestamp + "|" + mSharedData.m_pass
					+ "|" + curitem.user);

			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			// Posts to the caller-supplied URL instead of the default one used by the other
			// requests.
			tool_http_result_json myresult = tool_http.PostJsonReq_json_withurl(
					jsonstr, m_svrurl);
			if (myresult.result != 200) {
				if (m_user_callback != null) {
					m_user_callback.on_get_acesssvr_url_callback(myresult.result, null, null, null, m_usrtag);
				}
				
			} else {
				String resultstr = myresult.jsonstr;

				// A 200 reply whose body parses to null still reports 200, with all three URLs
				// null.
				s2c_get_access_url tmp = gson.fromJson(resultstr,
						s2c_get_access_url.class);

				String client_url = null;
				String device_url = null;
				String event_url = null;

				if (tmp != null) {
					client_url = tmp.client_access_url;
					// The device URL is read from the field client_device_url.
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
	
	private class get_regverify_type_thread implements Runnable {
		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_regverify_type curitem = new c2s_get_regverify_type();

			curitem.msg = "c2s.get_regverify_type";

			curitem.timestamp = timestamp;

			curitem.app_key = mSharedData.m_appkey;

			// This key has no trailing subject field. It ends at the pass.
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

				// Reports type -1 when the HTTP call fails or the body parses to null.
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

			// The session is the last hashed field, and it is also sent as sess.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.sess);
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_bitmap myresult = tool_http.PostJsonReq_img(
					jsonstr);
			if (myresult.result != 200) {
				if (m_getAndCheckPic_callback != null) {
					// On failure the bitmap is null. The session is echoed back so the reply can
					// be matched to its request.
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

			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.sess);
			
			// The code is set after the key is computed, so it is not part of the hash.
			curitem.vcode = m_vercode;
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			// Both branches report the same way. The listener gets the raw result code.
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
	
	private class get_sms_vcode_thread implements Runnable {
		private int isCheckExist= 0;
		private String mobile;
		get_sms_vcode_thread(boolean ischeck,String mobile) {
			// The flag goes over the wire as 1 or 0, not as a boolean.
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
			
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" +
					timestamp + "|" + mSharedData.m_pass + "|" + curitem.mobile);
			
			
			Gson gson = new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			int myresult = tool_http.PostJsonReq_int(
					jsonstr);
			// The raw HTTP result is passed on with no parsed body.
			if (m_register_callback != null) {
				m_register_callback.on_get_sms_vcode_callback(myresult);
			}
		}
	}
	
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
			// The email request uses "zh_cn" where Wi-Fi config uses "zh".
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
			
			// As with the picture check, the code is sent but not hashed.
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
			// The callback gets the result code and the raw body even when the result is not 200.
			if (get_usrinfo_callback != null) {
				String resultstr = myresult.jsonstr;
				get_usrinfo_callback.on_get_usrinfo_callback(myresult.result, resultstr);
			}
		}
	}
	
	private class get_usrinfo_by_mobile_thread implements Runnable {
		private String mobile;
		get_usrinfo_by_mobile_thread(String mobile) {
			this.mobile = mobile;
		}

		@Override
		public void run() {
			long timestamp = System.currentTimeMillis() / 1000;

			c2s_get_usrinfo_by_mobile curitem = new c2s_get_usrinfo_by_mobile();

			// The message name differs from the class name. The server expects this exact string.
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
					// When the body parses to null, both username and email are reported as null
					// with the 200 code.
					c2s_get_usrinfo_by_mobile_ret ret = gson.fromJson(resultstr, c2s_get_usrinfo_by_mobile_ret.class);
					get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,
							ret != null ? ret.username : null, ret != null ? ret.email : null);
				} else {
					get_usrinfo_by_mobile_callback.on_get_usrinfo_by_mobile_callback(myresult.result,null,null);
				}
			}
		}
	}
}
