/*
 * Request header fields plus the dev_id asked about and a memo string.
 */
package vv.tool.gsonclass;

public class c2s_req_dev_share {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;		//摄像机的device_id
	public String	memo;
}
