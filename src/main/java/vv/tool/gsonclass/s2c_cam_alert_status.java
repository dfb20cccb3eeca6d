/*
 * Carries a single int status and no other field.
 */
package vv.tool.gsonclass;

public class s2c_cam_alert_status {

	public int		status;
}
