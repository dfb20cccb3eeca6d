package vv.tool.gsonclass;

public class c2s_get_event_list {

	/*
	 * {
	    "key": "xxx",
	    "timestamp": xxx,
	    "msg": "c2s_get_event_list",
	    "app_key":"xxx",
	    "user":"xxx",
	    "event_id":"123456789",
	    "items_count":10
	}
	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	event_id;		//传""，空，不存在，表示取最新的数据
	/**
	 * Page size; the sample asks for 10. Unset, it is sent as 0.
	 */
	public int		items_count;
}
