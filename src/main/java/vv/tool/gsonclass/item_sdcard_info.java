/*
 * Gives a storage card's capacity and its usage as two int fields.
 */
package vv.tool.gsonclass;

public class item_sdcard_info {

	public int		size;	//MB
	public int		use;	//MB used
}
