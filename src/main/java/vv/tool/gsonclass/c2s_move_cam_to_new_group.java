/*
 * Request moving move_cam_id into a new group given by new_group_name and new_group_parent.
 */
package vv.tool.gsonclass;

public class c2s_move_cam_to_new_group {

	/*
	
	"move_cam_id": "TNJS112233",
	"new_group_name": "new_group",
	"new_group_parent": "ROOT"

	 */


	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	/**
	 * As a short, sn cannot hold values above 32767.
	 */
	public short		sn;
	public String	move_cam_id;	//camid
	public String	new_group_name;
	public String	new_group_parent;
}
