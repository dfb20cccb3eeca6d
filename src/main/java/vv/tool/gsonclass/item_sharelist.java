/*
 * One shared camera, named by its device id and camera id.
 */
package vv.tool.gsonclass;

public class item_sharelist {

	public String	dev_id;
	public String	cam_id;
}
