package vv.ppview;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import vv.android.params.PlaybackGetMinListItem;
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
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {
	private final static String TAG = PpviewClientInterface.class
			.getSimpleName();

	private OnUserCallbackListener m_user_callback = null;

	private boolean bInited = false;
	CShareData mSharedData = CShareData.getInstance();

	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;

	public interface OnC2sShareCallback {

		void on_c2s_set_cam_share_list(int result);

		void on_c2s_get_cam_share_list(int result,
				ArrayList<item_sharelist> shareList);

		void on_c2s_get_cam_requestshare_list(int result,
				ArrayList<item_share_reqs> shareReqs);

		void on_c2s_response_cam_share(int result, String share_req_id);

		void on_c2s_disable_share_cam(int result, String dev_id, String cam_id);
	}

	public interface OnC2sFriendCallback {

		void on_c2s_getfriendList(int result, ArrayList<item_relations> relations);

		void on_c2s_addfriendRelation(int result, String user, int relations_id);

		void on_c2s_modifyfriendRelation(int result, String user,
				int relations_id, String memo);

		void on_c2s_removefriendRelation(int result, String user);
	}

	public interface OnC2dPlaybackGetMinListCallback {
		void on_c2d_PlaybackGetMinList(int result,
				ArrayList<PlaybackGetMinListItem> filesList);
	}

	public void setOnC2dPlaybackGetMinListCallback(
			OnC2dPlaybackGetMinListCallback cb) {
		onC2dPlaybackGetMinListCallback = cb;
	}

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

	private OnC2sFriendCallback onC2sFriendCallback = null;

	public void setOnC2sFriendCallback(OnC2sFriendCallback cb) {
		onC2sFriendCallback = cb;
	}

	public int c2s_get_user_relations_fun(String user, String pass) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new friend_getfriendList_thread(user, pass));
		t1.start();
		return 0;
	}

	public int c2s_add_user_relation_fun(String user, String pass,
			String relation_user, int relation_type) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new friend_addFriendRelation_thread(user, pass,
				relation_user, relation_type));
		t1.start();
		return 0;
	}

	public int c2s_modify_user_relation_fun(String user, String pass,
			String relation_user, int relation_type, String memo) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new friend_modifyFriendRelation_thread(user,
				pass, relation_user, relation_type, memo));
		t1.start();
		return 0;
	}

	public int c2s_remove_user_relation_fun(String user, String pass,
			String relation_user) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new friend_removeFriendRelation_thread(user,
				pass, relation_user));
		t1.start();
		return 0;
	}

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

	private OnC2sShareCallback onC2sShareCallback = null;

	public void setOnC2sShareCallback(OnC2sShareCallback cb) {
		onC2sShareCallback = cb;
	}

	public int c2s_share_setShareCamList_fun(String user, String pass,
			String relation_user, ArrayList<item_sharelist> sharelist) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new share_setCamShareList_thread(user, pass,
				relation_user, sharelist));
		t1.start();
		return 0;
	}

	public int c2s_share_getShareCamList_fun(String user, String pass,
			String relation_user) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new share_getCamShareList_thread(user, pass,
				relation_user));
		t1.start();
		return 0;
	}

	public int c2s_share_getRequestShareCamList_fun(String user, String pass) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new share_getRequestCamShareList_thread(user,
				pass));
		t1.start();
		return 0;
	}

	public int c2s_share_ResponseCamShare_fun(String user, String pass,
			String req_id, int cmd) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new share_ReponseCamShareList_thread(user,
				pass, req_id, cmd));
		t1.start();
		return 0;
	}

	public int c2s_share_DisableShareCam_fun(String user, String pass,
			String devid, String camid) {
		if (bInited != true)
			return -1;

		Thread t1 = new Thread(new share_DisableShareCam_thread(user, pass,
				devid, camid));
		t1.start();
		return 0;
	}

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
				strShares = gson.toJson(curitem.shares);
			} catch (Exception e) {

				if (onC2sShareCallback != null) {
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

	private class share_ReponseCamShareList_thread implements Runnable {
		String username;
		String m_pass;
		String req_id;
		int cmd;

		public share_ReponseCamShareList_thread(String user, String pass,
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

}
