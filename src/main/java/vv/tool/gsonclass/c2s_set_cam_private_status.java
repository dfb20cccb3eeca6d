package vv.tool.gsonclass;

public class c2s_set_cam_private_status {
	/*
	{"cam_id": "xxx"
	,"dev_id": "xxx"
	,"status": 1
	}
	 */

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	/**
	 * status below defaults to 0, which cancels private mode.
	 */
	public String	cam_id;
	public String	dev_id;
	public int		status;	//0=cancel private, 1=private
}
