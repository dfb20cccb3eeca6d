/*
 * Request keyed by mobile number in place of user, plus app key, msg, timestamp and key.
 */
package vv.tool.gsonclass;

public class c2s_get_usrinfo_by_mobile {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	mobile;	//手机号码格式: "+86xxxxxxxxxxx"

	public String	key;
	
}
