/*
 * Three URL strings: for client access, for devices and for events.
 */
package vv.tool.gsonclass;

public class s2c_get_access_url {

	public String	client_access_url;
	public String	client_device_url;
	public String	client_event_url;
}
