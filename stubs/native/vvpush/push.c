/*
 * Stand-in for the native push client behind vv.jnilib.pushlib. It keeps the client's state in
 * memory: the id of this device (made once per process), whether the client is started, and how
 * many heartbeats it has been sent since it started. It opens no connection.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static char g_id[33];
static int g_started;
static int g_heartbeats;

JNIEXPORT jstring JNICALL Java_vv_jnilib_pushlib_getID(JNIEnv *env, jclass cls, jobject context)
{
	pthread_mutex_lock(&g_lock);
	if (!g_id[0])
		snprintf(g_id, sizeof g_id, "%08x%08x", (unsigned)time(NULL), (unsigned)getpid());
	pthread_mutex_unlock(&g_lock);
	return (*env)->NewStringUTF(env, g_id);
}

/* 0 when started; -1 without a server address, port or client id. */
JNIEXPORT jint JNICALL Java_vv_jnilib_pushlib_pushInit(JNIEnv *env, jobject thiz, jstring svr_ip, jint svr_port,
		jint timeout, jstring client_id, jstring user, jstring lang, jstring push_key, jstring push_pass, jint hb)
{
	int ok = svr_ip && client_id && svr_port > 0 && (*env)->GetStringUTFLength(env, svr_ip) > 0
			&& (*env)->GetStringUTFLength(env, client_id) > 0;
	pthread_mutex_lock(&g_lock);
	if (ok) {
		g_started = 1;
		g_heartbeats = 0;
	}
	pthread_mutex_unlock(&g_lock);
	return ok ? 0 : -1;
}

/* 0 when a started client stops; -1 when none was started. */
JNIEXPORT jint JNICALL Java_vv_jnilib_pushlib_pushUninit(JNIEnv *env, jobject thiz)
{
	int was;
	pthread_mutex_lock(&g_lock);
	was = g_started;
	g_started = 0;
	pthread_mutex_unlock(&g_lock);
	return was ? 0 : -1;
}

/* The count of heartbeats since the client started; -1 when it is not started. */
JNIEXPORT jint JNICALL Java_vv_jnilib_pushlib_pushTouchHb(JNIEnv *env, jobject thiz)
{
	int r;
	pthread_mutex_lock(&g_lock);
	r = g_started ? ++g_heartbeats : -1;
	pthread_mutex_unlock(&g_lock);
	return r;
}
