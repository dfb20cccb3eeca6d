/*
 * Stand-in for the camera client library's raw channels behind vv.jnilib.onviflib: the
 * transparent channel of a connection (trchlOpenEx, trchlSendEx, trchlCloseEx) and customer
 * commands (customerCmd). The simulated camera echoes what it receives through msg 16, with the
 * connection handle, the bytes and their count.
 */
#include <stdlib.h>

#include "stub.h"

#define MAX_OPEN 32

/* connections whose transparent channel is open */
static jlong g_open[MAX_OPEN];

static int find_open(jlong connect)
{
	int i;
	for (i = 0; i < MAX_OPEN; i++)
		if (g_open[i] == connect) return i;
	return -1;
}

static int echo(JNIEnv *env, jlong connect, jbyteArray data, jint len)
{
	jbyte *bytes;
	if (!data || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
	bytes = malloc(len + 1);
	(*env)->GetByteArrayRegion(env, data, 0, len, bytes);
	stub_post_message(16, (int)connect, 0, (const char *)bytes, len);
	free(bytes);
	return len;
}

/* Opens the connection's channel; its handle is the connection's own (or -1). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_trchlOpenEx(JNIEnv *env, jobject thiz, jlong connect)
{
	int i;
	if (!stub_conn_camera(connect)) return -1;
	stub_lock();
	i = find_open(connect);
	if (i < 0) i = find_open(0);
	if (i >= 0) g_open[i] = connect;
	stub_unlock();
	return i >= 0 ? (jint)connect : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_trchlCloseEx(JNIEnv *env, jobject thiz, jlong connect)
{
	int i;
	stub_lock();
	i = connect > 0 ? find_open(connect) : -1;
	if (i >= 0) g_open[i] = 0;
	stub_unlock();
	return i >= 0 ? 200 : -1;
}

/* Returns the count of bytes sent, or -1 when the channel is not open. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_trchlSendEx(JNIEnv *env, jobject thiz, jlong connect, jbyteArray data, jint len)
{
	int open;
	stub_lock();
	open = connect > 0 && find_open(connect) >= 0 && stub_conn_camera(connect);
	stub_unlock();
	return open ? echo(env, connect, data, len) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_customerCmd(JNIEnv *env, jobject thiz, jlong connect, jbyteArray data, jint len)
{
	if (!stub_conn_camera(connect)) return -1;
	return echo(env, connect, data, len) < 0 ? -1 : 200;
}
