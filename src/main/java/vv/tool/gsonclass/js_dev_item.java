/*
 * One device record: its id, vendor, model and name, the login user and pass, and its channel
 * strings.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class js_dev_item {

	// keys as in the sample of dev_item_sp
	public String	dev_id;
	public String	vendor;
	public String	model;
	public String	name;
	public String	dev_user;
	public String	dev_pass;
	public ArrayList<String> channels;
}
