package vv.tool.gsonclass;

import java.util.ArrayList;

public class dev_item_sp {
	
	/*
		{
            "dev_id": "xxx",
			"vendor": "ka",
            "model": "ipc",
            "name": "Ka camera1",
            "dev_user": "tester",
            "dev_pass": "xxx",    //这个字段服务器不再返回，由于服务器不记录通道用户密码，直接由本地读取
            "channels": [
				"TNJS1233211231212",
				"TNJS21312312321212"
			]
        },
*/
	
	public String	dev_id;
	public String	vendor;
	public String model;
	public String name;
	public String dev_user;
	public String dev_pass;

	/**
	 * Plain channel id strings such as "TNJS1233211231212", not item_channels objects; null if
	 * absent.
	 */
	public ArrayList<String> channels;
	
}
