/*
 * Stand-in for the camera client library's playback lists behind vv.jnilib.onviflib
 * (playbackGetCap, playbackGetDateList, playbackGetMinList). A simulated camera holds the
 * recordings that its key "recordings.CHANNEL" lists: comma-separated spans
 * yyyyMMddHHmm-yyyyMMddHHmm (UTC, both minutes included). Channels are 1 .. the camera's
 * "channels". Results: 200 done, -1 no such connection or channel, or a malformed date.
 */
#define _GNU_SOURCE
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "stub.h"

#define MAX_SPANS 64

/* minutes since 1970 of the first len (8 or 12) digits of s (yyyyMMdd[HHmm]), or -1 */
static long minute_of(const char *s, int len, struct tm *tm)
{
	int i, v[5] = { 0, 0, 0, 0, 0 };
	const int w[5] = { 4, 2, 2, 2, 2 };
	const char *p = s;
	if ((int)strlen(s) < len) return -1;
	for (i = 0; i < 5 && p < s + len; p += w[i++]) {
		char part[5] = { 0 };
		memcpy(part, p, w[i]);
		if (strspn(part, "0123456789") != (size_t)w[i]) return -1;
		v[i] = atoi(part);
	}
	memset(tm, 0, sizeof *tm);
	tm->tm_year = v[0] - 1900;
	tm->tm_mon = v[1] - 1;
	tm->tm_mday = v[2];
	tm->tm_hour = v[3];
	tm->tm_min = v[4];
	return (long)(timegm(tm) / 60);
}

/* the recording spans of a channel as [first, last] minutes; returns their count */
static int spans_of(stub_camera *cam, int chl, long spans[][2])
{
	char key[32], *list, *item, *save = NULL;
	struct tm tm;
	int n = 0;
	snprintf(key, sizeof key, "recordings.%d", chl);
	list = strdup(stub_cam_get(cam, key, ""));
	for (item = strtok_r(list, ", ", &save); item && n < MAX_SPANS; item = strtok_r(NULL, ", ", &save)) {
		char *dash = strchr(item, '-');
		if (!dash) continue;
		*dash = 0;
		spans[n][0] = minute_of(item, 12, &tm);
		spans[n][1] = minute_of(dash + 1, 12, &tm);
		if (spans[n][0] >= 0 && spans[n][1] >= spans[n][0]) n++;
	}
	free(list);
	return n;
}

static int recorded(long spans[][2], int n, long first, long last)
{
	int i;
	for (i = 0; i < n; i++)
		if (spans[i][0] <= last && spans[i][1] >= first) return 1;
	return 0;
}

static void minute_text(char *out, long minute)
{
	time_t t = (time_t)minute * 60;
	struct tm tm;
	gmtime_r(&t, &tm);
	strftime(out, 16, "%Y%m%d%H%M", &tm);
}

/* The channels that hold recordings, each with its first and last recorded minute:
 * {"res":0,"channels":[{"chl_id":1,"begin":"yyyyMMddHHmm","end":"yyyyMMddHHmm"}]} */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playbackGetCap(JNIEnv *env, jobject thiz, jlong connect, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_camera(connect);
	long spans[MAX_SPANS][2];
	char json[1024] = "{\"res\":0,\"channels\":[", b[16], e[16];
	int chl, i, n;
	if (!cam) return -1;
	for (chl = 1; chl <= stub_cam_get_int(cam, "channels", 1); chl++) {
		long first = 0, last = 0;
		size_t o = strlen(json);
		if ((n = spans_of(cam, chl, spans)) == 0) continue;
		for (i = 0; i < n; i++) {
			if (i == 0 || spans[i][0] < first) first = spans[i][0];
			if (i == 0 || spans[i][1] > last) last = spans[i][1];
		}
		minute_text(b, first);
		minute_text(e, last);
		snprintf(json + o, sizeof json - o, "%s{\"chl_id\":%d,\"begin\":\"%s\",\"end\":\"%s\"}",
			json[o - 1] == '[' ? "" : ",", chl, b, e);
	}
	strncat(json, "]}", sizeof json - strlen(json) - 1);
	return stub_json_out(env, params, buf, json);
}

/* Called as (connect, chl_id, rec_type, month yyyyMM, ...): one character per day of the month,
 * '1' where the channel has a recording. The stand-in's recordings are of one type, so rec_type
 * is not checked. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playbackGetDateList(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint rec_type, jstring month, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	char *m = stub_jstr(env, month), day[16], days[32] = "", json[96];
	long spans[MAX_SPANS][2], first;
	struct tm tm;
	int d, n, mon;
	snprintf(day, sizeof day, "%.6s01", m);
	first = minute_of(day, 8, &tm);
	free(m);
	if (!cam || first < 0) return -1;
	mon = tm.tm_mon;
	n = spans_of(cam, chl, spans);
	for (d = 0; d < 31; d++, first += 1440) {
		time_t t = (time_t)first * 60;
		gmtime_r(&t, &tm);
		if (tm.tm_mon != mon) break;
		days[d] = recorded(spans, n, first, first + 1439) ? '1' : '0';
	}
	days[d] = 0;
	snprintf(json, sizeof json, "{\"res\":0,\"dateinfo\":\"%s\"}", days);
	return stub_json_out(env, params, buf, json);
}

/* Called as (connect, chl_id, rec_type, date yyyyMMdd, ...): one character per minute of the day,
 * '1' where the channel has a recording. rec_type is not checked, as above. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_playbackGetMinList(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint rec_type, jstring date, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	char *d = stub_jstr(env, date), mins[1441], json[1500];
	long spans[MAX_SPANS][2], first;
	struct tm tm;
	int i, n;
	first = minute_of(d, 8, &tm);
	free(d);
	if (!cam || first < 0) return -1;
	n = spans_of(cam, chl, spans);
	for (i = 0; i < 1440; i++) mins[i] = recorded(spans, n, first + i, first + i) ? '1' : '0';
	mins[1440] = 0;
	snprintf(json, sizeof json, "{\"res\":0,\"mininfo\":\"%s\"}", mins);
	return stub_json_out(env, params, buf, json);
}
