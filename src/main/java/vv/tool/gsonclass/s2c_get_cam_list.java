/*
 * A camera list reply: cams plus groups, as lists of cam_item and group_item.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class s2c_get_cam_list {

	public ArrayList<cam_item> cams;
	public ArrayList<group_item> groups;
}
