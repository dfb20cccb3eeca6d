/*
 * Request header fields plus an event_id, with no items_count field.
 */
package vv.tool.gsonclass;

public class c2s_get_new_event_list {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	event_id;
}
