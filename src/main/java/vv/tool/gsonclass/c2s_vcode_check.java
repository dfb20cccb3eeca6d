package vv.tool.gsonclass;

public class c2s_vcode_check {
	/*
	 { "app_key": "xxx", "key": "xxx",
	  "msg": "c2s_vcode_check",
	  "timestamp": 1410769328823,
	  "vcode": "xxx",
	  "sess": "xxx" 
    }
	 */
	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	sess;

	public String	key;

	/**
	 * Sent with sess above; the sample carries both keys.
	 */
	public String	vcode;

}
