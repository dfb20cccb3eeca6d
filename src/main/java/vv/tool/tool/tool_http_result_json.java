/*
 * Holds the status from tool_http, which is -1 if the request was not sent, and the body as text
 * or null.
 */
package vv.tool.tool;

public class tool_http_result_json {
	public int result;
	public String jsonstr;
}
