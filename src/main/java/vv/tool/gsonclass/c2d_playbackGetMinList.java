/*
 * Reply with a result code and a mininfo string listing minutes and minute ranges.
 */
package vv.tool.gsonclass;

public class c2d_playbackGetMinList {
	/*
	 * {
  "res": 0,                         //0:成功,   1:失败
  "mininfo": "201506030211-201506030212, 201506030215, 201506030220, 201506030230-20150603024"
}
	 */
	public int	res;
	public String mininfo;
}
