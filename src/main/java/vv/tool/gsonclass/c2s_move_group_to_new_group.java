package vv.tool.gsonclass;

public class c2s_move_group_to_new_group {

	/*
	 * { "key": "xxx", "app_key": "xxx", "msg": "c2s_move_group_to_new_group",
	 * "timestamp": xxx, "user": "xxx", 
	 * 
	 * "move_group_id": "xxx", //要移动的group_id "new_group_name": "new_group",
	 * "new_group_parent": "ROOT" }
	 */


	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;	
	/**
	 * The existing group to move, per the sample note; new_group_parent takes a group id such as
	 * "ROOT".
	 */
	public String	move_group_id;
	public String	new_group_name;
	public String	new_group_parent;
}
