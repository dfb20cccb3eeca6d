/*
 * Request header fields plus the new email value.
 */
package vv.tool.gsonclass;

public class c2s_modify_email {
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	email;
}
