/*
 * Shared state of the native stand-in of the camera client library (libvvonvif_cli): the
 * simulated cameras read from stubs/native/cameras.conf, the connections opened to them, and the
 * message upcall into vv.jnilib.onviflib.OnClientCallback.
 */
#ifndef VV_STUB_H
#define VV_STUB_H

#include <jni.h>
#include <stddef.h>

#define STUB_MAX_KEYS 64

typedef struct stub_camera {
	char id[64];
	int nkeys;
	char *keys[STUB_MAX_KEYS];
	char *values[STUB_MAX_KEYS];
} stub_camera;

/* Cameras: the settings file is $VV_STUB_CAMERAS or stubs/native/cameras.conf. */
int stub_camera_count(void);
stub_camera *stub_camera_at(int index);
stub_camera *stub_find_camera(const char *id);
/* A camera's value for key, or def where it has none; set replaces or adds it (kept in memory). */
const char *stub_cam_get(stub_camera *cam, const char *key, const char *def);
int stub_cam_get_int(stub_camera *cam, const char *key, int def);
void stub_cam_set(stub_camera *cam, const char *key, const char *value);

/* Connections: handles are > 0; a closed or unknown handle has no camera. */
jlong stub_conn_open(stub_camera *cam);
int stub_conn_close(jlong handle);
stub_camera *stub_conn_camera(jlong handle);
/* The camera of a connection where chl is one of its channels (1 .. its "channels"), else NULL. */
stub_camera *stub_conn_channel(jlong handle, int chl);

/* Calls onviflib.OnClientCallback(code, pts, pte, info, info_len) from any thread. */
void stub_post_message(int code, int pts, int pte, const char *info, int info_len);

/* Copies a Java string into a new malloc'd C string ("" for null); free it after use. */
char *stub_jstr(JNIEnv *env, jstring s);
/* s as the body of a JSON string in out (n bytes): quotes, backslashes and control characters
 * escaped; cut short where out is full. */
void stub_json_esc(char *out, size_t n, const char *s);
/* Writes text into buf (up to its length), sets params.len, and returns 200; -1 if it won't fit. */
int stub_json_out(JNIEnv *env, jobject params, jbyteArray buf, const char *text);

/* Serializes access to the cameras and connections. */
void stub_lock(void);
void stub_unlock(void);

#endif
