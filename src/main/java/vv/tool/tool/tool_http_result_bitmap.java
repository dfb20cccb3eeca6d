/*
 * Holds the status and the decoded picture from tool_http; bm stays null unless the status is 200.
 */
package vv.tool.tool;

import android.graphics.Bitmap;

public class tool_http_result_bitmap {
	public int result;
	public Bitmap bm;
}
