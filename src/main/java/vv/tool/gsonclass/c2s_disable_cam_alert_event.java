/*
 * Request with app key, msg, timestamp, user and key, plus a dev_id and cam_id.
 */
package vv.tool.gsonclass;

public class c2s_disable_cam_alert_event {
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;
	
	public String	cam_id;

}
