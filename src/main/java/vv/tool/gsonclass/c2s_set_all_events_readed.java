package vv.tool.gsonclass;

/**
 * Sends no event ids, only the common header fields.
 */
public class c2s_set_all_events_readed {

	/*
	 	* { "key": "xxx", //user key "app_key": "xxx", "msg":
		 * "c2s_set_all_events_readed", "timestamp": xxx, "user": "xxx@xx.com" }
	 */
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

}
