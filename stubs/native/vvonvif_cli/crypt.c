/*
 * Stand-in for the camera client library's string encryption between client and cloud server
 * (onviflib.c2sencrypt and onviflib.s2cdecrypt); the cloud stand-in mirrors it in
 * stubs/cloud/cloudstub/Crypt.java. The scheme is the stand-ins' own and plain: each byte of the
 * text plus the matching byte of the key (repeated; no key adds nothing), modulo 256, written as
 * lower-case hex. c2sencrypt uses a fixed key; s2cdecrypt undoes it with the key given.
 */
#include <stdlib.h>
#include <string.h>

#include "stub.h"

/* The fixed key of c2sencrypt; the same as in Crypt.java. */
static const char C2S_KEY[] = "c2s-stand-in";

static int hexval(char c)
{
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return 0;
}

JNIEXPORT jstring JNICALL Java_vv_jnilib_onviflib_c2sencrypt(JNIEnv *env, jobject thiz, jstring text)
{
	char *t = stub_jstr(env, text);
	size_t i, n = strlen(t), klen = strlen(C2S_KEY);
	char *out = malloc(2 * n + 1);
	static const char hex[] = "0123456789abcdef";
	jstring r;

	for (i = 0; i < n; i++) {
		unsigned char b = (unsigned char)(t[i] + C2S_KEY[i % klen]);
		out[2 * i] = hex[b >> 4];
		out[2 * i + 1] = hex[b & 15];
	}
	out[2 * n] = 0;
	r = (*env)->NewStringUTF(env, out);
	free(out);
	free(t);
	return r;
}

JNIEXPORT jstring JNICALL Java_vv_jnilib_onviflib_s2cdecrypt(JNIEnv *env, jobject thiz, jstring edata, jstring key)
{
	char *e = stub_jstr(env, edata), *k = stub_jstr(env, key);
	size_t i, n = strlen(e) / 2, klen = strlen(k);
	char *out = malloc(n + 1);
	jstring r;

	for (i = 0; i < n; i++)
		out[i] = (char)((hexval(e[2 * i]) << 4 | hexval(e[2 * i + 1])) - (klen ? k[i % klen] : 0));
	out[n] = 0;
	r = (*env)->NewStringUTF(env, out);
	free(out);
	free(k);
	free(e);
	return r;
}
