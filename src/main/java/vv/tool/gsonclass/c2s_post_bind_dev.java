package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_post_bind_dev {
	/*
	"dev_id": "xxx",
	"dev_user": "admin",
	"dev_pass": "admin",
	"channels": [
      {
        "chl_id": 1,
        "voicetalk_type": 2
      },
      {
        "chl_id": 2,
        "voicetalk_type": 2
      },
    ]
*/
	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	dev_id;			//摄像机的device_id
	public String	dev_user;		//摄像机的user
	public String	dev_pass;		//摄像机的pass
	public String   model;
	public String   firmware;
	/**
	 * One item_channels per channel, keyed by chl_id starting at 1; model and firmware are absent
	 * from the sample above.
	 */
	public ArrayList<item_channels> channels;
}
