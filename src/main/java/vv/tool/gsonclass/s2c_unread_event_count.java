/*
 * Carries the number of unread events as one int.
 */
package vv.tool.gsonclass;

public class s2c_unread_event_count {

	public int		unread_count;
}
