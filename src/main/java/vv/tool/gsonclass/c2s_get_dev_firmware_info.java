/*
 * Request header fields plus the dev_id whose firmware info is asked for.
 */
package vv.tool.gsonclass;

public class c2s_get_dev_firmware_info {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String	dev_id;
}
