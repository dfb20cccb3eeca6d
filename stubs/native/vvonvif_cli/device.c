/*
 * Stand-in for the camera client library's device side behind vv.jnilib.onviflib: connections to
 * the simulated cameras of stubs/native/cameras.conf (createConnect, createConnectDH,
 * createConnectIP, releaseConnect), binding, device info, password, reboot and PTZ.
 * A connection is reported through msg 0 (a debug line), msg 255 (P2P state) and msg 256
 * (connection) from a thread of its own, as the P2P client reports them. A failed connect gives 0.
 * Results of the other calls: 200 done, 401 wrong login, -1 released or unknown handle (reboot and
 * ptzCtrl: 0 or -1). bind records the account as the camera's "bind_user", setpass its "pass".
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "stub.h"

/* the P2P state and connection value reported for an open connection */
#define P2P_STATE_CONNECTED 1
#define CONNECT_VALUE_CONNECTED 1

typedef struct {
	char id[64];
	jlong handle;
} connected_msg;

static void *report_connected(void *arg)
{
	connected_msg *m = arg;
	char line[128];
	int n = snprintf(line, sizeof line, "p2p: %s connected, handle %d", m->id, (int)m->handle);
	stub_post_message(0, 0, 0, line, n);
	stub_post_message(255, P2P_STATE_CONNECTED, 0, m->id, (int)strlen(m->id));
	stub_post_message(256, (int)m->handle, CONNECT_VALUE_CONNECTED, NULL, 0);
	free(m);
	return NULL;
}

/* Opens a connection to cam when the credentials match (user NULL: only the password is checked);
 * returns the handle, or 0. */
static jlong connect_camera(stub_camera *cam, const char *user, const char *pass)
{
	connected_msg *m;
	pthread_t t;
	jlong h;

	if (!cam || (user && strcmp(user, stub_cam_get(cam, "user", ""))) ||
	    strcmp(pass, stub_cam_get(cam, "pass", "")))
		return 0;
	h = stub_conn_open(cam);
	if (h <= 0) return 0;
	m = malloc(sizeof *m);
	snprintf(m->id, sizeof m->id, "%s", cam->id);
	m->handle = h;
	if (pthread_create(&t, NULL, report_connected, m) == 0) pthread_detach(t);
	else free(m);
	return h;
}

JNIEXPORT jlong JNICALL Java_vv_jnilib_onviflib_createConnect(JNIEnv *env, jobject thiz, jstring id, jstring usr, jstring pwd)
{
	char *cid = stub_jstr(env, id), *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	jlong h = connect_camera(stub_find_camera(cid), cu, cp);
	free(cid); free(cu); free(cp);
	return h;
}

/* Called as (device id, port, P2P password): the password is the camera's own. */
JNIEXPORT jlong JNICALL Java_vv_jnilib_onviflib_createConnectDH(JNIEnv *env, jobject thiz, jstring ip, jint port, jstring id)
{
	char *cid = stub_jstr(env, ip), *cp = stub_jstr(env, id);
	jlong h = connect_camera(stub_find_camera(cid), NULL, cp);
	free(cid); free(cp);
	return h;
}

/* Called as (device address, user, password): the first camera at that address whose
 * credentials match. */
JNIEXPORT jlong JNICALL Java_vv_jnilib_onviflib_createConnectIP(JNIEnv *env, jobject thiz, jstring id, jstring usr, jstring pwd)
{
	char *addr = stub_jstr(env, id), *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	jlong h = 0;
	int i, n = stub_camera_count();
	for (i = 0; i < n && h == 0; i++) {
		stub_camera *cam = stub_camera_at(i);
		if (strcmp(stub_cam_get(cam, "address", ""), addr) == 0)
			h = connect_camera(cam, cu, cp);
	}
	free(addr); free(cu); free(cp);
	return h;
}

JNIEXPORT jlong JNICALL Java_vv_jnilib_onviflib_releaseConnect(JNIEnv *env, jobject thiz, jlong connect)
{
	return stub_conn_close(connect) ? 0 : -1;
}

/* The camera of a live connection whose login is user/pass, or NULL; *res is set to the failure
 * code: -1 for a released or unknown handle, 401 for a wrong login. */
static stub_camera *login_camera(jlong connect, const char *user, const char *pass, int *res)
{
	stub_camera *cam = stub_conn_camera(connect);
	*res = -1;
	if (!cam) return NULL;
	*res = 401;
	if (strcmp(user, stub_cam_get(cam, "user", "")) || strcmp(pass, stub_cam_get(cam, "pass", "")))
		return NULL;
	*res = 200;
	return cam;
}

/* Called as (handle, server address, device name, device user, device password, account,
 * account password, ONVIF port[, language]): with the device's login right, the camera records
 * the account it is bound to (and the language). */
static jint bind_camera(JNIEnv *env, jlong connect, jstring dev_user, jstring dev_pass, jstring account,
			jstring lang)
{
	char *cu = stub_jstr(env, dev_user), *cp = stub_jstr(env, dev_pass);
	int res;
	stub_camera *cam = login_camera(connect, cu, cp, &res);
	if (cam) {
		char *a = stub_jstr(env, account);
		stub_cam_set(cam, "bind_user", a);
		free(a);
		if (lang) {
			char *l = stub_jstr(env, lang);
			stub_cam_set(cam, "lang", l);
			free(l);
		}
	}
	free(cu); free(cp);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_bind(JNIEnv *env, jobject thiz, jlong connect, jstring uuid, jstring srvip,
	jstring srvuuid, jstring google_acnt, jstring usr, jstring pwd, jint wan_cli_port)
{
	return bind_camera(env, connect, srvuuid, google_acnt, usr, NULL);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_bindLang(JNIEnv *env, jobject thiz, jlong connect, jstring uuid, jstring srvip,
	jstring srvuuid, jstring google_acnt, jstring usr, jstring pwd, jint wan_cli_port, jstring lang)
{
	return bind_camera(env, connect, srvuuid, google_acnt, usr, lang);
}

/* Called as (handle, user, password, params, buffer): the camera's info as JSON. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getdevinfo(JNIEnv *env, jobject thiz, jlong connect, jstring type,
	jstring key, jobject params, jbyteArray data)
{
	char *cu = stub_jstr(env, type), *cp = stub_jstr(env, key), json[1024];
	int res;
	stub_camera *cam = login_camera(connect, cu, cp, &res);
	if (cam) {
		snprintf(json, sizeof json,
			 "{\"dev_id\":\"%s\",\"name\":\"%s\",\"channels\":%d,\"ip\":\"%s\",\"bind_user\":\"%s\",\"lang\":\"%s\"}",
			 cam->id, stub_cam_get(cam, "name", ""), stub_cam_get_int(cam, "channels", 1),
			 stub_cam_get(cam, "address", ""), stub_cam_get(cam, "bind_user", ""), stub_cam_get(cam, "lang", ""));
		res = stub_json_out(env, params, data, json);
	}
	free(cu); free(cp);
	return res;
}

/* Called as (handle, user, old password, new password). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_cliSetpass(JNIEnv *env, jobject thiz, jlong connect, jstring newpass,
	jstring oldpass, jstring usr)
{
	char *cu = stub_jstr(env, newpass), *cp = stub_jstr(env, oldpass), *np = stub_jstr(env, usr);
	int res;
	stub_camera *cam = login_camera(connect, cu, cp, &res);
	if (cam) stub_cam_set(cam, "pass", np);
	free(cu); free(cp); free(np);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_reboot(JNIEnv *env, jobject thiz, jlong connect)
{
	return stub_conn_camera(connect) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ptzCtrl(JNIEnv *env, jobject thiz, jlong connect, jint action, jint speed,
	jint st, jint chl_id)
{
	return stub_conn_camera(connect) ? 0 : -1;
}
