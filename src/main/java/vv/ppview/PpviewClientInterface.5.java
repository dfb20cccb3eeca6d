package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.c2s_get_cam_list;
import vv.tool.gsonclass.c2s_get_camlist_sn;
import vv.tool.gsonclass.c2s_get_dev_list;
import vv.tool.gsonclass.c2s_new_group;
import vv.tool.gsonclass.c2s_set_dev_list_sp;
import vv.tool.gsonclass.cam_item;
import vv.tool.gsonclass.dev_item_sp;
import vv.tool.gsonclass.s2c_get_cam_list_sp;
import vv.tool.gsonclass.s2c_get_camlist_sn;
import vv.tool.gsonclass.s2c_get_dev_list_sp;
import vv.tool.gsonclass.s2c_get_list_sp_sn;
import vv.tool.gsonclass.s2c_new_group;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {

	private OnCamListCallbackListener          m_camlist_callback    = null;
	private OnCamListExCallbackListener        m_camlistEx_callback  = null;
	private OnCamListSPCallbackListener        m_camlistSP_callback  = null;
	private OnDevListSPCallbackListener        m_devlistSP_callback  = null;
	private OnSetListSPCallbackListener        m_listSp_set_callback = null;
	private OnCamListChangeCallbackListener    m_camlist_change_callback = null;
	private OnListSPSnCallbackListener         m_list_sp_sn_callback = null;

	CShareData mSharedData = CShareData.getInstance();
	private onviflib onvif_zxy  = onviflib.getInstance();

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
					m_camlistSP_callback.on_camlistSP_callback(1, resultstr,this.m_sn);
				}
			}
		}
		
	}
	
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
					m_devlistSP_callback.on_devlistSP_callback(myresult.result, resultstr,this.m_obj);
				}
			}
		}
		
	}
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
			curitem.update_sn = 0;
			curitem.content = sendstr;
			String pass = tool_md5.getMD5Str(this.m_pass);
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
					m_listSp_set_callback.on_set_cam_list_callback(myresult.result, iResult,this.m_usrtag);
				}
			}
		}
		
	}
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
					groupid = tmp.group_id;
				}

					
				if (m_camlist_change_callback!=null)   //调用回调函数
				{
					m_camlist_change_callback.on_new_group_callback(200, groupid, this.m_to_group,this.m_sn,this.m_usrtag);
				}
			}
		}
		
	}
}
