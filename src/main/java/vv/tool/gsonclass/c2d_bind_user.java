/*
 * Bind message fields: session, device identity and login, server address, bind login and ONVIF
 * port.
 */
package vv.tool.gsonclass;

public class c2d_bind_user {
	
	public String	msg;

	public String	sess;

	public String	dev_id;	
	public String	dev_name;	
	public String	dev_user;	
	public String	dev_pass;
	
	public String	svr_addr;
	public String	bind_user;
	public String	bind_pass;

	public int		onvif_port;
}
