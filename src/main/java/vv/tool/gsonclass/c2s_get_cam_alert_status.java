/*
 * Request header fields plus dev_id and cam_id selecting one camera.
 */
package vv.tool.gsonclass;

public class c2s_get_cam_alert_status {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;
	public String	cam_id;	
}
