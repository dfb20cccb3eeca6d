/*
 * Stand-in for the camera client library behind vv.jnilib.onviflib: start-up (jniinit, onvifinit,
 * cliinitex, onvifuninit), the simulated cameras of stubs/native/cameras.conf, connection handles,
 * the message upcall, and the helpers of stub.h. The client's string encryption (c2sencrypt /
 * s2cdecrypt) is in crypt.c.
 */
#define _GNU_SOURCE
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "stub.h"

static JavaVM *g_vm;
static jobject g_onviflib;
static jmethodID g_on_client_callback;
static pthread_mutex_t g_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

#define STUB_MAX_CAMERAS 32
#define STUB_MAX_CONNS 256
static stub_camera g_cameras[STUB_MAX_CAMERAS];
static int g_ncameras = -1;
static stub_camera *g_conns[STUB_MAX_CONNS];

void stub_lock(void) { pthread_mutex_lock(&g_lock); }
void stub_unlock(void) { pthread_mutex_unlock(&g_lock); }

static char *trim(char *s)
{
	char *e;
	while (*s == ' ' || *s == '\t') s++;
	e = s + strlen(s);
	while (e > s && (e[-1] == '\n' || e[-1] == '\r' || e[-1] == ' ' || e[-1] == '\t')) *--e = 0;
	return s;
}

static void load_cameras(void)
{
	const char *path = getenv("VV_STUB_CAMERAS");
	char line[1024];
	FILE *f;
	stub_camera *cur = NULL;

	g_ncameras = 0;
	f = fopen(path ? path : "stubs/native/cameras.conf", "r");
	if (!f) {
		fprintf(stderr, "native stand-in: no camera settings file\n");
		return;
	}
	while (fgets(line, sizeof line, f)) {
		char *s = trim(line), *eq;
		if (*s == 0 || *s == '#') continue;
		if (strncmp(s, "[camera ", 8) == 0 && g_ncameras < STUB_MAX_CAMERAS) {
			cur = &g_cameras[g_ncameras++];
			snprintf(cur->id, sizeof cur->id, "%.*s", (int)(strlen(s) - 9), s + 8);
		} else if (cur && (eq = strchr(s, '='))) {
			*eq = 0;
			stub_cam_set(cur, trim(s), trim(eq + 1));
		}
	}
	fclose(f);
}

int stub_camera_count(void)
{
	stub_lock();
	if (g_ncameras < 0) load_cameras();
	stub_unlock();
	return g_ncameras;
}

stub_camera *stub_camera_at(int index)
{
	return index >= 0 && index < stub_camera_count() ? &g_cameras[index] : NULL;
}

stub_camera *stub_find_camera(const char *id)
{
	int i, n = stub_camera_count();
	for (i = 0; id && i < n; i++)
		if (strcmp(g_cameras[i].id, id) == 0) return &g_cameras[i];
	return NULL;
}

const char *stub_cam_get(stub_camera *cam, const char *key, const char *def)
{
	const char *v = def;
	int i;
	stub_lock();
	for (i = 0; i < cam->nkeys; i++)
		if (strcmp(cam->keys[i], key) == 0) { v = cam->values[i]; break; }
	stub_unlock();
	return v;
}

int stub_cam_get_int(stub_camera *cam, const char *key, int def)
{
	const char *v = stub_cam_get(cam, key, NULL);
	return v ? atoi(v) : def;
}

void stub_cam_set(stub_camera *cam, const char *key, const char *value)
{
	int i;
	stub_lock();
	for (i = 0; i < cam->nkeys; i++)
		if (strcmp(cam->keys[i], key) == 0) break;
	if (i == cam->nkeys) {
		if (i == STUB_MAX_KEYS) { stub_unlock(); return; }
		cam->keys[i] = strdup(key);
		cam->values[i] = NULL;
		cam->nkeys++;
	}
	/* the old value is kept allocated: a reader on another thread may still hold it */
	cam->values[i] = strdup(value);
	stub_unlock();
}

jlong stub_conn_open(stub_camera *cam)
{
	int i;
	stub_lock();
	for (i = 0; i < STUB_MAX_CONNS; i++)
		if (!g_conns[i]) { g_conns[i] = cam; break; }
	stub_unlock();
	return i < STUB_MAX_CONNS ? (jlong)(i + 1) : 0;
}

int stub_conn_close(jlong handle)
{
	int ok = 0;
	stub_lock();
	if (handle > 0 && handle <= STUB_MAX_CONNS && g_conns[handle - 1]) {
		g_conns[handle - 1] = NULL;
		ok = 1;
	}
	stub_unlock();
	return ok;
}

stub_camera *stub_conn_camera(jlong handle)
{
	stub_camera *cam = NULL;
	stub_lock();
	if (handle > 0 && handle <= STUB_MAX_CONNS) cam = g_conns[handle - 1];
	stub_unlock();
	return cam;
}

void stub_post_message(int code, int pts, int pte, const char *info, int info_len)
{
	JNIEnv *env;
	int attached = 0;
	jbyteArray arr = NULL;

	if (!g_vm || !g_onviflib) return;
	if ((*g_vm)->GetEnv(g_vm, (void **)&env, JNI_VERSION_1_6) != JNI_OK) {
		if ((*g_vm)->AttachCurrentThread(g_vm, (void **)&env, NULL) != JNI_OK) return;
		attached = 1;
	}
	if (info) {
		arr = (*env)->NewByteArray(env, info_len);
		(*env)->SetByteArrayRegion(env, arr, 0, info_len, (const jbyte *)info);
	}
	(*env)->CallVoidMethod(env, g_onviflib, g_on_client_callback, code, pts, pte, arr, info_len);
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
	if (arr) (*env)->DeleteLocalRef(env, arr);
	if (attached) (*g_vm)->DetachCurrentThread(g_vm);
}

stub_camera *stub_conn_channel(jlong handle, int chl)
{
	stub_camera *cam = stub_conn_camera(handle);
	return cam && chl >= 1 && chl <= stub_cam_get_int(cam, "channels", 1) ? cam : NULL;
}

char *stub_jstr(JNIEnv *env, jstring s)
{
	const char *c;
	char *r;
	if (!s) return strdup("");
	c = (*env)->GetStringUTFChars(env, s, NULL);
	r = strdup(c);
	(*env)->ReleaseStringUTFChars(env, s, c);
	return r;
}

void stub_json_esc(char *out, size_t n, const char *s)
{
	size_t o = 0;
	for (; *s && o + 7 < n; s++) {
		unsigned char c = (unsigned char)*s;
		if (c == '"' || c == '\\') { out[o++] = '\\'; out[o++] = (char)c; }
		else if (c < 0x20) o += snprintf(out + o, n - o, "\\u%04x", c);
		else out[o++] = (char)c;
	}
	out[o] = 0;
}

int stub_json_out(JNIEnv *env, jobject params, jbyteArray buf, const char *text)
{
	jsize len = (jsize)strlen(text);
	jclass cls;
	if (!buf || (*env)->GetArrayLength(env, buf) < len) return -1;
	(*env)->SetByteArrayRegion(env, buf, 0, len, (const jbyte *)text);
	cls = (*env)->GetObjectClass(env, params);
	(*env)->SetIntField(env, params, (*env)->GetFieldID(env, cls, "len", "I"), len);
	return 200;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	g_vm = vm;
	return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_vv_jnilib_onviflib_jniinit(JNIEnv *env, jclass cls)
{
	g_on_client_callback = (*env)->GetMethodID(env, cls, "OnClientCallback", "(III[BI)V");
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_onvifinit(JNIEnv *env, jobject thiz)
{
	stub_lock();
	if (g_onviflib) (*env)->DeleteGlobalRef(env, g_onviflib);
	g_onviflib = (*env)->NewGlobalRef(env, thiz);
	stub_unlock();
	return stub_camera_count() > 0 ? 0 : -1;
}

JNIEXPORT void JNICALL Java_vv_jnilib_onviflib_onvifuninit(JNIEnv *env, jobject thiz)
{
	int i;
	stub_lock();
	for (i = 0; i < STUB_MAX_CONNS; i++) g_conns[i] = NULL;
	stub_unlock();
}

/* Called as cliinitex(p2p server, p2p port, p2p secret); the stand-in's P2P is local, so the
 * arguments are not used: it returns 0 where there are simulated cameras, else -1. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_cliinitex(JNIEnv *env, jobject thiz, jstring svr, jint port, jstring secret)
{
	return stub_camera_count() > 0 ? 0 : -1;
}
