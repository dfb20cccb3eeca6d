/*
 * Request made only of app key, msg, timestamp, user and key.
 */
package vv.tool.gsonclass;

public class c2s_get_cam_share_req_list {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
}
