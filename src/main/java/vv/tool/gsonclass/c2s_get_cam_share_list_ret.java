/*
 * A reply holding one list of shares, each an item_sharelist.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_get_cam_share_list_ret {

	public ArrayList<item_sharelist> shares;
}
