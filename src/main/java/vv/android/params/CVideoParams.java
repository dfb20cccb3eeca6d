package vv.android.params;

/**
 * Plain holder of per-stream video settings, keyed by strid.
 */
public class CVideoParams {
    public int strid;       //通道ID
    public int codec_type;
    public int width;       //视频的宽
    public int height;      //视频的高
    public int frame_rate;  //帧率
    public int bit_rate;    //比特率
}
