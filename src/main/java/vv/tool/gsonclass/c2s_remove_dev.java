package vv.tool.gsonclass;

/**
 * Only dev_id is sent beyond the common header fields.
 */
public class c2s_remove_dev {
	/*
	"dev_id": "aaa",
	"user": "xxx",
	*/
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;			//摄像机的device_id
}
