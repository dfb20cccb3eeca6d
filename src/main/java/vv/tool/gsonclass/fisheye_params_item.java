/*
 * Serializable holder of four int edge values t, r, b and l.
 */
package vv.tool.gsonclass;

import java.io.Serializable;

public class fisheye_params_item implements Serializable {

	/**
	 * 四个左右方位以像素为单位
	 */
	public int t,r,b,l;

}
