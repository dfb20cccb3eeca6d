package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import vv.tool.gsonclass.s2c_new_group;
import vv.tool.gsonclass.s2c_unread_event_count;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public	class	PpviewClientInterface
{
    private OnCamListChangeCallbackListener m_camlist_change_callback = null;
    private OnDeleteDevCallbackListener m_dev_delete_callback = null;
    CShareData mSharedData = CShareData.getInstance();

    private OnC2sGetUnreadEventCountCallback onC2sGetUnreadCount=null;

    private OnC2sGetNewEventListCallback onC2sGetNewEventList=null;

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
}
