/*
 * Request giving cam_id the new cam_name, with a short sn beside the header fields.
 */
package vv.tool.gsonclass;

public class c2s_rename_cam {
	/*
	 "cam_name": "xxx's camera2",

	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public short		sn;
	public String	cam_name;
	public String	cam_id;
}
