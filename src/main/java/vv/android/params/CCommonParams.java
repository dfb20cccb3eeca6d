/*
 * Pairs a byte array with a length; many onviflib native calls take one.
 */
package vv.android.params;

public class CCommonParams {
    public int len;
    public byte[] data;
}
