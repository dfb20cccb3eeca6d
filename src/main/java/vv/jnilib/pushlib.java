/*
 * Java binding for the native push client: the library loads when the class is first initialised,
 * so the first getInstance or getID call triggers it. If the library is missing, that first use
 * fails with an UnsatisfiedLinkError.
 */
package vv.jnilib;

import android.content.Context;

/**
 * Java side of the native push client library; renaming this class, its package or a native
 * method breaks the native binding.
 */
public class pushlib {
    private static pushlib instance = null;

    /**
     * The instance carries no state of its own; the native methods below are called through it.
     */
    public static synchronized pushlib getInstance() {
        if (instance == null) {
            instance = new pushlib();
        }
        return instance;
    }

    /**
     * The push client's id of this device, or null when it has none.
     */
    public static native String getID(Context context);

    public native int pushInit(String svr_ip, int svr_port, int timeout, String client_id, String user,
            String lang, String push_key, String push_pass, int hb_interval);

    public native int pushUninit();

    public native int pushTouchHb();

    static {
        // Runs once, at class initialisation, before any native method can be called.
        System.loadLibrary("vvpush");
    }
}
