/* Empty stand-in for a camera-side native library that onviflib loads but whose functions the
 * SDK never calls directly. */
int vv_stub_empty_library;
