/*
 * Holds one user name string, its only field.
 */
package vv.tool.gsonclass;

public class user {

	public String	user;
}
