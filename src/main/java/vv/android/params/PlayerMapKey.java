/*
 * Identifies a player by a device id string and a channel number.
 */
package vv.android.params;

/**
 * 播放者实例的标识，由设备ID和通道号组成
 */
public class PlayerMapKey {
    public String dev_id;
    public int chl_id;
}
