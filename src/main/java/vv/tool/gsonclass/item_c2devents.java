/*
 * One entry of a c2d_events list, tying an event id and long time to a channel, snapshot and
 * recording.
 */
package vv.tool.gsonclass;

public class item_c2devents {
	public String	event_id;
	public long		event_time;
	public int		event_type;
	public int		chl_id;		//1-n
	public int		snap;		//1=有截图
	public int		rec_sec;	//0=没有，非0：有录像时长。
	public String	name;		//通道名称，可以为空,或者通道名称+时间ID
}
