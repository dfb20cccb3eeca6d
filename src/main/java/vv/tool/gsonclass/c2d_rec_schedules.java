package vv.tool.gsonclass;

public class c2d_rec_schedules {
	/*{
	  "timing_schedule": {
	    "enabled": 0, 
		"width": 1280, 
		"height": 720, 
		"resolution": 1, 
		"rec_time": 10
	  }, 
	  "alert_schedule": {
	    "enabled": 0, 
		"width": 1280, 
		"height": 720, 
		"resolution": 1, 
		"rec_time": 10
	  }
	}*/

	public item_rec_schedule timing_schedule;
	/**
	 * Both schedules share item_rec_schedule; either is null when its key is missing.
	 */
	public item_rec_schedule alert_schedule;
}
