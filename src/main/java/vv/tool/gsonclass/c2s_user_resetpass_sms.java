package vv.tool.gsonclass;

public class c2s_user_resetpass_sms {

	/*
	{"app_key": "xxx"
	,"key": "xxx"
	,"msg": "c2s_user_resetpass_sms"
	,"mobile": "+86 xxxx"
	,"pass": "xxx"
	,"vcode": "xxx"
	,"timestamp": 18840238493
	}
	*/

	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	key;
	
	/**
	 * No user field; the account is named by mobile, e.g. "+86 xxxx".
	 */
	public String	mobile;
	public String	vcode;
	public String	pass;

}
