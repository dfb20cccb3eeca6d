/*
 * Request carrying sess in place of user, with app key, msg, timestamp and key.
 */
package vv.tool.gsonclass;

public class c2s_get_pic_vcode {

	public String	app_key;
	public String		msg;
	public long		timestamp;

	public String	sess;

	public String	key;

}
