package vv.tool.gsonclass;

public class c2s_add_user_relation {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	
	/**
	 * relation_type below defaults to 0, which matches none of 1–3.
	 */
	public String	relation_user;
	
	/*
	 * 1:on the way（等待对方同意），Y->X
	 * 2:wait for confirm（等待自己同意）  X->Y
	 * 3:good friend（好友）      X->Y && Y->X
	 */

	public int		relation_type;

}
