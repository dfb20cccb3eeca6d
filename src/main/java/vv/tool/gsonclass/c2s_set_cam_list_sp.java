package vv.tool.gsonclass;

public class c2s_set_cam_list_sp {

	//群组列表
	/*
	 * { "key": "xxx", //user key "app_key": "xxx", "msg":
	 * "c2s_set_cam_list_sp", "timestamp": xxx, "user": "xxx@xx.com" }
	 */
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	/**
	 * content travels as one string field, not as nested JSON.
	 */
	public String   content;
}
