package vv.ppview;

import android.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import vv.jnilib.onviflib;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {	

	//注册回调对象
	private OnRegisterCallbackListener m_register_callback = null;
	//登录回调对象
	private OnUserCallbackListener m_user_callback = null;
	//设备列表回调用户对象
	private OnDevListCallbackListener m_devlist_callback = null;

	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy = onviflib.getInstance();

	String clientId="";

	private class user_check_thread implements Runnable{
		private String m_user = "";

		user_check_thread(String user){
			this.m_user = user;
		}

		@Override
		public void run() {			
			long timestamp = (long)(System.currentTimeMillis() / 1000);

			c2s_user_check curitem = new c2s_user_check();
			curitem.msg = "c2s.user_check";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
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
				if(m_register_callback!=null)
					m_register_callback.on_check_usr_callback(myresult);
			} 		
		}

	}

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
			long timestamp = (long)(System.currentTimeMillis() / 1000);

			c2s_user_regist curitem = new c2s_user_regist();
			curitem.msg = "c2s.user_regist";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;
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
			long timestamp = (long)(System.currentTimeMillis() / 1000);

			c2s_user_resetpass_email curitem = new c2s_user_resetpass_email();
			curitem.msg = "c2s.user_resetpass_email";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;			
			curitem.sess = this.m_sess;
			curitem.vcode = this.m_vcode;			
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

	private class user_resetpass_emailv2_thread implements Runnable{
		private String m_email = "";

		user_resetpass_emailv2_thread(String email){
			this.m_email = email;
		}

		@Override
		public void run() {			
			long timestamp = (long)(System.currentTimeMillis() / 1000);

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
			long timestamp = (long)(System.currentTimeMillis() / 1000);

			c2s_user_resetpass_sms curitem = new c2s_user_resetpass_sms();
			curitem.msg = "c2s.user_resetpass_sms";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.mobile = this.m_mobile;
			curitem.vcode = this.m_vcode;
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

	private class user_modify_pass_thread implements Runnable{
		private String m_user = "";
		private String m_oldpass = "";
		private String m_newpass = "";
		private String m_newpass_md5 = "";

		user_modify_pass_thread(String user, String oldpass, String newpass){
			this.m_user = user;
			this.m_oldpass = tool_md5.getMD5Str(oldpass);
			this.m_newpass_md5 = tool_md5.getMD5Str(newpass);
			this.m_newpass = newpass;
		}

		@Override
		public void run() {			
			long timestamp = (long)(System.currentTimeMillis() / 1000);

			c2s_modify_pass curitem = new c2s_modify_pass();
			curitem.msg = "c2s.user_modify_pass";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = this.m_user;        			
			curitem.pass = onvif_zxy.c2sencrypt(this.m_newpass_md5);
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
				if(m_user_callback!=null)
					m_user_callback.on_modify_pass_callback(200,this.m_newpass);
			} 		
		}

	}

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
			String uuid = tool_md5.getMD5Str(UUID.randomUUID().toString());
			long timestamp = (long)(System.currentTimeMillis() / 1000);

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
					String resultstr = decode_dev_list(myresult.jsonstr,uuid);
					m_devlist_callback.on_devlist_callback(myresult.result,resultstr,this.m_obj);
				}
			}
		}
	}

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
					cur_cam_item.devid = onvif_zxy.s2cdecrypt(cur_cam_item.devid, m_key);
				}
			}
		}


		String jsonstr = gson.toJson(cur_camlist_class);
		if(jsonstr == null)
			return null;    			
		return jsonstr;		


	}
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
	
}
