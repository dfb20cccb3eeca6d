/*
 * One share request: its id, the user, the device id and a memo.
 */
package vv.tool.gsonclass;

public class item_share_reqs {

	public String	req_id;		//请求ID, answered by c2s_reponse_cam_share
	public String	user;
	public String	dev_id;
	public String	memo;
}
