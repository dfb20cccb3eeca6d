/*
 * An alarm setting: the on/off flag plus an int sensitivity.
 */
package vv.tool.gsonclass;

public class item_alarm_cfg {

	public int		enabled;		//0=off, 1=on
	public int		sensitivity;
}
