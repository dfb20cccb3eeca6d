/*
 * A reply carrying the group_id string of a new group.
 */
package vv.tool.gsonclass;

public class s2c_new_group {

	public String	group_id;
}
