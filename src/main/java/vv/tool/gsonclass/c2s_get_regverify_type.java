package vv.tool.gsonclass;

/**
 * No user field; this matches the sample, which has only four keys.
 */
public class c2s_get_regverify_type {
	/*
	{"app_key": "xxx"
	,"key": "xxx"
	,"msg": "c2s_get_regverify_type"
	,"timestamp": xxx
	}
	*/
	public String	app_key;
	public String	msg;
	public long		timestamp;

	public String	key;
}
