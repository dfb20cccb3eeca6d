/*
 * Carries the login fields: app key, username, password, app pass and a v string.
 */
package vv.tool.c2sgsonclass;

public class LoginBean {

	public String 		app_key;
	public String 		username;
	public String 		password;
	public String		app_pass;
	public String		v;

}
