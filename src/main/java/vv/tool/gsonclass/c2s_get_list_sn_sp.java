package vv.tool.gsonclass;

/*
 { 
	"user": "xxx",
    "key": "xxx",           //user key
    "msg": "c2s_get_list_sn_sp",
    "app_key":"xxx"
    "timestamp": 1410760728671
}
 */
public class c2s_get_list_sn_sp {
	/**
	 * Field names must match the sample keys above; key order does not matter.
	 */
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

}
