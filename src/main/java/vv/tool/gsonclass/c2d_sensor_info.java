/*
 * Wraps one list of sensors, each entry an item_sensorinfo.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2d_sensor_info {

	public ArrayList<item_sensorinfo> sensors;
}
