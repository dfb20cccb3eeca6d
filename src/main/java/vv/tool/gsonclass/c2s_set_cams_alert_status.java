/*
 * Request pairing one status value with a list of item_cams entries, plus header fields.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_set_cams_alert_status {
	
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public int		status;
	public ArrayList<item_cams> cams;

}
