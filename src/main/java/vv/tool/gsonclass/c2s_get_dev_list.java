/*
 * Request header fields plus pkey_pass, the same shape as c2s_get_cam_list.
 */
package vv.tool.gsonclass;

public class c2s_get_dev_list {
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String   pkey_pass;
}
