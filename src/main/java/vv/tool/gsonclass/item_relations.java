/*
 * One relation: the related user, an int type and a memo.
 */
package vv.tool.gsonclass;

public class item_relations {

	public String	relation_user;
	public int		relation_type;
	public String	memo;
}
