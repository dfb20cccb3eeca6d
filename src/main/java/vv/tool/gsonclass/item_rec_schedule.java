/*
 * Recording settings as ints: an enabled flag, width and height, resolution and rec_time.
 */
package vv.tool.gsonclass;

public class item_rec_schedule {

	public int		enabled;
	public int		width;
	public int		height;
	public int		resolution;
	public int		rec_time;
}
