/*
 * Reply carrying a result code and a list of item_c2devents entries.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2d_events {
	public int	res;		//0:成功, 1:失败
	public ArrayList<item_c2devents> events;
}
