/*
 * Request giving group_id the new group_name, with a short sn beside the header fields.
 */
package vv.tool.gsonclass;

public class c2s_rename_group {
	/*
	 * "group_id": "ROOT", "group_name": "ROOT",
	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	public String	group_id;
	public String	group_name;
}
