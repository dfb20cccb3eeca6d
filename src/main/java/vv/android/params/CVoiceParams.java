package vv.android.params;

/**
 * Filled through voicetalkgetparam; buffsize caps each voicetalksend packet.
 */
public class CVoiceParams {
    public int codec;		//编码
    public int bitrate;		//比特率
    public int channels;	//声道数
    public int samplerate;	//采样率
    public int buffsize;	//每次发送最大包长度
}
