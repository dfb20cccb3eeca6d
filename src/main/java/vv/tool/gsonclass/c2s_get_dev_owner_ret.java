/*
 * A reply naming a device's owner by id and nickname strings.
 */
package vv.tool.gsonclass;

public class c2s_get_dev_owner_ret {

	public String	owner_id;
	public String	owner_nick;
}
