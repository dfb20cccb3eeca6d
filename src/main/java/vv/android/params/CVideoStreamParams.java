/*
 * Describes one video frame: format, type, size, rate, timestamps and three line sizes.
 */
package vv.android.params;

public class CVideoStreamParams {
    public int stream_format;
    public int frame_type;
    public int width, height;// width, height.
    public int frame_rate;
    public int timestamp;
    public int datetime;
    public int linesize0, linesize1, linesize2;
}
