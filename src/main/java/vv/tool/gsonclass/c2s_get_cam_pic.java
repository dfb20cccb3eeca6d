/*
 * Request header fields plus the single cam_id it asks about.
 */
package vv.tool.gsonclass;

public class c2s_get_cam_pic {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public String	cam_id;
}
