package vv.tool.gsonclass;

public class c2s_get_cam_event_list {
	/*
	 * { "user": "xxx@xxx.com", "key": "xxx", "msg": "c2s_get_cam_event_list",
	 * "timestamp": xxx, "app_key": "xxx", "event_id": "123456789", "items_count":
	 * 10, "cam_id": "TNJS112233" }
	 */
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	event_id;
	/**
	 * Page size; the sample asks for 10, and an unset value is 0.
	 */
	public int		items_count;
	public String	cam_id;
}
