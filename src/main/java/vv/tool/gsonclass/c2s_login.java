/*
 * Login request: header fields plus numeric system, lang and net type codes and a system version
 * string.
 */
package vv.tool.gsonclass;

public class c2s_login {
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;
	public int		system;
	public String	system_ver;
	public int		lang;
	public int		net_type;

}
