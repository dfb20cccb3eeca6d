/*
 * One sensor: its channel, id, name, preset and an is_alarm int.
 */
package vv.tool.gsonclass;

public class item_sensorinfo {

	public int		chl_id;
	public String	sensor_id;
	public String	name;
	public int		preset;
	public int		is_alarm;
}
