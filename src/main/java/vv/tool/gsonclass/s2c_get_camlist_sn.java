/*
 * Holds one short field, sn, as its only member.
 */
package vv.tool.gsonclass;

public class s2c_get_camlist_sn {

	public short		sn;
}
