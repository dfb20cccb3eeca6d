package vv.ppview;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import vv.android.params.CCommonParams;
import vv.android.params.PlaybackGetDateListItem;
import vv.android.params.PlaybackGetMinListItem;
import vv.jnilib.onviflib;
import vv.tool.gsonclass.EventListItem;
import vv.tool.gsonclass.c2d_playbackGetDateList;
import vv.tool.gsonclass.c2d_playbackGetMinList;
import vv.tool.gsonclass.c2s_set_cams_alert_status;
import vv.tool.gsonclass.item_cams;
import vv.tool.gsonclass.s2c_user_pass_changed;
import vv.tool.gsonclass.s2c_user_relations;
import vv.tool.share.CShareData;
import vv.tool.tool.tool_http;
import vv.tool.tool.tool_http_result_json;
import vv.tool.tool.tool_md5;

public class PpviewClientInterface {

	CShareData mSharedData = CShareData.getInstance();
	
	private onviflib onvif_zxy = onviflib.getInstance();

	/***************/
	/* Playback    */
	/***************/
	//=== playback get cap
	public interface OnC2dPlaybackGetCapCallback {
		public abstract void on_c2d_PlaybackGetCap(int res, String jsondata);
	}

	/**
	 * Returns 0 at once. The result arrives later through the cap callback on a new worker thread,
	 * not on the caller's thread.
	 */
	public int c2d_playbackGetCap_fun(long hconnector) {
		new Thread(new playbackGetCap_thread(hconnector)).start();
		return 0;
	}

	private class playbackGetCap_thread implements Runnable {
		private long m_connector;
		
		playbackGetCap_thread(long hconnector) {
			m_connector = hconnector;
		}

		/**
		 * Res starts at -99 so a value is always reported. jsondata stays null unless the native
		 * call returns 200.
		 */
		public void run() {
			int Res = -99;
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetCap(m_connector, common_params, out_data);
			if (Res == 200) {
				// Only the first common_params.len bytes of the 2048-byte buffer hold the reply.
				// They are decoded with the platform default charset.
				jsondata = new String(out_data, 0, common_params.len);
			}

			if (onC2dPlaybackGetCapCallback != null) {
				onC2dPlaybackGetCapCallback.on_c2d_PlaybackGetCap(Res, jsondata);
			}
		}
	}

	private OnC2dPlaybackGetCapCallback onC2dPlaybackGetCapCallback = null;

	public void setOnC2dPlaybackGetCapCallback(OnC2dPlaybackGetCapCallback cb) {
		onC2dPlaybackGetCapCallback = cb;
	}
	
	//=== playback get date list
	public interface OnC2dPlaybackGetDateListCallback {
		public abstract void on_c2d_PlaybackGetDateList(int res, ArrayList<PlaybackGetDateListItem> lstItem);
	}

	/**
	 * Returns 0 at once. The list is delivered later through the date-list callback on a worker
	 * thread. It is null when the native call does not return 200.
	 */
	public int c2d_playbackGetDateList_fun(long hconnector, int chl_id, int rec_type, String month) {
		new Thread(new playbackGetDateList_thread(hconnector, chl_id, rec_type, month)).start();
		return 0;
	}

	private class playbackGetDateList_thread implements Runnable {
		private long m_connector;
		int m_chl_id;
		int m_rec_type;
		String m_month;
		
		playbackGetDateList_thread(long hconnector, int chl_id, int rec_type, String month) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_month = month;
		}

		public void run() {
			int Res = -99;
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetDateList(m_connector, m_chl_id, m_rec_type, m_month, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				out_data = null;

				if (onC2dPlaybackGetDateListCallback != null) {
					ArrayList<PlaybackGetDateListItem> list = new ArrayList<PlaybackGetDateListItem>();

					Gson gson = new GsonBuilder().create();
					c2d_playbackGetDateList json = null;
					json = gson.fromJson(jsondata, c2d_playbackGetDateList.class);

					if (json == null || json.dateinfo == null) {
						return;
					}

					// dateinfo holds one character per day of the month. '1' means the day has
					// recordings.
					char[] date = json.dateinfo.toCharArray();

					int start_day = 0;
					int end_day = 0;
					
					if (date != null) {
						if (date.length > 0) {
							int i = 0;
							// Scans a fixed 31 days. Characters past 31 are ignored, and a shorter
							// string is padded with '0'. Any character other than '0' or '1'
							// neither starts nor ends a run.
							for (i = 0; i < 31; i++) {
								char c = (i < date.length) ? date[i] : '0';
								if (c == '1') {
									if (start_day == 0) {
										// Days are 1-based, so 0 can serve as the "no open run"
										// marker.
										start_day = (i + 1);
									}
								}
	
								if (c == '0') {
									if (start_day > 0) {
										// The run ends on the day before this '0'. Index i is that
										// day's 1-based number. Example: "0110001" gives runs 2..3
										// and 7..7.
										end_day = i;
	
										PlaybackGetDateListItem item = new PlaybackGetDateListItem();
										item.start_day = start_day;
										item.end_day = end_day;
										list.add(item);
	
										start_day = 0;
										end_day = 0;
									}
								}
	
								// A run still open at the last index ends on day 31. Because
								// padding is '0', this only happens when the 31st character is
								// '1'.
								if (i == 30) {
									if (start_day > 0) {
										end_day = i + 1;
	
										PlaybackGetDateListItem item = new PlaybackGetDateListItem();
										item.start_day = start_day;
										item.end_day = end_day;
										list.add(item);
									}
								}
							}
						}
					}

					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, list);
				}
			} else {
				if (onC2dPlaybackGetDateListCallback != null) {
					onC2dPlaybackGetDateListCallback.on_c2d_PlaybackGetDateList(Res, null);
				}
			}
		}
	}

	private OnC2dPlaybackGetDateListCallback onC2dPlaybackGetDateListCallback = null;

	public void setOnC2dPlaybackGetDateListCallback(OnC2dPlaybackGetDateListCallback cb) {
		onC2dPlaybackGetDateListCallback = cb;
	}
	
	//=== playback get min list
	public interface OnC2dPlaybackGetMinListCallback {
		public abstract void on_c2d_PlaybackGetMinList(int res, ArrayList<PlaybackGetMinListItem> lstItem);
	}

	/**
	 * Returns 0 at once. The list is delivered later through the min-list callback on a worker
	 * thread. It is null when the native call does not return 200.
	 */
	public int c2d_playbackGetMinList_fun(long hconnector, int chl_id, int rec_type, String date) {
		new Thread(new playbackGetMinList_thread(hconnector, chl_id, rec_type, date)).start();
		return 0;
	}

	private class playbackGetMinList_thread implements Runnable {
		private long m_connector;
		int m_chl_id;
		int m_rec_type;
		String m_date;
		
		playbackGetMinList_thread(long hconnector, int chl_id, int rec_type, String date) {
			m_connector = hconnector;
			m_chl_id = chl_id;
			m_rec_type = rec_type;
			m_date = date;
		}

		public void run() {
			int Res = -99;
			byte[] out_data = new byte[2048];
			String jsondata = null;

			CCommonParams common_params = new CCommonParams();
			Res = onvif_zxy.playbackGetMinList(m_connector, m_chl_id, m_rec_type, m_date, common_params, out_data);
			if (Res == 200) {
				jsondata = new String(out_data, 0, common_params.len);
				out_data = null;

				if (onC2dPlaybackGetMinListCallback != null) {
					ArrayList<PlaybackGetMinListItem> list = new ArrayList<PlaybackGetMinListItem>();

					Gson gson = new GsonBuilder().create();
					c2d_playbackGetMinList json = null;
					json = gson.fromJson(jsondata, c2d_playbackGetMinList.class);
					
					if (json == null || json.mininfo == null) {
						return;
					}

					// mininfo holds one character per minute of the day, 1440 in all. Shorter
					// strings are padded with '0', and characters past 1440 are ignored.
					char[] min = json.mininfo.toCharArray();

					int start_min = 0;
					int end_min = 0;
					for (int i = 0; i < 1440; i++) {
						char c = (i < min.length) ? min[i] : '0';
						if (c == '1') {
							if (start_min == 0) {
								start_min = (i + 1);
							}
						}

						if (c == '0') {
							if (start_min > 0) {
								// Ranges are 1-based and inclusive. Example: minutes 0..59 set
								// gives start_min 1, end_min 60.
								end_min = i;

								PlaybackGetMinListItem item = new PlaybackGetMinListItem();
								item.start_min = start_min;
								item.end_min = end_min;
								list.add(item);

								start_min = 0;
								end_min = 0;
							}
						}

						// A run still open at the last minute ends at 1440.
						if (i == 1439) {
							if (start_min > 0) {
								end_min = i + 1;

								PlaybackGetMinListItem item = new PlaybackGetMinListItem();
								item.start_min = start_min;
								item.end_min = end_min;
								list.add(item);
							}
						}
					}

					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, list);
				}
			} else {
				if (onC2dPlaybackGetMinListCallback != null) {
					onC2dPlaybackGetMinListCallback.on_c2d_PlaybackGetMinList(Res, null);
				}
			}
		}
	}

	private OnC2dPlaybackGetMinListCallback onC2dPlaybackGetMinListCallback = null;
	
	
	private boolean bInited = false;

	//===s2c
	//s2c_cam_alert_status_changed
	public interface OnS2cCamAlertStatusChangedCallback {
		public abstract void on_s2c_cam_alert_status_changed(String dev_id, String cam_id, String cam_name, int status);
	}

	private OnS2cCamAlertStatusChangedCallback onS2cCamAlertStatusChangedCallback = null;

	public void SetOnS2cCamAlertStatusChangedCallback(OnS2cCamAlertStatusChangedCallback cb) {
		onS2cCamAlertStatusChangedCallback = cb;
	}
	
	//s2c_event_pic_uploaded
	public interface OnS2cEventPicUploadedCallback {
		public abstract void on_s2c_event_pic_uploaded(String event_id);
	}
	
	private OnS2cEventPicUploadedCallback onS2cEventPicUploadedCallback = null;
	
	public void SetOnS2cEventPicUploadedCallback(OnS2cEventPicUploadedCallback cb) {
		onS2cEventPicUploadedCallback = cb;
	}
	
	//===c2s
	//c2s_set_cams_alert_status
	public interface OnC2sSetCamAlertStatusCallback {
		public abstract void on_c2s_set_cam_alert_status(int result, String cam_id, int status);
		public abstract void on_c2s_set_cams_alert_status(int result, ArrayList<item_cams> cams, int status);
	}

	private OnC2sSetCamAlertStatusCallback onC2sSetCamAlertStatusCallback = null;

	public void SetOnC2sSetCamAlertStatusCallback(OnC2sSetCamAlertStatusCallback cb) {
		onC2sSetCamAlertStatusCallback = cb;
	}

	/**
	 * Returns -1 and starts nothing unless bInited is true. Otherwise the result arrives through
	 * on_c2s_set_cams_alert_status on a worker thread.
	 */
	public int c2s_set_cams_alert_status_fun(String user, String pass, ArrayList<item_cams> cams, int status) {
		if (bInited == false)
			return -1;
		
		new Thread(new set_cams_alert_status_thread(user, pass, cams, status)).start();

		return 0;
	}

	private class set_cams_alert_status_thread implements Runnable {		
		private String m_user;
		private String m_pass;
		private ArrayList<item_cams> m_cams;
		private int m_status;
		
		set_cams_alert_status_thread(String user, String pass, ArrayList<item_cams> cams, int status) {
			m_user = user;
			m_pass = pass;
			m_cams = cams;
			m_status = status;
		}
		
		public void run() {
			// The timestamp is in seconds. The same value is sent and signed, so both must come
			// from this one reading.
			long timestamp = System.currentTimeMillis() / 1000;
			c2s_set_cams_alert_status curitem = new c2s_set_cams_alert_status();
			curitem.msg = "c2s.set_cams_alert_status";
			curitem.timestamp = timestamp;
			curitem.app_key = mSharedData.m_appkey;
			curitem.user = m_user;
			curitem.status = m_status;
			curitem.cams = m_cams;
			
			// The user's password is hashed before it enters the key. The plain password itself is
			// not put into curitem.
			String pass = tool_md5.getMD5Str(m_pass);
			// The key is an MD5 over msg, app_key, timestamp, the shared m_pass and the hashed
			// password, joined by '|' in that order. Any change to the order or separator gives a
			// different digest.
			curitem.key = tool_md5.getMD5Str(curitem.msg + "|" + curitem.app_key + "|" + timestamp
					+ "|" + mSharedData.m_pass + "|" + pass);
			Gson gson=new GsonBuilder().create();
			String jsonstr = gson.toJson(curitem);

			tool_http_result_json myresult = tool_http.PostJsonReq_json(jsonstr);

			if (onC2sSetCamAlertStatusCallback != null) {
				onC2sSetCamAlertStatusCallback.on_c2s_set_cams_alert_status(myresult.result, m_cams, m_status);
			}
		}
	}
	
	public interface OnS2CPushCallback {
		public abstract void on_s2c_dev_status(String dev_id, int status);

		public abstract void on_s2c_dev_list_changed();

		public abstract void on_s2c_cam_list_changed(int cams_sn);

		public abstract void on_s2c_event(EventListItem event);

		public abstract void on_s2c_cam_alert_status_changed(String dev_id, String cam_id, String cam_name, int status);
		
		public abstract void on_s2c_event_pic_uploaded(String event_id);
		
		public abstract void on_s2c_friend_list_changed(int event_type, String relation_user, int relation_type);
		
		public abstract void on_s2c_req_cam_share(int new_req_num);
		
		public abstract void on_s2c_disable_alert_event(String cam_id);
		
		public abstract void on_s2c_disable_low_power(String cam_id);
		
		public abstract void on_s2c_cam_private_status_changed(String dev_id, String cam_id, int chl_id, int status);
		
		public abstract void on_s2c_dev_binded_by_another_user(String dev_id, String bind_user);
		
		public abstract void on_s2c_dev_binded(String dev_id);
		
		public abstract void on_s2c_usr_pass_changed(String tag);
	}

	private OnS2CPushCallback onS2CPushCallback = null;

	public void SetOnS2CPushCallback(OnS2CPushCallback cb) {
		onS2CPushCallback = cb;
	}

	/**
	 * Dispatches one server push by its "msg" value. Unknown messages are ignored. Where both
	 * exist, the combined push callback is called before the single-event one.
	 */
	public void decode_push_s2c_json(String jsonMsg) {
		try {
			JSONTokener jsonParser = new JSONTokener(jsonMsg);
			JSONObject person = null;
			try {
				person = (JSONObject) jsonParser.nextValue();
			} catch (Exception e) {
				return;
			}

			// A missing "msg" or a missing required field throws JSONException. This ends
			// dispatch, and the exception is only printed below.
			String msg = person.getString("msg");
			if (msg.equals("s2c.dev_status")) {
				String dev_id = person.getString("dev_id");
				int status = person.getInt("status");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_status(dev_id, status);
				}

				if (onS2cDevStatusCallback != null) {
					onS2cDevStatusCallback.on_s2c_dev_status(dev_id, status);
				}
			} else if (msg.equals("s2c.dev_list_changed")) {
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_list_changed();
				}

				if (onS2cDevListChangedCallback != null) {
					onS2cDevListChangedCallback.on_s2c_dev_list_changed();
				}
			} else if (msg.equals("s2c.cam_list_changed")) {
				int cams_sn = person.getInt("cams_sn");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_list_changed(cams_sn);
				}

				if (onS2cCamListChangedCallback != null) {
					onS2cCamListChangedCallback.on_s2c_cam_list_changed(cams_sn);
				}
			} else if (msg.equals("s2c.event")) {
				JSONObject event = person.getJSONObject("event");
				
				Gson gson = new GsonBuilder().create();
				EventListItem eventItem = null;
				eventItem = gson.fromJson(event.toString(), EventListItem.class);

				if (eventItem == null) {
					return;
				}

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event(eventItem);
				}

				if (onS2cEventCallback != null) {
					onS2cEventCallback.on_s2c_event(eventItem);
				}
			} else if (msg.equals("s2c.cam_alert_status_changed")) {
				int status = person.getInt("status");
				String dev_id = person.getString("dev_id");
				String cam_id = person.getString("cam_id");
				String cam_name = person.getString("cam_name");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_alert_status_changed(dev_id,
							cam_id, cam_name, status);
				}

				if (onS2cCamAlertStatusChangedCallback != null) {
					onS2cCamAlertStatusChangedCallback.on_s2c_cam_alert_status_changed(
							dev_id, cam_id, cam_name, status);
				}
			} else if (msg.equals("s2c.event_pic_uploaded")) {
				String event_id = person.getString("event_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_event_pic_uploaded(event_id);
				}

				if (onS2cEventPicUploadedCallback != null) {
					onS2cEventPicUploadedCallback.on_s2c_event_pic_uploaded(event_id);
				}
			} else if (msg.equals("s2c.user_relations")) {
				if (onS2CPushCallback != null) {
					// The nested event is only parsed when the combined callback is set, since no
					// single-event callback exists for this message.
					JSONObject event = person.getJSONObject("event");
					
					Gson gson = new GsonBuilder().create();
					s2c_user_relations eventItem = null;
					eventItem = gson.fromJson(event.toString(), s2c_user_relations.class);

					if (eventItem == null) {
						return;
					}

					if (onS2CPushCallback != null) {
						onS2CPushCallback.on_s2c_friend_list_changed(eventItem.event_type, eventItem.relation_user, eventItem.relation_type);
					}
				}
			} else if (msg.equals("s2c.req_cam_share")) {
				int new_req_num = person.getInt("new_req_num");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_req_cam_share(new_req_num);
				}
			} else if (msg.equals("s2c.disable_alert_event")) {
				String cam_id = person.getString("cam_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_alert_event(cam_id);
				}
			} else if (msg.equals("s2c.disable_cam_low_power")) {
				String cam_id = person.getString("cam_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_disable_low_power(cam_id);
				}
			} else if (msg.equals("s2c.cam_private_status_changed")) {
				String cam_id = person.getString("cam_id");
				String dev_id = person.getString("dev_id");
				int chl_id = person.getInt("chl_id");
				int status = person.getInt("status");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_cam_private_status_changed(dev_id, cam_id, chl_id, status);
				}
			} else if (msg.equals("s2c.dev_binded_by_another_user")) {
				String dev_id = person.getString("dev_id");
				String bind_user = person.getString("bind_user");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_binded_by_another_user(dev_id, bind_user);
				}
			} else if (msg.equals("s2c.dev_binded")) {
				String dev_id = person.getString("dev_id");

				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_dev_binded(dev_id);
				}
			} else if (msg.equals("s2c.usr_pass_changed")) {
				Gson gson = new GsonBuilder().create();
				s2c_user_pass_changed json = null;
				// The whole message is parsed again, because tag sits at the top level. A null tag
				// is passed on as "".
				json = gson.fromJson(jsonMsg, s2c_user_pass_changed.class);

				if (json.tag == null) {
					json.tag = "";
				}
				if (onS2CPushCallback != null) {
					onS2CPushCallback.on_s2c_usr_pass_changed(json.tag);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
	}

	//===single-event callbacks
	// dev status
	public interface OnS2cDevStatusCallback {
		void on_s2c_dev_status(String dev_id, int status);
	}

	private OnS2cDevStatusCallback onS2cDevStatusCallback = null;

	public void SetOnS2cDevStatusCallback(OnS2cDevStatusCallback cb) {
		onS2cDevStatusCallback = cb;
	}
	
	// dev list changed
	public interface OnS2cDevListChangedCallback {
		void on_s2c_dev_list_changed();
	}

	private OnS2cDevListChangedCallback onS2cDevListChangedCallback = null;

	public void SetOnS2cDevListChangedCallback(OnS2cDevListChangedCallback cb) {
		onS2cDevListChangedCallback = cb;
	}

	// 	s2c_cam_list_changed
	public interface OnS2cCamListChangedCallback {
		void on_s2c_cam_list_changed(int cams_sn);
	}

	private OnS2cCamListChangedCallback onS2cCamListChangedCallback = null;

	public void SetOnS2cCamListChangedCallback(OnS2cCamListChangedCallback cb) {
		onS2cCamListChangedCallback = cb;
	}
	
	// event
	public interface OnS2cEventCallback {
		void on_s2c_event(EventListItem event);
	}

	private OnS2cEventCallback onS2cEventCallback = null;

	public void SetOnS2cEventCallback(OnS2cEventCallback cb) {
		onS2cEventCallback = cb;
	}
	
	// sound
	protected static AudioTrack m_out_trk;
	/**
	 * These are static, as is isPlay below, so every instance shares one track and one play flag.
	 */
	protected static int m_out_buf_size;
	
	private static boolean isPlay = false;
	
	public void startPlayInfo(String info) {
		new PlayInfo(info).start();
	}
	
	/**
	 * Only ends the loop in PlayInfo after its current write returns. Track release happens on the
	 * playing thread.
	 */
	public void stopPlayInfo() {
		isPlay = false;
	}
	
	// plays info as modulated sound until stopPlayInfo is called
	class PlayInfo extends Thread {
		String info;
		/**
		 * 3840 bytes is 1920 16-bit mono samples, about 43.5 ms at 44100 Hz.
		 */
		byte[] outByte = new byte[3840];
		int ret;

		public PlayInfo(String info) {
			this.info = info;
		}

		@Override
		public void run() {
			super.run();
			try {
				m_out_buf_size = AudioTrack.getMinBufferSize(44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				// The buffer is ten times the minimum size, to absorb gaps between modulator
				// reads.
				m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						AudioFormat.CHANNEL_OUT_MONO,
						AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size * 10,
						AudioTrack.MODE_STREAM);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The modulator must be set up and fed before the loop drains it.
			// vvsonicModulatorDelete runs only after the track is released.
			vvsonicModulatorInit();
			ret = vvsonicModulatorModulate(info.getBytes(), info.getBytes().length);
			m_out_trk.setStereoVolume(1, 1);

			m_out_trk.play();
			isPlay = true;
			while (isPlay) {
				ret = vvsonicModulatorGetBuffer(outByte, outByte.length);
				// In stream mode write blocks until the data is queued, so playback paces this
				// loop.
				m_out_trk.write(outByte, 0, ret);
			}
			m_out_trk.stop();
			m_out_trk.release();
			vvsonicModulatorDelete();

		}
	}
	
	/**
	 * Removes every whitespace character. Example: "a b\n" gives "ab". null gives "".
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
		// \s* also matches empty strings, and removing those changes nothing. The \t, \r and \n
		// alternatives are already covered by \s.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(str);
		dest = m.replaceAll("");
		}
		return dest;
		}
}
