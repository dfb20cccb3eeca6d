/*
 * A camera list reply holding only cam_item entries and no groups.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class s2c_get_cam_list_sp {

	public ArrayList<cam_item> cams;
}
