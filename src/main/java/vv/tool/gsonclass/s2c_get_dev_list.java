/*
 * A device list reply whose entries are js_dev_item records.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class s2c_get_dev_list {

	public ArrayList<js_dev_item> devs;
}
