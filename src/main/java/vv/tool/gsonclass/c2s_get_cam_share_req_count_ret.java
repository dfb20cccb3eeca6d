/*
 * A reply carrying only a count of share requests, as an int.
 */
package vv.tool.gsonclass;

public class c2s_get_cam_share_req_count_ret {

	public int		share_req_count;
}
