/*
 * Wraps one list of UUID strings, the message's only field.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2d_setPreConnectUUID {

	public ArrayList<String> uuids;
}
