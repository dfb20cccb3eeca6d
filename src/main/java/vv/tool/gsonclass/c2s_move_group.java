/*
 * Request moving group_id under to_group_id, with a short sn beside the header fields.
 */
package vv.tool.gsonclass;

public class c2s_move_group {
	/*
	 *
	  "to_group_id": "xxx_002"

	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	public String	to_group_id;
	public String	group_id;
}
