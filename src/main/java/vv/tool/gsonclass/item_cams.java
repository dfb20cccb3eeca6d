/*
 * Names one camera by its device id and camera id strings.
 */
package vv.tool.gsonclass;

public class item_cams {

	public String	dev_id;
	public String	cam_id;
}
