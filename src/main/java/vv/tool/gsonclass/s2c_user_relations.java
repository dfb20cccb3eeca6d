/*
 * A relation event: the event type, the related user and the relation type.
 */
package vv.tool.gsonclass;

public class s2c_user_relations {

	public int		event_type;
	public String	relation_user;
	public int		relation_type;
}
