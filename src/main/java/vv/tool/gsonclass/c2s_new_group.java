/*
 * Request naming a group_name to be placed under to_group_id, with a short sn.
 */
package vv.tool.gsonclass;

public class c2s_new_group {
	/*

	  "group_name": "新建分组32",
	  "to_group_id": "ROOT"

	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	public String	group_name;
	public String	to_group_id;
}
