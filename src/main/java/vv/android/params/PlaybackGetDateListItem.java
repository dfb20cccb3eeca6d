/*
 * Holds one playback date range as start and end day integers.
 */
package vv.android.params;

public class PlaybackGetDateListItem {
    public int start_day;
    public int end_day;
}
