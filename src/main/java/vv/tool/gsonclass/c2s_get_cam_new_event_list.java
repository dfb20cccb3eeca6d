package vv.tool.gsonclass;

public class c2s_get_cam_new_event_list {

	/*
	 *  "key": "xxx",
	    "app_key": "xxx",
	    "msg": "c2s_get_cam_event_list",
	    "cam_id": "xxxxx",
	    "timestamp": xxx,
	    "user": "xxx",
	    "event_id": "xxxx"
	 */
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	cam_id;
	/**
	 * Unlike c2s_get_cam_event_list, no items_count is sent with this request.
	 */
	public String	event_id;

}
