/*
 * Request header fields plus a pkey_pass string beside key.
 */
package vv.tool.gsonclass;

public class c2s_get_cam_list {
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String   pkey_pass;

}
