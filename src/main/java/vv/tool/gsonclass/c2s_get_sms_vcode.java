/*
 * Request sending a mobile number with a checkexist flag, and no user field.
 */
package vv.tool.gsonclass;

public class c2s_get_sms_vcode {

	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	mobile;

	public String	key;

	public int		checkexist;	// 0:不做检测， 1:检测该手机号是否已经注册。

}
