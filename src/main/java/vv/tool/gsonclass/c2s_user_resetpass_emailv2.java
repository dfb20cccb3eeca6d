/*
 * Request header fields plus an email address and a lang code.
 */
package vv.tool.gsonclass;

public class c2s_user_resetpass_emailv2 {
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	
	public String	email;
	public String 	lang;

}
