package vv.tool.gsonclass;

import java.util.ArrayList;

public class cam_item {

	// "id": "TJCY3614624",
	// "state": 1,
	// "ptz": 0,
	// "alert_event": 1,
	// "voicetalk_type": 1,
	// "sensor_num": 2,		//sensor个数
	// "sensor_low_power": 1, //电池sensor低电量
	// "shared": true,
	// "private_status": 1,
	// "name": "xxx",
	// "type": 1,
	// "fisheyetype":0,//取值为l或p时，为全景摄像机,0=正常类型, 1=FishEye2PT

	// "streams": [
	// {
	// "stream_id": 0,
	// "video_codec": 16,
	// "video_bitrate": 200000,
	// "frame_rate": 12,
	// "width": 640,
	// "height": 480,
	// "audio_codec": 136,
	// "sample_rate": 8000,
	// "bit_rate": 16,
	// "audio_chls": 0,
	// "stream_url": "onvif://xxx/media/profile_0",
	// "snapshot_url": "http://xxx/snapshot/channel_1/stream_0"
	// },
	// {
	// "stream_id": 1,
	// "video_codec": 17,
	// "video_bitrate": 100000,
	// "frame_rate": 12,
	// "width": 320,
	// "height": 240,
	// "audio_codec": 137,
	// "sample_rate": 8000,
	// "bit_rate": 16,
	// "audio_chls": 0,
	// "stream_url": "onvif://xxx/media/profile_1",
	// "snapshot_url": "http://xxx/snapshot/channel_1/stream_1"
	// }
	// ]

	public String id;
	public int state;
	public int ptz;
	public int alert_event;
	public int voicetalk_type; 
	/**
	 * alert_status is absent from the sample above, so a parse may leave it 0.
	 */
	public int alert_status;
	public int sensor_num;	//sensor个数 
	public int sensor_low_power;
	public boolean shared;
	public int private_status;
	public String name; 
	public int type;
	public int fisheyetype;
	/**
	 * One stream_item per stream; the sample lists stream_id 0 and 1.
	 */
	public ArrayList<stream_item> streams; 
	public int play_type;
	/**
	 * devid, chlid, pic_sn, dev_user and dev_pass are not server keys; after a parse they stay
	 * null or 0 until local code fills them.
	 */
	public String devid;	//上级的dev_id，非API数据
	public int chlid;		//自己的chl_id，非API数据、缺口设计
	public String pic_sn;	//数据库操作用，非API数据、缺口设计
	public String dev_user;	//数据库操作用，非API数据、缺口设计
	public String dev_pass;	//数据库操作用，非API数据、缺口设计
}
