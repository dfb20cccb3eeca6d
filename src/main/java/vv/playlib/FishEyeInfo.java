/*
 * Holds the fisheye settings, and one instance is shared between a fisheye renderer and its
 * projection, so values set on it are the ones the projection reads.
 */
package vv.playlib;

/**
 * Fisheye lens settings of a camera: the type (0 none, 1 360 degrees, 2 180 degrees) and the
 * offsets of the picture circle inside the frame.
 */
public class FishEyeInfo {
	public int fishType;
	public float main_x1_offsize;
	public float main_x2_offsize;
	public float main_y1_offsize;
	public float main_y2_offsize;
}
