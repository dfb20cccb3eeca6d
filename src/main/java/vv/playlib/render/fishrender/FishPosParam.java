/*
 * Holds plain values with no behaviour; the fields are read and written directly.
 */
package vv.playlib.render.fishrender;

/**
 * A snapshot of a fisheye camera: rotations about x and z in degrees, and the eye's z position.
 */
public class FishPosParam {
    public float Angle_x;
    public float Angle_z;
    public float eyez_pos;
}
