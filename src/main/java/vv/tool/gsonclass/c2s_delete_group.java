package vv.tool.gsonclass;

public class c2s_delete_group {

	/*
	 * { "app_key": "xxx", "key": "xxx", "msg": "c2s_delete_group", 
	 * "timestamp": xxx, "user": "xxx", "group_id": "xxx_001" }
	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	/**
	 * Takes an id like "xxx_001", not the group's display name.
	 */
	public String	group_id;

}
