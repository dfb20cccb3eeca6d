/*
 * Registration request: header fields plus pass, vcode and sess, and profile fields nick, email
 * and mobile.
 */
package vv.tool.gsonclass;

public class c2s_user_regist {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String	pass;
	public String	vcode;
	public String	sess;

	public String	nick;
	public String	email;
	public String	mobile;
}
