package vv.tool.gsonclass;

/**
 * Same fields as c2s_get_dev_list; the sample's msg is c2s_get_dev_list_sp.
 */
public class c2s_get_dev_list_sp {

	//群组列表
	/*
	 * { "key": "xxx", //user key "app_key": "xxx", "msg":
	 * "c2s_get_dev_list_sp", "timestamp": xxx, "user": "xxx@xx.com" }
	 */
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String   pkey_pass;
}
