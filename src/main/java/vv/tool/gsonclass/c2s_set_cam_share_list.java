/*
 * Request sending a list of item_sharelist entries tied to relation_user, plus header fields.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_set_cam_share_list {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	relation_user;
	
	public ArrayList<item_sharelist> shares;
}
