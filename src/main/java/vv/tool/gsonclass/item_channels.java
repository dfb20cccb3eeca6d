package vv.tool.gsonclass;

import java.util.ArrayList;

/**
 * One channel; streams and ptz are lists, so a channel can carry several of each.
 */
public class item_channels {

	//	"chl_id": 1,
	//	"voicetalk_type": 2,
	//	"streams": [
	//					{
	//						"stream_id": 0,
	//						"video_codec": 16,
	//						"video_bitrate": 200000,
	//						"frame_rate": 15,
	//						"width": 1920,
	//						"height": 1080,
	//						"audio_codec": 137,
	//						"sample_rate": 8000,
	//						"bit_rate": 16,
	//						"audio_chls": 0,
	//						"stream_url": "onvif://xxx",
	//						"snapshot_url": "http://xxx/snapshot/channel_1/stream_0"
	//					},
	//	 ],
	//	"ptz": [
	//			{
	//			  ptz structure
	//			},
	//	 ]


	public int chl_id;
	public int voicetalk_type;
	/**
	 * event_enabled is absent from the sample, so a parse may leave it 0.
	 */
	public int event_enabled;
	public ArrayList<item_streams> streams;
	public ArrayList<item_ptz> ptz;

	/**
	 * One entry per stream_id; the sample's stream 0 is 1920x1080 at 15 fps.
	 */
	public class item_streams {
		public int stream_id;
		public int video_codec;
		public int video_bitrate;
		public int frame_rate;
		public int width;
		public int height;
		public int audio_codec;
		public int sample_rate;
		public int bit_rate;
		public int audio_chls;
		public String stream_url;
		public String snapshot_url;
	}

	public class item_ptz {

		/* ptz structure
			{
			"home": true,
			"presets": 8,
			"absolute_pan_tilt": {"xmim" : -1.0, "xmax" : 1.0, "ymin" : -1.0, "ymax" : 1.0},
			"relative_pan_tilt": {"xmim" : -1.0, "xmax" : 1.0, "ymin" : -1.0, "ymax" : 1.0},
			"continuous_pan_tilt": {"xmim" : -1.0, "xmax" : 1.0, "ymin" : -1.0, "ymax" : 1.0},
			"absolute_zoom": {"min": 0.0, "max": 1.0},
			"relative_zoom": {"min": 0.0, "max": 1.0},
			"continuous_zoom": {"min": 0.0, "max": 1.0},
			"pan_tilt_speed": {"min": 0.0, "max": 1.0, "pan_d": 1000, "tilt_d": 1000},
			"zoom_speed": {"min": 0.0, "max": 1.0, "zoom_d": 1000},
			"timeout": {"min": 1000, "max": 60000, "timeout_d": 1000}
			}
		 */

		public boolean home;
		public int presets;

		public item_pan absolute_pan_tilt;
		public item_pan relative_pan_tilt;
		public item_pan continuous_pan_tilt;

		public item_zoom absolute_zoom;
		public item_zoom relative_zoom;
		public item_zoom continuous_zoom;

		public item_tilt_speed pan_tilt_speed;
		public item_zoom_speed zoom_speed;
		public item_timeout timeout;

		class item_pan {
			public float xmin;
			public float xmax;
			public float ymin;
			public float ymax;
		}

		class item_zoom {
			public float min;
			public float max;
		}
		class item_tilt_speed {
			public float min;
			public float max;
			public int pan_d;
			public int tilt_d;
		}

		class item_zoom_speed {
			public float min;
			public float max;
			public int zoom_d;
		}

		/**
		 * The sample timeout range is 1000 to 60000, with timeout_d 1000 inside it.
		 */
		class item_timeout {
			public int min;
			public int max;
			public int timeout_d;
		}

	}

}
