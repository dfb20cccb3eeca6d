package vv.tool.gsonclass;

public class c2s_modify_user_relation {

	/*
	{"app_key": "xxx"
	,"key": "xxx"
	,"msg": "c2s_modify_user_relation"
	,"timestamp": xxx
	,"user": "xxx"
	,"relation_user": "xxx"
	,"relation_type": x // 4:blacklist 5:cancel blacklist 
	,"memo": "by blacklist"
	}
	*/

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	
	public String	relation_user;
	
	public int 		relation_type;	//4:blacklist, 5:cancel blacklist

	/**
	 * relation_type left unset is 0, neither 4 nor 5; memo is free text, e.g. "by blacklist".
	 */
	public String	memo;

}
