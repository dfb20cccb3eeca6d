/*
 * Callback contract for receiving media by stream id. Video arrives as up to three byte arrays,
 * each with its own line size. Audio arrives as one buffer with an explicit length.
 */
package vv.android.params;

public interface OnLibOnvifMediaStreamFeed {
    void OnVideoStreamFeed(
            int strid,
            int timestamp,
            int width, int height,
            int frame_rate,
            int frame_type,
            int stream_format,
            byte[] data0, int linesize0,
            byte[] data1, int linesize1,
            byte[] data2, int linesize2);

    void OnAudioStreamFeed(
            int strid,
            int timestamp,
            int sample_rate,
            int bit_rate,
            int channels,
            int stream_format,
            byte[] audio_buf,
            int audio_len);
}
