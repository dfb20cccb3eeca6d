/*
 * Stand-in for the camera client library's LAN search behind vv.jnilib.onviflib (startsearch,
 * startsearchSm, stopsearch): until stopped, every simulated camera of stubs/native/cameras.conf
 * answers once a second, each answer reported through msg 1 as JSON.
 */
#include <pthread.h>
#include <stdio.h>
#include <time.h>

#include "stub.h"

static pthread_mutex_t g_search_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_search_cond = PTHREAD_COND_INITIALIZER;
static int g_searching;
static pthread_t g_search_thread;

static void *search_loop(void *arg)
{
	struct timespec until;
	char json[512];
	int i, n, len;

	pthread_mutex_lock(&g_search_lock);
	while (g_searching) {
		pthread_mutex_unlock(&g_search_lock);
		n = stub_camera_count();
		for (i = 0; i < n; i++) {
			stub_camera *cam = stub_camera_at(i);
			len = snprintf(json, sizeof json, "{\"dev_id\":\"%s\",\"name\":\"%s\",\"ip\":\"%s\",\"channels\":%d}",
				       cam->id, stub_cam_get(cam, "name", ""), stub_cam_get(cam, "address", ""),
				       stub_cam_get_int(cam, "channels", 1));
			stub_post_message(1, 0, 0, json, len);
		}
		clock_gettime(CLOCK_REALTIME, &until);
		until.tv_sec += 1;
		pthread_mutex_lock(&g_search_lock);
		while (g_searching && pthread_cond_timedwait(&g_search_cond, &g_search_lock, &until) == 0)
			;
	}
	pthread_mutex_unlock(&g_search_lock);
	return NULL;
}

static jint start_search(void)
{
	int res = 0;
	pthread_mutex_lock(&g_search_lock);
	if (!g_searching) {
		g_searching = 1;
		if (pthread_create(&g_search_thread, NULL, search_loop, NULL) != 0) {
			g_searching = 0;
			res = -1;
		}
	}
	pthread_mutex_unlock(&g_search_lock);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_startsearch(JNIEnv *env, jobject thiz)
{
	return start_search();
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_startsearchSm(JNIEnv *env, jobject thiz)
{
	return start_search();
}

/* Returns once the search thread has ended, so no answer arrives after it (called from an answer's
 * callback, the thread ends after it returns). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_stopsearch(JNIEnv *env, jobject thiz)
{
	int was;
	pthread_mutex_lock(&g_search_lock);
	was = g_searching;
	g_searching = 0;
	pthread_cond_broadcast(&g_search_cond);
	pthread_mutex_unlock(&g_search_lock);
	if (was && pthread_equal(pthread_self(), g_search_thread)) pthread_detach(g_search_thread);
	else if (was) pthread_join(g_search_thread, NULL);
	return 0;
}
