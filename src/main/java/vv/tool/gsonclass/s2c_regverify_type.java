/*
 * Carries one int, type, as its only field.
 */
package vv.tool.gsonclass;

public class s2c_regverify_type {

	public int		type;
}
