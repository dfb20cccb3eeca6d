/*
 * Request header fields plus sess and vcode, with no email field, unlike
 * c2s_user_resetpass_emailv2.
 */
package vv.tool.gsonclass;

public class c2s_user_resetpass_email {

	// web , 不提供，所有邮件的处理使用相同的地址。
	//APP端因为邮件的URL是自定义，各个APP也是不同的地址，所以需要使用对应APP端的地址。
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	
	public String	sess;
	public String	vcode;

}
