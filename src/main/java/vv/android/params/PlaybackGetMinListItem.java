/*
 * Holds one recording range as start and end minute integers.
 */
package vv.android.params;

/**
 * Onvif 回放分钟级录像列表参数
 */
public class PlaybackGetMinListItem {
    public int start_min;
    public int end_min;
}
