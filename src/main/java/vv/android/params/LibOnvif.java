/*
 * Lazily created, synchronized singleton that on construction fetches the shared onviflib
 * singleton and keeps it in a private field.
 */
package vv.android.params;

import vv.jnilib.onviflib;

public class LibOnvif {
    private onviflib onvif_zxy = null;
    private static LibOnvif instance = null;

    public static synchronized LibOnvif getInstance() {
        if (instance == null) {
            instance = new LibOnvif();
        }
        return instance;
    }
    private LibOnvif() {
        onvif_zxy = onviflib.getInstance();
    }
}
