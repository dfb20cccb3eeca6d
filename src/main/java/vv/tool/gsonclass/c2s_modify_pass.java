package vv.tool.gsonclass;

public class c2s_modify_pass {
	/* { "app_key": "zzz", "key": "xxx", "msg": "c2s_modify_pass",
	 * "pass": "xxx", "tag": "",
	 * 修改的用户名，对于URS用户，这里必须是小写的用户名，否则不能修改密码
	 * WEB端因为只有登录的情况下才会修改密码，所以只要传递当前登录的用户就可以了
	 * APP端，对于URS用户，需要先调用C2S命令c2s_get_usrinfo来获取用户名，再传递小写的用户名就可以了 
	 * 对于普通用户，则直接使用当前登录的用户名就可以了，直接用来改密码 "user": "xxx",
	 * 用来区分请求来源，不同来源有不同的邮件， 0:default, 1:web, 2:ipad, 3:putar; URS:web端请求传1，APP端请求传2
	 * 非URS用户，这里传0就可以。 "timestamp": 1410060198433 } */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	pass;
	/**
	 * A String, so the source code from the note above is sent as text, e.g. "1" for web.
	 */
	public String	tag;

}
