/*
 * Request answering one share request by its id with a cmd code, plus header fields.
 */
package vv.tool.gsonclass;

public class c2s_reponse_cam_share {


	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;		//用户

	public String	key;

	public String	req_id;		//请求ID
	public int 		cmd;	//0:accept 1:deny
}
