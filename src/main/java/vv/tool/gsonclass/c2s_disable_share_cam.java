/*
 * Request with the same header fields plus a dev_id and cam_id.
 */
package vv.tool.gsonclass;

public class c2s_disable_share_cam {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;
	
	public String	cam_id;

}
