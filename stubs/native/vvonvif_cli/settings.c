/*
 * Stand-in for the camera client library's device settings behind vv.jnilib.onviflib: alarm
 * config and arming, SD card, firmware upgrade, record schedule, Wi-Fi scan and network
 * settings, image mirror, time zone, app status and pre-connect list.
 * A simulated camera keeps what is set in its settings (stub_cam_set), per channel where the call
 * names one, and its get returns it; the defaults are the camera's keys in cameras.conf.
 * Channels are 1 .. the camera's "channels". Results: 200 done, -1 no such connection or channel.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "stub.h"

/* The value of "key.chl", or else of "key" (the camera's default), or else def. */
static const char *chl_get(stub_camera *cam, const char *key, int chl, const char *def)
{
	char k[64];
	snprintf(k, sizeof k, "%s.%d", key, chl);
	return stub_cam_get(cam, k, stub_cam_get(cam, key, def));
}

static int chl_set(stub_camera *cam, const char *key, int chl, const char *value)
{
	char k[64];
	snprintf(k, sizeof k, "%s.%d", key, chl);
	stub_cam_set(cam, k, value);
	return 200;
}

static int set_string(JNIEnv *env, stub_camera *cam, const char *key, int chl, jstring value)
{
	char *v;
	if (!cam || !value) return -1;
	v = stub_jstr(env, value);
	if (chl) chl_set(cam, key, chl, v);
	else stub_cam_set(cam, key, v);
	free(v);
	return 200;
}

static int set_int(stub_camera *cam, const char *key, int chl, int value)
{
	char v[16];
	if (!cam) return -1;
	snprintf(v, sizeof v, "%d", value);
	if (chl) return chl_set(cam, key, chl, v);
	stub_cam_set(cam, key, v);
	return 200;
}

/* alarm config: the JSON of item_alarm_cfg, kept as sent */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getArmConfig(JNIEnv *env, jobject thiz, jlong connect, jint chl, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	return cam ? stub_json_out(env, params, buf, chl_get(cam, "alarm_cfg", chl, "{}")) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setArmConfig(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring cfg)
{
	return set_string(env, stub_conn_channel(connect, chl), "alarm_cfg", chl, cfg);
}

/* arming: returns the state (0 disarmed, 1 armed) */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getArmStatus(JNIEnv *env, jobject thiz, jlong connect, jint chl)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	return cam ? atoi(chl_get(cam, "armed", chl, "0")) : -1;
}

/* Declared (connect, open, chl_id) but called as (connect, chl_id, state). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setArmStatus(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint state)
{
	return set_int(stub_conn_channel(connect, chl), "armed", chl, state);
}

/* SD card: size and use in MB, from the keys sd_size and sd_use; size 0 means no card */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getSdcardInfo(JNIEnv *env, jobject thiz, jlong connect, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_camera(connect);
	char json[64];
	if (!cam) return -1;
	snprintf(json, sizeof json, "{\"size\":%d,\"use\":%d}",
		stub_cam_get_int(cam, "sd_size", 0), stub_cam_get_int(cam, "sd_use", 0));
	return stub_json_out(env, params, buf, json);
}

/* Empties the card, reporting progress in percent through msg 262. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_formatSdcard(JNIEnv *env, jobject thiz, jlong connect)
{
	stub_camera *cam = stub_conn_camera(connect);
	int p;
	if (!cam || stub_cam_get_int(cam, "sd_size", 0) <= 0) return -1;
	for (p = 0; p <= 100; p += 25) {
		if (p == 100) stub_cam_set(cam, "sd_use", "0");
		stub_post_message(262, p, 0, NULL, 0);
	}
	return 200;
}

/* Download progress (msg 258), download done (259), upgrade progress (260), upgrade done (261);
 * the stand-in downloads nothing and does not check the hash. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_upgradeFirmware(JNIEnv *env, jobject thiz, jlong connect, jstring url, jstring pwd)
{
	stub_camera *cam = stub_conn_camera(connect);
	int p;
	if (!cam || !url || (*env)->GetStringUTFLength(env, url) == 0) return -1;
	for (p = 0; p <= 100; p += 50) stub_post_message(258, p, 0, NULL, 0);
	stub_post_message(259, 0, 0, NULL, 0);
	for (p = 0; p <= 100; p += 50) stub_post_message(260, p, 0, NULL, 0);
	stub_post_message(261, 0, 0, NULL, 0);
	return 200;
}

/* record schedule: the JSON of c2d_rec_schedules, kept as sent */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getRectrlSchedule(JNIEnv *env, jobject thiz, jlong connect, jint chl, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	return cam ? stub_json_out(env, params, buf, chl_get(cam, "rec_schedule", chl, "{}")) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setRectrlSchedule(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring cfg)
{
	return set_string(env, stub_conn_channel(connect, chl), "rec_schedule", chl, cfg);
}

/* the networks the camera sees: the JSON of item_wifi in its key wifi_list */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_scanWifiList(JNIEnv *env, jobject thiz, jlong connect, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_camera(connect);
	return cam ? stub_json_out(env, params, buf, stub_cam_get(cam, "wifi_list", "{\"list\":[]}")) : -1;
}

/* network settings: the JSON of item_netif / c2d_netif_info, kept as sent */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getNetifSettings(JNIEnv *env, jobject thiz, jlong connect, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_camera(connect);
	return cam ? stub_json_out(env, params, buf, stub_cam_get(cam, "netif", "{}")) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setNetifSettings(JNIEnv *env, jobject thiz, jlong connect, jstring json)
{
	return set_string(env, stub_conn_camera(connect), "netif", 0, json);
}

/* image mirror: the value comes back in info.len */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getImageMirror(JNIEnv *env, jobject thiz, jlong connect, jint chl, jobject info)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	jclass cls;
	if (!cam) return -1;
	cls = (*env)->GetObjectClass(env, info);
	(*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "len", "I"), atoi(chl_get(cam, "mirror", chl, "0")));
	return 200;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setImageMirror(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint flags)
{
	return set_int(stub_conn_channel(connect, chl), "mirror", chl, flags);
}

/* time zone: returns the zone, or -99 (no zone) without a connection, since a zone may be -1 */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getDevTimeZone(JNIEnv *env, jobject thiz, jlong connect)
{
	stub_camera *cam = stub_conn_camera(connect);
	return cam ? stub_cam_get_int(cam, "timezone", 0) : -99;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setDevTimeZone(JNIEnv *env, jobject thiz, jlong connect, jint zone)
{
	return set_int(stub_conn_camera(connect), "timezone", 0, zone);
}

/* the app's state (foreground, background) and the cameras to connect ahead: kept */
static int g_app_status;
static char *g_preconnect;

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_switchAppStatus(JNIEnv *env, jobject thiz, jint status)
{
	g_app_status = status;
	return 200;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setPreConnectUUIDs(JNIEnv *env, jobject thiz, jstring uuids)
{
	if (!uuids) return -1;
	stub_lock();
	free(g_preconnect);
	g_preconnect = stub_jstr(env, uuids);
	stub_unlock();
	return 200;
}
