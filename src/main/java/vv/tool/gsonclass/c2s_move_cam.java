/*
 * Request moving cam_id under to_group_id, with a short sn and a type code.
 */
package vv.tool.gsonclass;

public class c2s_move_cam {
	/*
	  "to_group_id": "xxx_001"
	 */


	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	public String	to_group_id;
	public String	cam_id;
	public int		type;	//1=cam, 2=dev
}
