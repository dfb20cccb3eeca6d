package vv.tool.gsonclass;

public class EventListItem {
	/*
	"event_id": "TNJS9C203A420D60",                     //信息ID
	"event_type": 1,                                //1:用户信息, 2:告警信息, 3:设备状态, 4:系统信息
	"event_important": 1,                               //信息重要程度
	"time": 1410476501307,              //记录的时间
	"memo": "",
	"title": "",
	"cam_id": "aa",
	"cam_name": "xxx",
	"event_pic_id": "xxx",

	"rec_duration": 5,  //event对应的录像长度(秒), 0表示没有录像返回为0，大于0表示有录像，并且返回录像时长
	"readed": false,

	"sensor_id": "TNJS_122_1",
	"sensor_info": "TNJS_sensor1",
	"sensor_name": "TNJS_sensor1",
	"sensor_status": 1,
 */
	public String event_id;
	/**
	 * 0 is outside the listed 1–4, so it marks a type that was never set.
	 */
	public int event_type;
	public int event_important;
	/**
	 * long because sample values like 1410476501307 exceed the int limit of 2147483647.
	 */
	public long time;
	public String memo;
	public String title;
	public String cam_id;
	public String cam_name;
	public String event_pic_id;
	public int rec_duration;	
	public boolean readed;
	
	public String sensor_id;
	public String sensor_info;
	public String sensor_name;
	public int sensor_status;
	
	/**
	 * Null when the key is absent; check it before reading the sides.
	 */
	public fisheye_params_item fisheye_params;
	public int fisheyetype;	//0=正常类型, 1=FishEye2PT
}
