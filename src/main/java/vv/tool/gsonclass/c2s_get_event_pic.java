/*
 * Request header fields plus the event_id of one event.
 */
package vv.tool.gsonclass;

public class c2s_get_event_pic {

	public String	app_key;
	public String		msg;
	public long		timestamp;
	public String	user;

	public String	key;

	public String	event_id;
}
