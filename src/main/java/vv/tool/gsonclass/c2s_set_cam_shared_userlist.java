/*
 * Request sending a user list for one camera, picked by cam_id and dev_id, plus header fields.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_set_cam_shared_userlist {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	cam_id;
	public String	dev_id;
	
	public ArrayList<user> users;
}
