/*
 * Holds a reply's api name, numeric code and message text, with no methods.
 */
package vv.tool.c2sgsonclass;

public class HTTPSRet {
	public String 		api;
	public int 			code;
	public String 		msg;
}
