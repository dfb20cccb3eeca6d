package vv.tool.gsonclass;

public class c2s_remove_user_relation {

	/*
	{"app_key": "xxx"
	,"key": "xxx"
	,"msg": "c2s_remove_user_relation"
	,"timestamp": xxx
	,"user": "xxx"
	,"relation_user": "xxx"
	}
	*/

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	
	/**
	 * Unlike c2s_add_user_relation, only relation_user is sent, with no relation_type.
	 */
	public String	relation_user;
	
}
