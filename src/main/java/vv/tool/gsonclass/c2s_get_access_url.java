/*
 * Request made only of app key, msg, timestamp, user and key.
 */
package vv.tool.gsonclass;

public class c2s_get_access_url {
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

}
