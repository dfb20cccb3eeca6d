/*
 * A reply listing users, each a user holding one name string.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_get_cam_shared_userlist_ret {

	public ArrayList<user> users;
}
