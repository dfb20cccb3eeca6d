/*
 * Stand-in for the camera client library's media side behind vv.jnilib.onviflib: what media.c
 * (live and replay streams), record.c (recordings and their player) and jpeg.c share.
 * A simulated camera's stream is made here from the camera's keys in cameras.conf ("width",
 * "height", "fps"): frame n is a picture drawn from n, audio is an 8 kHz 16-bit mono PCM tone.
 */
#ifndef VV_MEDIA_H
#define VV_MEDIA_H

#include "stub.h"

#define MEDIA_RATE 8000           /* audio samples per second */
#define MEDIA_AUDIO_SAMPLES 320   /* samples in one audio frame: 40 ms, 640 bytes */
#define MEDIA_TALK_FRAME 640      /* bytes of one talk frame the camera takes: 40 ms of PCM */

enum { MEDIA_RTSP = 0, MEDIA_LIVE = 1, MEDIA_REPLAY = 11 };

struct media_rec;

typedef struct media_stream {
	int used;
	int kind;             /* MEDIA_RTSP, MEDIA_LIVE or MEDIA_REPLAY */
	stub_camera *cam;
	int channel;
	int pix_fmt;          /* 0 YUV420P, 1 RGB565 */
	int width, height, fps;
	int started;          /* frames flow between a start and a suspend, stop or release */
	long long t0;         /* ms (monotonic) when the stream started */
	long long begin;      /* UTC seconds of the first frame (live: the start; replay: the begin time) */
	int next_frame;       /* the next video frame due */
	int audio_on;
	long long next_sample;   /* the first audio sample not yet sent */
	long long total;      /* bytes sent */
	long long win_start;  /* the current one-second window of the rate: its start (ms) */
	long long win_bytes;  /*   and the bytes sent in it */
	int last_rate;        /* bytes sent in the last full window, per second */
	struct media_rec *rec;   /* the recording of this stream, if any */
} media_stream;

/* Every stream and recording call holds this lock. */
void media_lock(void);
void media_unlock(void);
/* The stream of a handle (the lock held), or NULL. */
media_stream *media_stream_get(int handle);

long long media_now_ms(void);
/* The frame shown at ms since the stream started, and the UTC seconds that it carries. */
int media_frame_at(media_stream *s, long long ms);
long long media_datetime(media_stream *s, int frame);
/* Frame n of a w x h stream as YUV 4:2:0 planes (y w*h, u and v w*h/4 bytes). */
void media_picture(int n, int w, int h, unsigned char *y, unsigned char *u, unsigned char *v);
/* YUV 4:2:0 planes (Y rows stride bytes apart, chroma rows stride/2) to RGB565, 2 bytes a pixel
 * (low byte first), rows w*2 bytes apart. */
void media_yuv_to_rgb565(int w, int h, int stride, const unsigned char *y, const unsigned char *u,
			 const unsigned char *v, unsigned char *out);
/* Fills a CVideoStreamParams for a frame of w x h, fps frames a second, pixel format pix_fmt
 * (0 YUV 4:2:0, 1 RGB565), of the given timestamp (ms) and datetime (UTC seconds). */
void media_video_params(JNIEnv *env, jobject params, int w, int h, int fps, int pix_fmt, int timestamp, int datetime);
/* Audio samples [first, first+n) of the camera's tone. */
void media_tone(long long first, short *pcm, int n);

/* JPEG of YUV 4:2:0 planes (jpeg.c): a malloc'd JPEG into *out, its length into *len; 0 or -1. */
int media_jpeg_yuv(int w, int h, int stride, const unsigned char *y, const unsigned char *u,
		   const unsigned char *v, unsigned char **out, unsigned long *len);

/* Ends the recording of the stream of handle (record.c), called without the lock; 0 if it had
 * one, else -1. */
int media_rec_stop(int handle);

#endif
