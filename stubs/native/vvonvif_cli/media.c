/*
 * Stand-in for the camera client library's players behind vv.jnilib.onviflib: the RTSP client
 * (createRtspClient ...), the P2P live player (CreatePlayer ...) and the P2P replayer
 * (ReplayerCreate ...), their video and audio frames, stream statistics, PTZ and talk support.
 * A player is opened on a simulated camera of cameras.conf with its login and a channel
 * (1 .. "channels"); the RTSP client (an rtsp:// URL) plays channel 1 of the camera whose id
 * comes with the URL. Once started, frames are due at the camera's "fps" (default 15) from the
 * start: a call before the next one is due misses (-1), a late one gets the newest. A call
 * without buffers, or with a size other than the stream's ("width" x "height", default
 * 320 x 240), only tells the size and the next timestamp. Timestamps are ms from the start;
 * datetime is UTC seconds, counted from the start (live) or from the begin time (replay, which
 * must fall in one of the channel's "recordings.CHANNEL" spans). Audio (where the camera's
 * "audio" is not 0), while switched on, is 40 ms frames of 8 kHz 16-bit PCM; none due gives -4.
 * Opening a channel takes "connect_ms.CHANNEL" ms (default 0), as a slow connection would.
 * Results: 0 done (creates: a handle > 0), -1 unknown handle or refused.
 */
#define _GNU_SOURCE
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#include "media.h"

#define MAX_STREAMS 64

static media_stream g_streams[MAX_STREAMS];
static pthread_mutex_t g_media_lock = PTHREAD_RECURSIVE_MUTEX_INITIALIZER_NP;

void media_lock(void) { pthread_mutex_lock(&g_media_lock); }
void media_unlock(void) { pthread_mutex_unlock(&g_media_lock); }

media_stream *media_stream_get(int handle)
{
	return handle > 0 && handle <= MAX_STREAMS && g_streams[handle - 1].used ? &g_streams[handle - 1] : NULL;
}

long long media_now_ms(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

int media_frame_at(media_stream *s, long long ms)
{
	return (int)(ms * s->fps / 1000);
}

long long media_datetime(media_stream *s, int frame)
{
	return s->begin + frame / s->fps;
}

void media_picture(int n, int w, int h, unsigned char *y, unsigned char *u, unsigned char *v)
{
	int i, j, bar = (n * 8) % w;
	for (j = 0; j < h; j++)
		for (i = 0; i < w; i++)
			y[j * w + i] = i >= bar && i < bar + 8 ? 235 : 16 + ((i + j + n * 4) & 0x7f);
	for (j = 0; j < h / 2; j++)
		for (i = 0; i < w / 2; i++) {
			u[j * (w / 2) + i] = 80 + i * 192 / w;
			v[j * (w / 2) + i] = 80 + (j * 192 / h + n * 4) % 96;
		}
}

static unsigned char clamp8(int x)
{
	return x < 0 ? 0 : x > 255 ? 255 : x;
}

void media_yuv_to_rgb565(int w, int h, int stride, const unsigned char *y, const unsigned char *u,
			 const unsigned char *v, unsigned char *out)
{
	int i, j;
	for (j = 0; j < h; j++)
		for (i = 0; i < w; i++) {
			int Y = y[j * stride + i], U = u[(j / 2) * (stride / 2) + i / 2] - 128;
			int V = v[(j / 2) * (stride / 2) + i / 2] - 128;
			int r = clamp8(Y + ((359 * V) >> 8)), g = clamp8(Y - ((88 * U + 183 * V) >> 8));
			int b = clamp8(Y + ((454 * U) >> 8));
			int p = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3;
			out[(j * w + i) * 2] = p & 0xff;
			out[(j * w + i) * 2 + 1] = p >> 8;
		}
}

/* a 500 Hz triangle wave */
void media_tone(long long first, short *pcm, int n)
{
	int i;
	for (i = 0; i < n; i++) {
		int phase = (int)((first + i) % 16);
		pcm[i] = (short)((phase < 8 ? phase : 16 - phase) * 2000 - 8000);
	}
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static int array_len(JNIEnv *env, jbyteArray a)
{
	return a ? (*env)->GetArrayLength(env, a) : 0;
}

void media_video_params(JNIEnv *env, jobject params, int w, int h, int fps, int pix_fmt, int timestamp, int datetime)
{
	set_int(env, params, "width", w);
	set_int(env, params, "height", h);
	set_int(env, params, "frame_rate", fps);
	set_int(env, params, "stream_format", pix_fmt);
	set_int(env, params, "linesize0", pix_fmt ? w * 2 : w);
	set_int(env, params, "linesize1", pix_fmt ? 0 : w / 2);
	set_int(env, params, "linesize2", pix_fmt ? 0 : w / 2);
	set_int(env, params, "timestamp", timestamp);
	set_int(env, params, "datetime", datetime);
}

/* counts bytes sent, and the rate over one-second windows */
static void count_sent(media_stream *s, int bytes)
{
	long long now = media_now_ms();
	if (now - s->win_start >= 1000) {
		s->last_rate = now - s->win_start < 2000 ? (int)(s->win_bytes * 1000 / (now - s->win_start)) : 0;
		s->win_start = now;
		s->win_bytes = 0;
	}
	s->total += bytes;
	s->win_bytes += bytes;
}

static int open_stream(int kind, const char *id, const char *user, const char *pass, int channel, int pix_fmt)
{
	stub_camera *cam = stub_find_camera(id);
	int i, h = -1;
	char key[32];
	if (!cam || strcmp(user, stub_cam_get(cam, "user", "")) || strcmp(pass, stub_cam_get(cam, "pass", "")) ||
	    channel < 1 || channel > stub_cam_get_int(cam, "channels", 1))
		return -1;
	snprintf(key, sizeof key, "connect_ms.%d", channel);
	usleep(stub_cam_get_int(cam, key, 0) * 1000);
	media_lock();
	for (i = 0; i < MAX_STREAMS; i++)
		if (!g_streams[i].used) {
			media_stream *s = &g_streams[i];
			memset(s, 0, sizeof *s);
			s->used = 1;
			s->kind = kind;
			s->cam = cam;
			s->channel = channel;
			s->pix_fmt = pix_fmt == 1;
			s->width = stub_cam_get_int(cam, "width", 320) & ~1;
			s->height = stub_cam_get_int(cam, "height", 240) & ~1;
			s->fps = stub_cam_get_int(cam, "fps", 15);
			if (s->fps <= 0) s->fps = 15;
			h = i + 1;
			break;
		}
	media_unlock();
	return h;
}

static void start_stream(media_stream *s, long long begin)
{
	s->started = 1;
	s->t0 = s->win_start = media_now_ms();
	s->begin = begin;
	s->next_frame = 0;
	s->next_sample = 0;
}

/* Runs body with s, the stream of handle of kind k (-1: any kind), under the lock, and returns r:
 * -1 where there is no such stream, else what body set. */
#define WITH_STREAM(handle, k, body)                                        \
	do {                                                                \
		media_stream *s;                                            \
		jint r = -1;                                                \
		media_lock();                                               \
		s = media_stream_get(handle);                               \
		if (s && ((k) < 0 || s->kind == (k))) { body; }             \
		media_unlock();                                             \
		return r;                                                   \
	} while (0)

static jint stop_stream(int handle, int kind, int release)
{
	media_stream *s;
	media_rec_stop(handle);
	media_lock();
	s = media_stream_get(handle);
	if (s && s->kind != kind) s = NULL;
	if (s) {
		s->started = 0;
		if (release) s->used = 0;
	}
	media_unlock();
	return s ? 0 : -1;
}

static jint video_frame(JNIEnv *env, int handle, int kind, jobject params, jbyteArray b0, jbyteArray b1,
			jbyteArray b2, int cur_w, int cur_h)
{
	media_stream *s;
	int n, f, w, h, need0, res = -1;
	unsigned char *y = NULL, *rgb = NULL;

	media_lock();
	s = media_stream_get(handle);
	if (!s || s->kind != kind || !s->started) goto out;
	w = s->width;
	h = s->height;
	n = media_frame_at(s, media_now_ms() - s->t0);
	f = n > s->next_frame ? n : s->next_frame;
	media_video_params(env, params, w, h, s->fps, s->pix_fmt, (int)((long long)f * 1000 / s->fps),
			   (int)media_datetime(s, f));
	if (!b0 || cur_w != w || cur_h != h) {
		res = 0;
		goto out;
	}
	if (n < s->next_frame) goto out;
	need0 = s->pix_fmt ? w * h * 2 : w * h;
	if (array_len(env, b0) < need0 ||
	    (!s->pix_fmt && (array_len(env, b1) < w * h / 4 || array_len(env, b2) < w * h / 4))) {
		res = -2;
		goto out;
	}
	y = malloc(w * h * 3 / 2);
	media_picture(f, w, h, y, y + w * h, y + w * h * 5 / 4);
	if (s->pix_fmt) {
		rgb = malloc(need0);
		media_yuv_to_rgb565(w, h, w, y, y + w * h, y + w * h * 5 / 4, rgb);
		(*env)->SetByteArrayRegion(env, b0, 0, need0, (jbyte *)rgb);
		count_sent(s, need0);
	} else {
		(*env)->SetByteArrayRegion(env, b0, 0, w * h, (jbyte *)y);
		(*env)->SetByteArrayRegion(env, b1, 0, w * h / 4, (jbyte *)(y + w * h));
		(*env)->SetByteArrayRegion(env, b2, 0, w * h / 4, (jbyte *)(y + w * h * 5 / 4));
		count_sent(s, w * h * 3 / 2);
	}
	s->next_frame = f + 1;
	res = 0;
out:
	media_unlock();
	free(y);
	free(rgb);
	return res;
}

static jint audio_frame(JNIEnv *env, int handle, int kind, jobject params, jbyteArray buf)
{
	media_stream *s;
	short pcm[MEDIA_AUDIO_SAMPLES];
	jbyte bytes[MEDIA_AUDIO_SAMPLES * 2];
	long long due;
	int i, res = -1;

	media_lock();
	s = media_stream_get(handle);
	if (!s || s->kind != kind) goto out;
	res = -4;
	if (!s->started || !s->audio_on || array_len(env, buf) < (int)sizeof bytes) goto out;
	due = (media_now_ms() - s->t0) * MEDIA_RATE / 1000;
	if (s->next_sample + MEDIA_AUDIO_SAMPLES > due) goto out;
	if (due - s->next_sample > MEDIA_RATE) s->next_sample = due - MEDIA_AUDIO_SAMPLES;
	media_tone(s->next_sample, pcm, MEDIA_AUDIO_SAMPLES);
	for (i = 0; i < MEDIA_AUDIO_SAMPLES; i++) {
		bytes[2 * i] = (jbyte)(pcm[i] & 0xff);
		bytes[2 * i + 1] = (jbyte)((pcm[i] >> 8) & 0xff);
	}
	(*env)->SetByteArrayRegion(env, buf, 0, sizeof bytes, bytes);
	set_int(env, params, "len", sizeof bytes);
	set_int(env, params, "sample_rate", MEDIA_RATE);
	set_int(env, params, "channels", 1);
	set_int(env, params, "bit_rate", 16);
	set_int(env, params, "stream_format", 0);
	set_int(env, params, "timestamp", (int)(s->next_sample * 1000 / MEDIA_RATE));
	s->next_sample += MEDIA_AUDIO_SAMPLES;
	count_sent(s, sizeof bytes);
	res = 0;
out:
	media_unlock();
	return res;
}

static jint set_audio(int handle, int kind, int open)
{
	WITH_STREAM(handle, kind, {
		if (open && !s->audio_on) s->next_sample = (media_now_ms() - s->t0) * MEDIA_RATE / 1000;
		s->audio_on = open != 0;
		r = 0;
	});
}

static jint has_audio(int handle, int kind)
{
	WITH_STREAM(handle, kind, r = stub_cam_get_int(s->cam, "audio", 1) ? 1 : 0);
}

/* ---- RTSP client: called as (rtsp URL, device id, user, password, pixel format, play mode) */

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_createRtspClient(JNIEnv *env, jobject thiz, jstring url, jstring id,
	jstring usr, jstring pwd, jint pix_fmt, jint mode)
{
	char *u = stub_jstr(env, url), *cid = stub_jstr(env, id), *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	int h = strncmp(u, "rtsp://", 7) == 0 ? open_stream(MEDIA_RTSP, cid, cu, cp, 1, pix_fmt) : -1;
	free(u); free(cid); free(cu); free(cp);
	return h;
}

/* Any player's decoding rate: the camera sends at its own rate, so it is only taken. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_setRtspClientFramerate(JNIEnv *env, jobject thiz, jint handle, jint fps)
{
	WITH_STREAM(handle, -1, r = 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_StartPlayUrlEx(JNIEnv *env, jobject thiz, jint handle)
{
	WITH_STREAM(handle, MEDIA_RTSP, {
		start_stream(s, time(NULL));
		r = 0;
	});
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_Streamexists(JNIEnv *env, jobject thiz, jint handle)
{
	return has_audio(handle, MEDIA_RTSP);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_Setaudiostatus(JNIEnv *env, jobject thiz, jint handle, jint open)
{
	return set_audio(handle, MEDIA_RTSP, open);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_SuspendPlay(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_RTSP, 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_StopPlay(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_RTSP, 1);
}

/* ---- P2P live player: created as (device id, user, password, channel, pixel format) */

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_CreatePlayer(JNIEnv *env, jobject thiz, jstring id, jstring usr,
	jstring pwd, jint channel, jint pix_fmt)
{
	char *cid = stub_jstr(env, id), *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	int h = open_stream(MEDIA_LIVE, cid, cu, cp, channel, pix_fmt);
	free(cid); free(cu); free(cp);
	return h;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_StartPlay(JNIEnv *env, jobject thiz, jint handle, jint stream_id)
{
	WITH_STREAM(handle, MEDIA_LIVE, {
		start_stream(s, time(NULL));
		r = 0;
	});
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_PlayeHasAudio(JNIEnv *env, jobject thiz, jint handle)
{
	return has_audio(handle, MEDIA_LIVE);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_SetAudioStatus(JNIEnv *env, jobject thiz, jint handle, jint open)
{
	return set_audio(handle, MEDIA_LIVE, open);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_GetAudioStatus(JNIEnv *env, jobject thiz, jint handle)
{
	WITH_STREAM(handle, MEDIA_LIVE, r = s->audio_on);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_PlayerSuspend(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_LIVE, 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_PlayerStop(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_LIVE, 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReleasePlayer(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_LIVE, 1);
}

/* Called as (player, channel, stream, command, param1, param2): a playing live player takes it. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playerPtz(JNIEnv *env, jobject thiz, jint handle, jint chl, jint sid,
	jint cmd, jint p1, jint p2)
{
	WITH_STREAM(handle, MEDIA_LIVE, r = s->started ? 0 : -1);
}

/* Called with the player handle: curr is the bytes per second of the last second, avg since the
 * start, total the bytes sent. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playerGetStreamStat(JNIEnv *env, jobject thiz, jlong handle, jobject params)
{
	WITH_STREAM((int)handle, -1, {
		long long now = media_now_ms();
		count_sent(s, 0);
		set_int(env, params, "curr", s->last_rate ? s->last_rate : (int)(s->win_bytes * 1000 / (now - s->win_start + 1)));
		set_int(env, params, "avg", (int)(s->total * 1000 / (now - s->t0 + 1)));
		(*env)->SetLongField(env, params, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, params), "total", "J"),
				     s->total);
		r = 0;
	});
}

/* ---- P2P replayer */

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayerCreate(JNIEnv *env, jobject thiz, jstring id, jstring usr,
	jstring pwd, jint channel, jint pix_fmt)
{
	char *cid = stub_jstr(env, id), *cu = stub_jstr(env, usr), *cp = stub_jstr(env, pwd);
	int h = open_stream(MEDIA_REPLAY, cid, cu, cp, channel, pix_fmt);
	free(cid); free(cu); free(cp);
	return h;
}

/* UTC seconds of the first 12 digits of s (yyyyMMddHHmm) and the 2 after them (ss) if present,
 * other characters skipped; -1 if fewer than 12 */
static long long utc_of(const char *s)
{
	char d[15] = { 0 };
	int n = 0;
	struct tm tm;
	for (; *s && n < 14; s++)
		if (*s >= '0' && *s <= '9') d[n++] = *s;
	if (n < 12) return -1;
	memset(&tm, 0, sizeof tm);
	if (sscanf(d, "%4d%2d%2d%2d%2d%2d", &tm.tm_year, &tm.tm_mon, &tm.tm_mday, &tm.tm_hour, &tm.tm_min, &tm.tm_sec) < 5)
		return -1;
	tm.tm_year -= 1900;
	tm.tm_mon -= 1;
	return timegm(&tm);
}

/* whether the channel's recordings (spans yyyyMMddHHmm-yyyyMMddHHmm, both minutes included)
 * hold the second t */
static int recorded_at(stub_camera *cam, int chl, long long t)
{
	char key[32], *list, *item, *save = NULL;
	int found = 0;
	snprintf(key, sizeof key, "recordings.%d", chl);
	list = strdup(stub_cam_get(cam, key, ""));
	for (item = strtok_r(list, ", ", &save); item && !found; item = strtok_r(NULL, ", ", &save)) {
		char *dash = strchr(item, '-');
		if (!dash || strlen(item) < 25) continue;
		*dash = 0;
		found = utc_of(item) <= t && t < utc_of(dash + 1) + 60;
	}
	free(list);
	return found;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayerStartBytime(JNIEnv *env, jobject thiz, jint handle, jstring begin)
{
	char *b = stub_jstr(env, begin);
	long long t = utc_of(b);
	free(b);
	WITH_STREAM(handle, MEDIA_REPLAY, {
		if (t >= 0 && recorded_at(s->cam, s->channel, t)) {
			start_stream(s, t);
			r = 0;
		}
	});
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayeHasAudio(JNIEnv *env, jobject thiz, jint handle)
{
	return has_audio(handle, MEDIA_REPLAY);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayeSetAudioStatus(JNIEnv *env, jobject thiz, jint handle, jint open)
{
	return set_audio(handle, MEDIA_REPLAY, open);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayeGetAudioStatus(JNIEnv *env, jobject thiz, jint handle)
{
	WITH_STREAM(handle, MEDIA_REPLAY, r = s->audio_on);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayerSuspend(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_REPLAY, 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayerStop(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_REPLAY, 0);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayerRelease(JNIEnv *env, jobject thiz, jint handle)
{
	return stop_stream(handle, MEDIA_REPLAY, 1);
}

/* ---- frames. GetVideoFrame and GetAudioFrame are called as (player type, handle, ...), the
 * video ones with the caller's current width and height last. */

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_GetVideoFrame(JNIEnv *env, jobject thiz, jint type, jint handle,
	jobject params, jbyteArray b0, jbyteArray b1, jbyteArray b2, jint cur_w, jint cur_h)
{
	return video_frame(env, handle, type, params, b0, b1, b2, cur_w, cur_h);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayeGetVideoFrame(JNIEnv *env, jobject thiz, jint handle,
	jobject params, jbyteArray b0, jbyteArray b1, jbyteArray b2, jint cur_w, jint cur_h)
{
	return video_frame(env, handle, MEDIA_REPLAY, params, b0, b1, b2, cur_w, cur_h);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_GetAudioFrame(JNIEnv *env, jobject thiz, jint type, jint handle,
	jobject params, jbyteArray buf)
{
	return audio_frame(env, handle, type, params, buf);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_ReplayeGetAudioFrame(JNIEnv *env, jobject thiz, jint handle,
	jobject params, jbyteArray buf)
{
	return audio_frame(env, handle, MEDIA_REPLAY, params, buf);
}

/* 1 where the player's camera takes talk ("talk", default 1), else 0 */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_p2ptalkenable(JNIEnv *env, jobject thiz, jint handle)
{
	WITH_STREAM(handle, -1, r = stub_cam_get_int(s->cam, "talk", 1) ? 1 : 0);
}

/* the bytes of one talk frame, 0 where the camera takes no talk */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_p2psendsize(JNIEnv *env, jobject thiz, jint handle)
{
	WITH_STREAM(handle, -1, r = stub_cam_get_int(s->cam, "talk", 1) ? MEDIA_TALK_FRAME : 0);
}
