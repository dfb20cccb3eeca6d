/*
 * Holds two short values, one for cams and one for devs.
 */
package vv.tool.gsonclass;

public class s2c_get_list_sp_sn {

	public short		cams_sn;
	public short		devs_sn;
}
