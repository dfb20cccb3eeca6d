/*
 * A device list reply whose entries are dev_item_sp records.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class s2c_get_dev_list_sp {

	public ArrayList<dev_item_sp> devs;
}
