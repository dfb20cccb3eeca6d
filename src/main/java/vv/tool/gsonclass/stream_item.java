/*
 * Describes one stream: its id, video codec, bitrate, frame rate and size, audio format, and
 * stream and snapshot URLs.
 */
package vv.tool.gsonclass;

public class stream_item {

	public int		stream_id;
	public int		video_codec;
	public int		video_bitrate;
	public int		frame_rate;
	public int		width;
	public int		height;
	public int		audio_codec;
	public int		sample_rate;
	public int		bit_rate;
	public int		audio_chls;
	public String	stream_url;
	public String	snapshot_url;
}
