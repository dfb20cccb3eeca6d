/*
 * Request carrying sess in place of user, the same fields as c2s_get_pic_vcode.
 */
package vv.tool.gsonclass;

public class c2s_get_vcode {

	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	sess;

	public String	key;

}
