package vv.tool.gsonclass;

public class c2d_playbackGetDateList {
	/*
	 * {
  "res": 0,                         //0:成功,   1:失败
  "dateinfo": "20150106-20150107, 20150109"
}
	 */
	public int	res;		//0:成功, 1:失败
	/**
	 * Comma-separated days or day ranges; "20150106-20150107, 20150109" covers three days.
	 */
	public String dateinfo;
}
