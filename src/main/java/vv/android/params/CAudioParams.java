package vv.android.params;

/**
 * Passed to the native audio frame calls; all fields are plain public ints.
 */
public class CAudioParams {
    public int sample_rate;		//采样率
    public int channels;		//声道数
    public int bit_rate;        //位宽
    public int timestamp;       //时间戳
    public int stream_format;   //音频格式
    public int len;             //每次读取到的音频数据长度（byte[]）
}
