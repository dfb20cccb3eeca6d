/*
 * Request header fields plus the new nick value.
 */
package vv.tool.gsonclass;

public class c2s_modify_nick {
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	nick;

}
