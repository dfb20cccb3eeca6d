/*
 * Request header fields plus the single dev_id it asks about.
 */
package vv.tool.gsonclass;

public class c2s_get_dev_owner {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String	dev_id;
}
