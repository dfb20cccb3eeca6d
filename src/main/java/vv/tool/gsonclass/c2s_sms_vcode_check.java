/*
 * Request pairing a mobile number with a vcode; it has no user field.
 */
package vv.tool.gsonclass;

public class c2s_sms_vcode_check {
	
	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	mobile;

	public String	key;

	public String   vcode;
}
