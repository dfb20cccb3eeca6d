/*
 * A reply holding a list of relations, each an item_relations.
 */
package vv.tool.gsonclass;

import java.util.ArrayList;

public class c2s_get_user_relations_ret {

	public ArrayList<item_relations> relations;
}
