/*
 * Stand-in for the camera client library's Wi-Fi set-up behind vv.jnilib.onviflib:
 * - wifistartconfigEx / wifistopconfig: sends the Wi-Fi credentials until stopped; the simulated
 *   cameras in set-up mode (setup=1 in stubs/native/cameras.conf) take the network, the account to
 *   bind to and the language as their network settings (the "netif" JSON).
 * - vvsonicModulator*: turns the info into sound, 16-bit mono PCM at 44100 Hz, repeated: a 1 kHz
 *   lead tone, then two tones per byte (2000 Hz + 200 Hz per nibble value, high nibble first),
 *   then silence.
 * - getSetupQrcode: a JPEG of a QR code of the set-up info (libqrencode, libjpeg).
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <jpeglib.h>
#include <qrencode.h>

#include "stub.h"

static pthread_mutex_t g_wifi_lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t g_wifi_cond = PTHREAD_COND_INITIALIZER;
static int g_wifi_sending;

#define WIFI_SEND_SECONDS 120

/* Called as (ssid, Wi-Fi password, account, account password, language). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_wifistartconfigEx(JNIEnv *env, jobject thiz, jstring ssid, jstring pwd,
	jstring uuid, jstring user, jstring time_)
{
	char *v[5] = {stub_jstr(env, ssid), stub_jstr(env, pwd), stub_jstr(env, uuid), stub_jstr(env, user),
		      stub_jstr(env, time_)};
	char e[5][256], netif[1536];
	struct timespec until;
	int i, n = stub_camera_count();

	pthread_mutex_lock(&g_wifi_lock);
	g_wifi_sending = 1;
	pthread_mutex_unlock(&g_wifi_lock);
	for (i = 0; i < 5; i++) {
		stub_json_esc(e[i], sizeof e[i], v[i]);
		free(v[i]);
	}
	for (i = 0; i < n; i++) {
		stub_camera *cam = stub_camera_at(i);
		if (stub_cam_get_int(cam, "setup", 0) != 1) continue;
		snprintf(netif, sizeof netif,
			 "{\"ip\":\"%s\",\"dns_dhcp\":1,\"net_type\":1,\"ssid\":\"%s\",\"secu_mode\":%d,\"secu_psk_pass\":\"%s\","
			 "\"bind_user\":\"%s\",\"bind_pass\":\"%s\",\"lang\":\"%s\"}",
			 stub_cam_get(cam, "address", ""), e[0], *e[1] ? 2 : 0, e[1], e[2], e[3], e[4]);
		stub_cam_set(cam, "netif", netif);
	}

	clock_gettime(CLOCK_REALTIME, &until);
	until.tv_sec += WIFI_SEND_SECONDS;
	pthread_mutex_lock(&g_wifi_lock);
	while (g_wifi_sending && pthread_cond_timedwait(&g_wifi_cond, &g_wifi_lock, &until) == 0)
		;
	g_wifi_sending = 0;
	pthread_mutex_unlock(&g_wifi_lock);
	return 0;
}

JNIEXPORT void JNICALL Java_vv_jnilib_onviflib_wifistopconfig(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_wifi_lock);
	g_wifi_sending = 0;
	pthread_cond_broadcast(&g_wifi_cond);
	pthread_mutex_unlock(&g_wifi_lock);
}

#define RATE 44100
#define AMPLITUDE 12000
#define SYMBOL_SAMPLES (RATE / 50)
#define LEAD_SAMPLES (RATE / 10)
#define GAP_SAMPLES (RATE / 5)

static pthread_mutex_t g_sonic_lock = PTHREAD_MUTEX_INITIALIZER;
static short *g_pcm;
static int g_pcm_samples, g_pcm_pos;

/* square wave of freq Hz (silence for 0) for count samples from out */
static short *tone(short *out, int freq, int count)
{
	int i, phase = 0;
	for (i = 0; i < count; i++) {
		*out++ = freq ? (phase < RATE / 2 ? AMPLITUDE : -AMPLITUDE) : 0;
		phase = (phase + freq) % RATE;
	}
	return out;
}

JNIEXPORT void JNICALL Java_vv_jnilib_onviflib_vvsonicModulatorInit(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&g_sonic_lock);
	free(g_pcm);
	g_pcm = NULL;
	g_pcm_samples = g_pcm_pos = 0;
	pthread_mutex_unlock(&g_sonic_lock);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_vvsonicModulatorDelete(JNIEnv *env, jobject thiz)
{
	Java_vv_jnilib_onviflib_vvsonicModulatorInit(env, thiz);
	return 0;
}

/* Returns the number of PCM bytes the info became. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_vvsonicModulatorModulate(JNIEnv *env, jobject thiz, jbyteArray data, jint len)
{
	jbyte *in;
	short *out;
	int i;

	if (!data || len < 0 || len > (*env)->GetArrayLength(env, data)) return -1;
	in = (*env)->GetByteArrayElements(env, data, NULL);
	pthread_mutex_lock(&g_sonic_lock);
	free(g_pcm);
	g_pcm_samples = LEAD_SAMPLES + 2 * len * SYMBOL_SAMPLES + GAP_SAMPLES;
	g_pcm = malloc(g_pcm_samples * sizeof(short));
	g_pcm_pos = 0;
	out = tone(g_pcm, 1000, LEAD_SAMPLES);
	for (i = 0; i < len; i++) {
		unsigned char b = (unsigned char)in[i];
		out = tone(out, 2000 + 200 * (b >> 4), SYMBOL_SAMPLES);
		out = tone(out, 2000 + 200 * (b & 15), SYMBOL_SAMPLES);
	}
	tone(out, 0, GAP_SAMPLES);
	pthread_mutex_unlock(&g_sonic_lock);
	(*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
	return g_pcm_samples * (int)sizeof(short);
}

/* Fills buff with the next len bytes (rounded down to whole samples) of the sound, which repeats;
 * returns the bytes written, 0 before anything was modulated. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_vvsonicModulatorGetBuffer(JNIEnv *env, jobject thiz, jbyteArray buff, jint len)
{
	int n = 0, want;
	if (!buff) return -1;
	if (len > (*env)->GetArrayLength(env, buff)) len = (*env)->GetArrayLength(env, buff);
	want = len / 2;
	pthread_mutex_lock(&g_sonic_lock);
	while (g_pcm && n < want) {
		int take = g_pcm_samples - g_pcm_pos;
		if (take > want - n) take = want - n;
		/* AudioTrack takes 16-bit PCM little-endian, the host order on x86 and Arm */
		(*env)->SetByteArrayRegion(env, buff, n * 2, take * 2, (const jbyte *)(g_pcm + g_pcm_pos));
		n += take;
		g_pcm_pos = (g_pcm_pos + take) % g_pcm_samples;
	}
	pthread_mutex_unlock(&g_sonic_lock);
	return n * 2;
}

#define QR_SCALE 4
#define QR_MARGIN 4

/* Called as (server address, language, account, account password, ssid, Wi-Fi password, out):
 * writes a JPEG of a QR code of "ssid`|wifi password`|account`|account password`|server`|language"
 * into out; returns its length, or -1 if it cannot be made or does not fit. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getSetupQrcode(JNIEnv *env, jobject thiz, jstring wifi, jstring pwd,
	jstring uname, jstring auth_code, jstring real_name, jstring addrinfo, jbyteArray jpeg_data)
{
	char *svr = stub_jstr(env, wifi), *lang = stub_jstr(env, pwd), *acc = stub_jstr(env, uname),
	     *accp = stub_jstr(env, auth_code), *ssid = stub_jstr(env, real_name), *wp = stub_jstr(env, addrinfo);
	size_t tlen = strlen(svr) + strlen(lang) + strlen(acc) + strlen(accp) + strlen(ssid) + strlen(wp) + 11;
	char *text = malloc(tlen);
	QRcode *qr;
	struct jpeg_compress_struct c;
	struct jpeg_error_mgr err;
	unsigned char *jpg = NULL, *row;
	unsigned long jlen = 0;
	int side, x, y, res = -1;

	snprintf(text, tlen, "%s`|%s`|%s`|%s`|%s`|%s", ssid, wp, acc, accp, svr, lang);
	qr = QRcode_encodeString(text, 0, QR_ECLEVEL_M, QR_MODE_8, 1);
	free(svr); free(lang); free(acc); free(accp); free(ssid); free(wp); free(text);
	if (!qr) return -1;

	side = (qr->width + 2 * QR_MARGIN) * QR_SCALE;
	row = malloc(side);
	c.err = jpeg_std_error(&err);
	jpeg_create_compress(&c);
	jpeg_mem_dest(&c, &jpg, &jlen);
	c.image_width = c.image_height = side;
	c.input_components = 1;
	c.in_color_space = JCS_GRAYSCALE;
	jpeg_set_defaults(&c);
	jpeg_set_quality(&c, 90, TRUE);
	jpeg_start_compress(&c, TRUE);
	for (y = 0; y < side; y++) {
		int my = y / QR_SCALE - QR_MARGIN;
		for (x = 0; x < side; x++) {
			int mx = x / QR_SCALE - QR_MARGIN;
			int dark = mx >= 0 && my >= 0 && mx < qr->width && my < qr->width && (qr->data[my * qr->width + mx] & 1);
			row[x] = dark ? 0 : 255;
		}
		jpeg_write_scanlines(&c, &row, 1);
	}
	jpeg_finish_compress(&c);
	jpeg_destroy_compress(&c);
	free(row);
	QRcode_free(qr);

	if (jpeg_data && jlen <= (unsigned long)(*env)->GetArrayLength(env, jpeg_data)) {
		(*env)->SetByteArrayRegion(env, jpeg_data, 0, (jsize)jlen, (const jbyte *)jpg);
		res = (int)jlen;
	}
	free(jpg);
	return res;
}
