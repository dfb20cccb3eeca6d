/*
 * DisplayChange reads these values once and keeps its own clamped copies, so changing this object
 * later has no effect until it is passed in again.
 */
package vv.playlib.render;

/**
 * Pan and zoom of a plain video view, passed to DisplayChange. scale is the zoom factor (1 shows
 * the whole frame; smaller values are taken as 1). x and y move the picture's centre, in units of
 * half the view's width and height, right and up being positive; getMaxXoffset gives the largest
 * x the current zoom allows, and the same bound holds for y.
 */
public class display_point {
	public float x;
	public float y;
	public float scale = 1.0f;
}
