package vv.tool.gsonclass;

public class c2s_get_usrinfo_by_mobile_ret {

	/*
{ 
	"email": "xxx",
	"username": "xxx"
}
	 */
	public String	username;
	/**
	 * Either field stays null when the reply omits its key.
	 */
	public String	email;
	
}
