/*
 * Stand-in for the camera client library's voice talk and G.711 behind vv.jnilib.onviflib
 * (voicetalkstart, voicetalkgetparam, voicetalksend, voicetalkget, voicetalkstop, sendaudio,
 * g711uEncode, g711uDecode).
 * Talk is one session at a time, opened on a connection (createConnect) with the camera's login
 * and a channel; the camera echoes: what voicetalksend gives it comes back through voicetalkget
 * (up to TALK_KEEP bytes are held, the oldest dropped first). sendaudio gives talk through a
 * player (media.c) whose camera takes talk (p2ptalkenable 1) into the same echo. Audio is 8 kHz
 * 16-bit mono PCM in frames of MEDIA_TALK_FRAME bytes. Results: 0 done, -1 no session or unknown
 * connection, channel or player, 401 wrong login, -2 a session is already open.
 * G.711 mu-law: encode takes size bytes of 16-bit PCM (low byte first) and gives size/2 bytes;
 * decode takes size bytes and gives size*2; both return the bytes written, -1 if out is short.
 */
#include <pthread.h>
#include <stdlib.h>
#include <string.h>

#include "media.h"

#define TALK_KEEP 16384

static pthread_mutex_t g_talk_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_talking;
static unsigned char g_echo[TALK_KEEP];
static int g_echo_len;

/* Called as (connection, channel, user, password). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_voicetalkstart(JNIEnv *env, jobject thiz, jlong connect, jint chl,
	jstring usr, jstring pwd)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	char *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	int res = -1;
	if (cam && stub_cam_get_int(cam, "talk", 1)) {
		res = 401;
		if (strcmp(cu, stub_cam_get(cam, "user", "")) == 0 && strcmp(cp, stub_cam_get(cam, "pass", "")) == 0) {
			pthread_mutex_lock(&g_talk_lock);
			res = g_talking ? -2 : 0;
			g_talking = 1;
			g_echo_len = 0;
			pthread_mutex_unlock(&g_talk_lock);
		}
	}
	free(cu);
	free(cp);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_voicetalkgetparam(JNIEnv *env, jobject thiz, jobject params)
{
	jclass cls = (*env)->GetObjectClass(env, params);
	int talking;
	pthread_mutex_lock(&g_talk_lock);
	talking = g_talking;
	pthread_mutex_unlock(&g_talk_lock);
	if (!talking) return -1;
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "codec", "I"), 0);
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "bitrate", "I"), 8000 * 16);
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "channels", "I"), 1);
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "samplerate", "I"), 8000);
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "buffsize", "I"), MEDIA_TALK_FRAME);
	return 0;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_voicetalksend(JNIEnv *env, jobject thiz, jbyteArray data, jint len)
{
	int res = -1;
	if (!data || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
	if (len > TALK_KEEP) len = TALK_KEEP;
	pthread_mutex_lock(&g_talk_lock);
	if (g_talking) {
		if (g_echo_len + len > TALK_KEEP) {
			int drop = g_echo_len + len - TALK_KEEP;
			memmove(g_echo, g_echo + drop, g_echo_len - drop);
			g_echo_len -= drop;
		}
		(*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)g_echo + g_echo_len);
		g_echo_len += len;
		res = 0;
	}
	pthread_mutex_unlock(&g_talk_lock);
	return res;
}

/* Called as (player, PCM, bytes): as voicetalksend, where the player's camera takes talk. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_sendaudio(JNIEnv *env, jobject thiz, jint handle, jbyteArray data, jint len)
{
	media_stream *s;
	int talk;
	media_lock();
	s = media_stream_get(handle);
	talk = s && stub_cam_get_int(s->cam, "talk", 1);
	media_unlock();
	return talk ? Java_vv_jnilib_onviflib_voicetalksend(env, thiz, data, len) : -1;
}

/* the bytes that came back (0 when none), -1 without a session */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_voicetalkget(JNIEnv *env, jobject thiz, jbyteArray buffer)
{
	int n = -1;
	pthread_mutex_lock(&g_talk_lock);
	if (g_talking && buffer) {
		n = (*env)->GetArrayLength(env, buffer);
		if (n > g_echo_len) n = g_echo_len;
		(*env)->SetByteArrayRegion(env, buffer, 0, n, (jbyte *)g_echo);
		memmove(g_echo, g_echo + n, g_echo_len - n);
		g_echo_len -= n;
	}
	pthread_mutex_unlock(&g_talk_lock);
	return n;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_voicetalkstop(JNIEnv *env, jobject thiz)
{
	int res;
	pthread_mutex_lock(&g_talk_lock);
	res = g_talking ? 0 : -1;
	g_talking = 0;
	g_echo_len = 0;
	pthread_mutex_unlock(&g_talk_lock);
	return res;
}

static unsigned char mulaw_encode(int pcm)
{
	int sign = pcm < 0 ? 0x80 : 0, exp = 7, mask;
	if (sign) pcm = -pcm;
	if (pcm > 32635) pcm = 32635;
	pcm += 0x84;
	for (mask = 0x4000; exp > 0 && !(pcm & mask); mask >>= 1) exp--;
	return (unsigned char)~(sign | exp << 4 | (pcm >> (exp + 3) & 0x0f));
}

static int mulaw_decode(unsigned char u)
{
	int v;
	u = ~u;
	v = (((u & 0x0f) << 3) + 0x84) << ((u >> 4) & 7);
	return u & 0x80 ? 0x84 - v : v - 0x84;
}

/* Called as (out, PCM in, PCM bytes). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_g711uEncode(JNIEnv *env, jobject thiz, jbyteArray out, jbyteArray in, jint size)
{
	jbyte *pcm, *u;
	int i, n = size / 2;
	if (!out || !in || size < 0 || (*env)->GetArrayLength(env, in) < size || (*env)->GetArrayLength(env, out) < n)
		return -1;
	pcm = (*env)->GetByteArrayElements(env, in, NULL);
	u = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < n; i++)
		u[i] = (jbyte)mulaw_encode((short)((unsigned char)pcm[2 * i] | (unsigned char)pcm[2 * i + 1] << 8));
	(*env)->ReleaseByteArrayElements(env, in, pcm, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, u, 0);
	return n;
}

/* Called as (out, mu-law in, mu-law bytes). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_g711uDecode(JNIEnv *env, jobject thiz, jbyteArray out, jbyteArray in, jint size)
{
	jbyte *u, *pcm;
	int i;
	if (!out || !in || size < 0 || (*env)->GetArrayLength(env, in) < size || (*env)->GetArrayLength(env, out) < size * 2)
		return -1;
	u = (*env)->GetByteArrayElements(env, in, NULL);
	pcm = (*env)->GetByteArrayElements(env, out, NULL);
	for (i = 0; i < size; i++) {
		int v = mulaw_decode((unsigned char)u[i]);
		pcm[2 * i] = (jbyte)(v & 0xff);
		pcm[2 * i + 1] = (jbyte)((v >> 8) & 0xff);
	}
	(*env)->ReleaseByteArrayElements(env, in, u, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, out, pcm, 0);
	return size * 2;
}
