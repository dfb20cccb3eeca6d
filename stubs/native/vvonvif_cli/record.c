/*
 * Stand-in for the camera client library's local recording behind vv.jnilib.onviflib: a live
 * player's recording to a file (playerStartRec, playerStopRec, playerIsRecording) and the
 * recording player (recPlayerCreate ... recPlayerSeek).
 * The stand-in's own plain file format: the 8 bytes "VVSTREC1", then width, height, frame rate
 * and audio sample rate as 32-bit ints, then records of one type byte ('V' a YUV 4:2:0 frame,
 * 'A' 8 kHz 16-bit mono PCM), a 32-bit timestamp (ms from the first frame), a 32-bit datetime
 * (UTC seconds) and a 32-bit length, followed by that many bytes. Ints are in the machine's order.
 * A recording takes the stream as the camera sends it, from playerStartRec (which also writes a
 * JPEG of the first frame to the snapshot name, where one is given) until playerStopRec, the
 * player's stop, or splitSeconds of stream (where > 0).
 * The recording player gives the file's frames in order, each call the next one (the caller
 * paces them by their timestamps), audio no further than 40 ms ahead of the video given; the
 * result is the frame's position in seconds, -3 past the last video frame, -1 for nothing yet or
 * an unknown handle. As the live players, a call without buffers or of another size only tells
 * the size. Created for pixel format 1, it gives RGB565 frames.
 */
#define _GNU_SOURCE
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#include "media.h"

static const char MAGIC[8] = "VVSTREC1";

typedef struct media_rec {
	int handle;          /* of the stream recorded */
	FILE *f;
	pthread_t thread;
	int stop;            /* set to end the thread */
	int done;            /* the thread has ended and closed the file */
	int max_sec;
	int first_frame;     /* the stream's frame that the recording starts with, or -1 */
	int next_frame;
	long long next_sample;
} media_rec;

static void put_int(FILE *f, int v)
{
	fwrite(&v, sizeof v, 1, f);
}

static void put_record(FILE *f, char type, int ts, int datetime, const void *data, int len)
{
	fputc(type, f);
	put_int(f, ts);
	put_int(f, datetime);
	put_int(f, len);
	fwrite(data, 1, len, f);
}

/* Writes what the stream has sent since the last pass; returns 1 once splitSeconds are taken. */
static int record_pass(media_rec *r, media_stream *s)
{
	int w = s->width, h = s->height, n, ts = 0;
	long long first_sample;
	if (!s->started) return 0;
	n = media_frame_at(s, media_now_ms() - s->t0);
	if (r->first_frame < 0) {
		r->first_frame = r->next_frame = n;
		r->next_sample = (long long)n * 1000 / s->fps * MEDIA_RATE / 1000;
	}
	first_sample = (long long)r->first_frame * 1000 / s->fps * MEDIA_RATE / 1000;
	if (n >= r->next_frame) {
		unsigned char *y = malloc(w * h * 3 / 2);
		media_picture(n, w, h, y, y + w * h, y + w * h * 5 / 4);
		ts = (int)((long long)(n - r->first_frame) * 1000 / s->fps);
		put_record(r->f, 'V', ts, (int)media_datetime(s, n), y, w * h * 3 / 2);
		free(y);
		r->next_frame = n + 1;
	}
	while (r->next_sample + MEDIA_AUDIO_SAMPLES <= (media_now_ms() - s->t0) * MEDIA_RATE / 1000) {
		short pcm[MEDIA_AUDIO_SAMPLES];
		media_tone(r->next_sample, pcm, MEDIA_AUDIO_SAMPLES);
		put_record(r->f, 'A', (int)((r->next_sample - first_sample) * 1000 / MEDIA_RATE),
			   (int)(s->begin + r->next_sample / MEDIA_RATE), pcm, sizeof pcm);
		r->next_sample += MEDIA_AUDIO_SAMPLES;
	}
	return r->max_sec > 0 && ts >= r->max_sec * 1000;
}

static void *rec_thread(void *arg)
{
	media_rec *r = arg;
	for (;;) {
		media_stream *s;
		int end;
		media_lock();
		s = media_stream_get(r->handle);
		end = r->stop || !s || s->rec != r || record_pass(r, s);
		media_unlock();
		if (end) break;
		usleep(10000);
	}
	fclose(r->f);
	media_lock();
	r->done = 1;
	media_unlock();
	return NULL;
}

int media_rec_stop(int handle)
{
	media_stream *s;
	media_rec *r = NULL;
	media_lock();
	s = media_stream_get(handle);
	if (s && s->rec) {
		r = s->rec;
		s->rec = NULL;
		r->stop = 1;
	}
	media_unlock();
	if (!r) return -1;
	pthread_join(r->thread, NULL);
	free(r);
	return 0;
}

/* Called as (player, record file, snapshot file, splitSeconds). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playerStartRec(JNIEnv *env, jobject thiz, jlong handle, jstring path,
	jstring snapshot, jint max_sec)
{
	char *file = stub_jstr(env, path), *snap = stub_jstr(env, snapshot);
	media_stream *s;
	media_rec *r = NULL;
	FILE *f = NULL;
	int res = -1;

	media_lock();
	s = media_stream_get((int)handle);
	if (s && s->rec && s->rec->done) { /* ended by itself at splitSeconds: joined and freed */
		pthread_join(s->rec->thread, NULL);
		free(s->rec);
		s->rec = NULL;
	}
	if (!s || s->kind != MEDIA_LIVE || !s->started || s->rec || !(f = fopen(file, "wb"))) goto out;
	if (*snap) {
		int w = s->width, h = s->height;
		unsigned char *y = malloc(w * h * 3 / 2), *jpg = NULL;
		unsigned long len = 0;
		FILE *sf = NULL;
		media_picture(media_frame_at(s, media_now_ms() - s->t0), w, h, y, y + w * h, y + w * h * 5 / 4);
		if (media_jpeg_yuv(w, h, w, y, y + w * h, y + w * h * 5 / 4, &jpg, &len) == 0 && (sf = fopen(snap, "wb"))) {
			fwrite(jpg, 1, len, sf);
			fclose(sf);
		}
		free(y);
		free(jpg);
		if (!sf) goto out;
	}
	fwrite(MAGIC, 1, sizeof MAGIC, f);
	put_int(f, s->width);
	put_int(f, s->height);
	put_int(f, s->fps);
	put_int(f, MEDIA_RATE);
	r = calloc(1, sizeof *r);
	r->handle = (int)handle;
	r->f = f;
	r->max_sec = max_sec;
	r->first_frame = -1;
	if (pthread_create(&r->thread, NULL, rec_thread, r) != 0) {
		free(r);
		goto out;
	}
	s->rec = r;
	res = 0;
out:
	media_unlock();
	if (res != 0 && f) {
		fclose(f);
		remove(file);
	}
	free(file);
	free(snap);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playerStopRec(JNIEnv *env, jobject thiz, jlong handle)
{
	return media_rec_stop((int)handle);
}

/* 1 while the player records, else 0; -1 for an unknown player */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playerIsRecording(JNIEnv *env, jobject thiz, jlong handle)
{
	media_stream *s;
	int res;
	media_lock();
	s = media_stream_get((int)handle);
	res = !s ? -1 : s->rec && !s->rec->done;
	media_unlock();
	return res;
}

/* ---- the recording player */

#define MAX_REC_PLAYERS 16

typedef struct {
	long offset;   /* of the data */
	int ts, datetime, len;
} rec_item;

typedef struct {
	int used;
	int pix_fmt;
	FILE *f;
	int width, height, fps;
	rec_item *video, *audio;
	int nvideo, naudio;
	int vi, ai;          /* the next video and audio records */
	int video_ts;        /* timestamp of the last video frame given */
} rec_player;

static rec_player g_players[MAX_REC_PLAYERS];

static rec_player *player_get(int handle)
{
	return handle > 0 && handle <= MAX_REC_PLAYERS && g_players[handle - 1].used ? &g_players[handle - 1] : NULL;
}

static void player_close(rec_player *p)
{
	if (p->f) fclose(p->f);
	free(p->video);
	free(p->audio);
	p->f = NULL;
	p->video = p->audio = NULL;
	p->nvideo = p->naudio = 0;
}

/* Reads the file's header and the place of each record; 0, or -1 for a file not of this format. */
static int player_open(rec_player *p, const char *file)
{
	char magic[8];
	int head[4], cap_v = 0, cap_a = 0;
	p->f = fopen(file, "rb");
	if (!p->f || fread(magic, 1, 8, p->f) != 8 || memcmp(magic, MAGIC, 8) || fread(head, sizeof(int), 4, p->f) != 4 ||
	    head[0] <= 0 || head[1] <= 0 || head[2] <= 0)
		return -1;
	p->width = head[0];
	p->height = head[1];
	p->fps = head[2];
	for (;;) {
		int type = fgetc(p->f), v[3];
		rec_item it;
		if (type == EOF || fread(v, sizeof(int), 3, p->f) != 3 || v[2] < 0) break;
		it.ts = v[0];
		it.datetime = v[1];
		it.len = v[2];
		it.offset = ftell(p->f);
		if (fseek(p->f, it.len, SEEK_CUR) != 0) break;
		if (type == 'V' && it.len == p->width * p->height * 3 / 2) {
			if (p->nvideo == cap_v) p->video = realloc(p->video, (cap_v = cap_v * 2 + 64) * sizeof it);
			p->video[p->nvideo++] = it;
		} else if (type == 'A') {
			if (p->naudio == cap_a) p->audio = realloc(p->audio, (cap_a = cap_a * 2 + 64) * sizeof it);
			p->audio[p->naudio++] = it;
		}
	}
	p->vi = p->ai = 0;
	p->video_ts = -1000;
	return 0;
}

/* Called with the pixel format. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerCreate(JNIEnv *env, jobject thiz, jint pix_fmt)
{
	int i, h = -1;
	media_lock();
	for (i = 0; i < MAX_REC_PLAYERS; i++)
		if (!g_players[i].used) {
			memset(&g_players[i], 0, sizeof g_players[i]);
			g_players[i].used = 1;
			g_players[i].pix_fmt = pix_fmt == 1;
			h = i + 1;
			break;
		}
	media_unlock();
	return h;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerStart(JNIEnv *env, jobject thiz, jint handle, jstring rec)
{
	char *file = stub_jstr(env, rec);
	rec_player *p;
	int res = -1;
	media_lock();
	if ((p = player_get(handle))) {
		player_close(p);
		res = player_open(p, file);
		if (res != 0) player_close(p);
	}
	media_unlock();
	free(file);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerStop(JNIEnv *env, jobject thiz, jint handle)
{
	rec_player *p;
	media_lock();
	if ((p = player_get(handle))) player_close(p);
	media_unlock();
	return p ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerRelease(JNIEnv *env, jobject thiz, jint handle)
{
	rec_player *p;
	media_lock();
	if ((p = player_get(handle))) {
		player_close(p);
		p->used = 0;
	}
	media_unlock();
	return p ? 0 : -1;
}

/* Called as (player, seconds): goes on from the first video frame at or after that position. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerSeek(JNIEnv *env, jobject thiz, jint handle, jint sec)
{
	rec_player *p;
	int res = -1;
	media_lock();
	if ((p = player_get(handle)) && p->f) {
		for (p->vi = 0; p->vi < p->nvideo && p->video[p->vi].ts < sec * 1000; p->vi++)
			;
		for (p->ai = 0; p->ai < p->naudio && p->vi < p->nvideo && p->audio[p->ai].ts < p->video[p->vi].ts; p->ai++)
			;
		if (p->vi == p->nvideo) p->ai = p->naudio;
		p->video_ts = -1000;
		res = 0;
	}
	media_unlock();
	return res;
}

static void set_int(JNIEnv *env, jobject o, const char *name, int v)
{
	(*env)->SetIntField(env, o, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, o), name, "I"), v);
}

static int array_len(JNIEnv *env, jbyteArray a)
{
	return a ? (*env)->GetArrayLength(env, a) : 0;
}

/* Called as (player, params, planes, the caller's current width and height). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerGetVideoFrame(JNIEnv *env, jobject thiz, jint handle,
	jobject params, jbyteArray b0, jbyteArray b1, jbyteArray b2, jint cur_w, jint cur_h)
{
	rec_player *p;
	rec_item *it;
	int w, h, res = -1;
	unsigned char *y = NULL, *rgb = NULL;

	media_lock();
	if (!(p = player_get(handle)) || !p->f) goto out;
	res = -3;
	if (p->vi >= p->nvideo) goto out;
	it = &p->video[p->vi];
	w = p->width;
	h = p->height;
	media_video_params(env, params, w, h, p->fps, p->pix_fmt, it->ts, it->datetime);
	res = it->ts / 1000;
	if (!b0 || cur_w != w || cur_h != h) goto out;
	if (array_len(env, b0) < (p->pix_fmt ? w * h * 2 : w * h) ||
	    (!p->pix_fmt && (array_len(env, b1) < w * h / 4 || array_len(env, b2) < w * h / 4))) {
		res = -1;
		goto out;
	}
	y = malloc(it->len);
	if (fseek(p->f, it->offset, SEEK_SET) != 0 || fread(y, 1, it->len, p->f) != (size_t)it->len) {
		res = -1;
		goto out;
	}
	if (p->pix_fmt) {
		rgb = malloc(w * h * 2);
		media_yuv_to_rgb565(w, h, w, y, y + w * h, y + w * h * 5 / 4, rgb);
		(*env)->SetByteArrayRegion(env, b0, 0, w * h * 2, (jbyte *)rgb);
	} else {
		(*env)->SetByteArrayRegion(env, b0, 0, w * h, (jbyte *)y);
		(*env)->SetByteArrayRegion(env, b1, 0, w * h / 4, (jbyte *)(y + w * h));
		(*env)->SetByteArrayRegion(env, b2, 0, w * h / 4, (jbyte *)(y + w * h * 5 / 4));
	}
	p->video_ts = it->ts;
	p->vi++;
out:
	media_unlock();
	free(y);
	free(rgb);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_recPlayerGetAudioFrame(JNIEnv *env, jobject thiz, jint handle,
	jobject params, jbyteArray buf)
{
	rec_player *p;
	rec_item *it;
	jbyte *data;
	int res = -1;

	media_lock();
	if (!(p = player_get(handle)) || !p->f || p->ai >= p->naudio) goto out;
	it = &p->audio[p->ai];
	if (it->ts > p->video_ts + 40 || array_len(env, buf) < it->len) goto out;
	data = malloc(it->len);
	if (fseek(p->f, it->offset, SEEK_SET) == 0 && fread(data, 1, it->len, p->f) == (size_t)it->len) {
		(*env)->SetByteArrayRegion(env, buf, 0, it->len, data);
		set_int(env, params, "len", it->len);
		set_int(env, params, "sample_rate", MEDIA_RATE);
		set_int(env, params, "channels", 1);
		set_int(env, params, "bit_rate", 16);
		set_int(env, params, "timestamp", it->ts);
		p->ai++;
		res = it->ts / 1000;
	}
	free(data);
out:
	media_unlock();
	return res;
}
