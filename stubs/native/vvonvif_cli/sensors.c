/*
 * Stand-in for the camera client library's external sensors and device event log behind
 * vv.jnilib.onviflib. A simulated camera keeps, per channel, the sensors paired with it (match
 * pairs a new one at once), their settings and sub-channels. Its event log holds what it has seen:
 * each sensor switch (type 2), and an alarm (type 1) when a switch turns on an alarm-linked sensor
 * on an armed channel. Every event has a picture, written on request as a small JPEG: the media
 * stand-in's picture (media.h) numbered after the event, so each event's differs.
 * Channels are 1 .. the camera's "channels", sub-channels 0 .. 7. Results: 200 done, -1 no such
 * connection, channel, sensor or event.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "media.h"

#define MAX_SENSORS 64
#define MAX_SUBCHL 8
#define MAX_EVENTS 256
#define EVENT_ALARM 1
#define EVENT_SWITCH 2

typedef struct {
	stub_camera *cam;
	int chl;
	char id[32];
	char name[64];
	int preset, is_alarm;
	char sub_name[MAX_SUBCHL][64];
	int sub_alarm[MAX_SUBCHL], sub_on[MAX_SUBCHL];
} sensor;

typedef struct {
	stub_camera *cam;
	int chl;
	int num;        /* the event's number, also in its id "E<num>" */
	char id[32];
	long time;
	int type;
	char name[64];
} event;

static sensor g_sensors[MAX_SENSORS];
static event g_events[MAX_EVENTS];
static int g_nevents, g_next_sensor, g_next_event;

static sensor *find_sensor(stub_camera *cam, int chl, const char *id)
{
	int i;
	for (i = 0; cam && i < MAX_SENSORS; i++)
		if (g_sensors[i].cam == cam && g_sensors[i].chl == chl && strcmp(g_sensors[i].id, id) == 0)
			return &g_sensors[i];
	return NULL;
}

/* appends sensor s to the JSON list in out (of n bytes) */
static void sensor_json(char *out, size_t n, const sensor *s)
{
	char name[400];
	size_t o = strlen(out);
	stub_json_esc(name, sizeof name, s->name);
	snprintf(out + o, n - o, "%s{\"chl_id\":%d,\"sensor_id\":\"%s\",\"name\":\"%s\",\"preset\":%d,\"is_alarm\":%d}",
		out[o - 1] == '[' ? "" : ",", s->chl, s->id, name, s->preset, s->is_alarm);
}

static void log_event(stub_camera *cam, int chl, int type, const char *name)
{
	event *e;
	if (g_nevents == MAX_EVENTS) memmove(g_events, g_events + 1, --g_nevents * sizeof *g_events);
	e = &g_events[g_nevents++];
	e->cam = cam;
	e->chl = chl;
	e->num = ++g_next_event;
	snprintf(e->id, sizeof e->id, "E%d", e->num);
	e->time = (long)time(NULL);
	e->type = type;
	snprintf(e->name, sizeof e->name, "%s", name);
}

/* Pairs a new sensor with the channel and returns it as {"sensors":[it]}. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorMatch(JNIEnv *env, jobject thiz, jlong connect, jint chl, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	char json[600] = "{\"sensors\":[";
	int i, res = -1;
	if (!cam) return -1;
	stub_lock();
	for (i = 0; i < MAX_SENSORS && g_sensors[i].cam; i++);
	if (i < MAX_SENSORS) {
		sensor *s = &g_sensors[i];
		memset(s, 0, sizeof *s);
		s->cam = cam;
		s->chl = chl;
		snprintf(s->id, sizeof s->id, "SN%04d", ++g_next_sensor);
		snprintf(s->name, sizeof s->name, "Sensor %d", g_next_sensor);
		sensor_json(json, sizeof json, s);
		strcat(json, "]}");
		res = stub_json_out(env, params, buf, json);
	}
	stub_unlock();
	return res;
}

/* Lists the channel's sensors; the stand-in's sensors are of one type, so num (the type) is not
 * checked. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorGetList(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint num, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	size_t n = 16 + MAX_SENSORS * 600;
	char *json;
	int i, res;
	if (!cam) return -1;
	json = malloc(n);
	strcpy(json, "{\"sensors\":[");
	stub_lock();
	for (i = 0; i < MAX_SENSORS; i++)
		if (g_sensors[i].cam == cam && g_sensors[i].chl == chl) sensor_json(json, n, &g_sensors[i]);
	stub_unlock();
	strcat(json, "]}");
	res = stub_json_out(env, params, buf, json);
	free(json);
	return res;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorRemove(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring sn)
{
	char *id = stub_jstr(env, sn);
	sensor *s;
	stub_lock();
	s = find_sensor(stub_conn_channel(connect, chl), chl, id);
	if (s) s->cam = NULL;
	stub_unlock();
	free(id);
	return s ? 200 : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorSetInfo(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring sn, jstring name, jint sensitivity, jint ctrl_alarm)
{
	char *id = stub_jstr(env, sn), *nm = stub_jstr(env, name);
	sensor *s;
	stub_lock();
	s = find_sensor(stub_conn_channel(connect, chl), chl, id);
	if (s) {
		snprintf(s->name, sizeof s->name, "%s", nm);
		s->preset = sensitivity;
		s->is_alarm = ctrl_alarm;
	}
	stub_unlock();
	free(id); free(nm);
	return s ? 200 : -1;
}

/* Names a sub-channel and sets its alarm linkage (iSet). */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorSetSubChlInfo(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring sn, jint sub, jstring name, jint set)
{
	char *id = stub_jstr(env, sn), *nm = stub_jstr(env, name);
	sensor *s;
	stub_lock();
	s = sub >= 0 && sub < MAX_SUBCHL ? find_sensor(stub_conn_channel(connect, chl), chl, id) : NULL;
	if (s) {
		snprintf(s->sub_name[sub], sizeof s->sub_name[sub], "%s", nm);
		s->sub_alarm[sub] = set;
	}
	stub_unlock();
	free(id); free(nm);
	return s ? 200 : -1;
}

/* Switches a sub-channel (iCmd) on or off (iSet) and logs it; turning on a sensor or sub-channel
 * linked to alarms on an armed channel also logs an alarm. Events are named after the sub-channel,
 * or the sensor while the sub-channel has no name. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_extSensorRemoteControlSwitch(JNIEnv *env, jobject thiz, jlong connect, jint chl, jstring sn, jint sub, jint set)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	char *id = stub_jstr(env, sn), armed[32];
	sensor *s;
	stub_lock();
	s = sub >= 0 && sub < MAX_SUBCHL ? find_sensor(cam, chl, id) : NULL;
	if (s) {
		const char *name = s->sub_name[sub][0] ? s->sub_name[sub] : s->name;
		s->sub_on[sub] = set;
		log_event(cam, chl, EVENT_SWITCH, name);
		snprintf(armed, sizeof armed, "armed.%d", chl);
		if (set && (s->is_alarm || s->sub_alarm[sub]) &&
		    stub_cam_get_int(cam, armed, stub_cam_get_int(cam, "armed", 0)))
			log_event(cam, chl, EVENT_ALARM, name);
	}
	stub_unlock();
	free(id);
	return s ? 200 : -1;
}

/* The channel's events as c2d_events; mask is a bit set of event types (1 alarms, 2 sensor
 * switches), 0 for all. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getEventLog(JNIEnv *env, jobject thiz, jlong connect, jint chl, jint mask, jobject params, jbyteArray buf)
{
	stub_camera *cam = stub_conn_channel(connect, chl);
	size_t n = 32 + MAX_EVENTS * 600, o;
	char *json, name[400];
	int i, res;
	if (!cam) return -1;
	json = malloc(n);
	o = (size_t)sprintf(json, "{\"res\":0,\"events\":[");
	stub_lock();
	for (i = 0; i < g_nevents; i++) {
		event *e = &g_events[i];
		if (e->cam != cam || e->chl != chl || (mask && !(mask & e->type))) continue;
		stub_json_esc(name, sizeof name, e->name);
		o += snprintf(json + o, n - o, "%s{\"event_id\":\"%s\",\"event_time\":%ld,\"event_type\":%d,\"chl_id\":%d,\"snap\":1,\"rec_sec\":0,\"name\":\"%s\"}",
			json[o - 1] == '[' ? "" : ",", e->id, e->time, e->type, e->chl, name);
	}
	stub_unlock();
	strcpy(json + o, "]}");
	res = stub_json_out(env, params, buf, json);
	free(json);
	return res;
}

/* writes picture n (media.h, 64 x 48) as a JPEG to path; 0 on success */
static int write_picture(int n, const char *path)
{
	unsigned char y[64 * 48 * 3 / 2], *jpg = NULL;
	unsigned long len = 0;
	FILE *f;
	int res = -1;
	media_picture(n, 64, 48, y, y + 64 * 48, y + 64 * 48 * 5 / 4);
	if (media_jpeg_yuv(64, 48, 64, y, y + 64 * 48, y + 64 * 48 * 5 / 4, &jpg, &len) == 0 && (f = fopen(path, "wb"))) {
		res = fwrite(jpg, 1, len, f) == len ? 0 : -1;
		if (fclose(f) != 0) res = -1;
	}
	free(jpg);
	return res;
}

/* Writes the picture of the event logdata (an event id) to pic_file. Called as (connect,
 * arm_enabled, event_id, index, path): the event id alone names the event, and each event has one
 * picture, so channel and index are not checked. */
JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_getEventPic(JNIEnv *env, jobject thiz, jlong connect, jint channel, jstring logdata, jint index, jstring pic_file)
{
	stub_camera *cam = stub_conn_camera(connect);
	char *id = stub_jstr(env, logdata), *path = stub_jstr(env, pic_file);
	int i, n = 0;
	stub_lock();
	for (i = 0; cam && i < g_nevents && !n; i++)
		if (g_events[i].cam == cam && strcmp(g_events[i].id, id) == 0) n = g_events[i].num;
	stub_unlock();
	i = n && write_picture(n, path) == 0 ? 200 : -1;
	free(id); free(path);
	return i;
}
