/*
 * Stand-in for the camera client library's network settings over the LAN behind vv.jnilib.onviflib
 * (getnetifsettings, setnetifsettings and their stop calls): the simulated camera answers on a
 * thread of its own, a get through msg 3 (result, its network settings JSON), a set through
 * msg 4 (result). The settings are the camera's "netif" key, the same as over a connection.
 * Results: 200 done, 401 wrong login, 404 no such camera. A stop call drops the answers pending.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "stub.h"

typedef struct {
	int set;
	int gen;
	char *id, *user, *pass, *ip, *json;
} netif_req;

static pthread_mutex_t g_netif_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_gen[2];

static void free_req(netif_req *r)
{
	free(r->id); free(r->user); free(r->pass); free(r->ip); free(r->json); free(r);
}

/* The camera at r->ip (any address when empty) with r->id (any when NULL) and r's login. */
static stub_camera *find(const netif_req *r, int *res)
{
	int i, n = stub_camera_count();
	*res = 404;
	for (i = 0; i < n; i++) {
		stub_camera *cam = stub_camera_at(i);
		if ((r->id && strcmp(r->id, cam->id)) || (*r->ip && strcmp(r->ip, stub_cam_get(cam, "address", ""))))
			continue;
		*res = 401;
		if (strcmp(r->user, stub_cam_get(cam, "user", "")) == 0 && strcmp(r->pass, stub_cam_get(cam, "pass", "")) == 0) {
			*res = 200;
			return cam;
		}
	}
	return NULL;
}

static void *netif_worker(void *arg)
{
	netif_req *r = arg;
	int res, live;
	stub_camera *cam = find(r, &res);
	const char *json = NULL;

	if (cam && r->set) stub_cam_set(cam, "netif", r->json);
	else if (cam) json = stub_cam_get(cam, "netif", "{}");
	pthread_mutex_lock(&g_netif_lock);
	live = r->gen == g_gen[r->set];
	pthread_mutex_unlock(&g_netif_lock);
	if (live && r->set) stub_post_message(4, res, 0, NULL, 0);
	else if (live) stub_post_message(3, res, 0, json, json ? (int)strlen(json) : 0);
	free_req(r);
	return NULL;
}

static jint start(netif_req *r)
{
	pthread_t t;
	pthread_mutex_lock(&g_netif_lock);
	r->gen = g_gen[r->set];
	pthread_mutex_unlock(&g_netif_lock);
	if (pthread_create(&t, NULL, netif_worker, r) != 0) {
		free_req(r);
		return -1;
	}
	pthread_detach(t);
	return 0;
}

static jint stop(int set)
{
	pthread_mutex_lock(&g_netif_lock);
	g_gen[set]++;
	pthread_mutex_unlock(&g_netif_lock);
	return 0;
}

/* Called as (device id, user, password, device address or null). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getnetifsettings(JNIEnv *env, jobject thiz, jstring s_open,
	jstring s_wifi_name, jstring s_ret_code, jstring s_timeout)
{
	netif_req *r = calloc(1, sizeof *r);
	r->id = stub_jstr(env, s_open);
	r->user = stub_jstr(env, s_wifi_name);
	r->pass = stub_jstr(env, s_ret_code);
	r->ip = stub_jstr(env, s_timeout);
	return start(r);
}

/* Called as (user, password, device address or null, settings JSON). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setnetifsettings(JNIEnv *env, jobject thiz, jstring open,
	jstring user_name, jstring user_pwd, jstring type)
{
	netif_req *r;
	if (!type) return -1;
	r = calloc(1, sizeof *r);
	r->set = 1;
	r->user = stub_jstr(env, open);
	r->pass = stub_jstr(env, user_name);
	r->ip = stub_jstr(env, user_pwd);
	r->json = stub_jstr(env, type);
	return start(r);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_stopgetnetifsettings(JNIEnv *env, jobject thiz)
{
	return stop(0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_stopsetnetifsettings(JNIEnv *env, jobject thiz)
{
	return stop(1);
}
