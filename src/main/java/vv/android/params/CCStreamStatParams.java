package vv.android.params;

/**
 * Passed to playerGetStreamStat; total is long, so it can hold counts beyond int range.
 */
public class CCStreamStatParams {
    public int curr;  //当前
    public int avg;	  //平均
    public long total; //总计
}
