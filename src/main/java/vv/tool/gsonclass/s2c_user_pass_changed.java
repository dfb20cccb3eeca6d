/*
 * Carries one tag string and no other field.
 */
package vv.tool.gsonclass;

public class s2c_user_pass_changed {

	public String	tag;
}
