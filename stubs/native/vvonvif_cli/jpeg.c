/*
 * Stand-in for the camera client library's snapshot encoders behind vv.jnilib.onviflib
 * (yuv420jpg, yuv420jpgfile, rgb565jpg, rgb565jpgfile), made with libjpeg.
 * They are called as (width, height, stride, planes..., out): the stride is the bytes between
 * rows of the first plane (the chroma rows of YUV 4:2:0 are stride/2 apart); RGB565 pixels are
 * 2 bytes, low byte first. Results: the JPEG's length, or -1 (no picture, a buffer too small,
 * a file not written).
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include <jpeglib.h>

#include "media.h"

#define QUALITY 85

/* rows of 3-byte pixels, in the given colour space, to a malloc'd JPEG */
static int encode(int w, int h, J_COLOR_SPACE space, const unsigned char *pixels, unsigned char **out,
		  unsigned long *len)
{
	struct jpeg_compress_struct c;
	struct jpeg_error_mgr err;
	int row;

	c.err = jpeg_std_error(&err);
	jpeg_create_compress(&c);
	*out = NULL;
	*len = 0;
	jpeg_mem_dest(&c, out, len);
	c.image_width = w;
	c.image_height = h;
	c.input_components = 3;
	c.in_color_space = space;
	jpeg_set_defaults(&c);
	jpeg_set_quality(&c, QUALITY, TRUE);
	jpeg_start_compress(&c, TRUE);
	for (row = 0; row < h; row++) {
		JSAMPROW r = (JSAMPROW)(pixels + (size_t)row * w * 3);
		jpeg_write_scanlines(&c, &r, 1);
	}
	jpeg_finish_compress(&c);
	jpeg_destroy_compress(&c);
	return 0;
}

int media_jpeg_yuv(int w, int h, int stride, const unsigned char *y, const unsigned char *u,
		   const unsigned char *v, unsigned char **out, unsigned long *len)
{
	unsigned char *px;
	int i, j;
	if (w <= 0 || h <= 0 || stride < w) return -1;
	px = malloc((size_t)w * h * 3);
	for (j = 0; j < h; j++)
		for (i = 0; i < w; i++) {
			unsigned char *p = px + ((size_t)j * w + i) * 3;
			p[0] = y[j * stride + i];
			p[1] = u[(j / 2) * (stride / 2) + i / 2];
			p[2] = v[(j / 2) * (stride / 2) + i / 2];
		}
	encode(w, h, JCS_YCbCr, px, out, len);
	free(px);
	return 0;
}

static int jpeg_rgb565(int w, int h, int stride, const unsigned char *data, unsigned char **out, unsigned long *len)
{
	unsigned char *px;
	int i, j;
	if (w <= 0 || h <= 0 || stride < w * 2) return -1;
	px = malloc((size_t)w * h * 3);
	for (j = 0; j < h; j++)
		for (i = 0; i < w; i++) {
			int v = data[j * stride + i * 2] | data[j * stride + i * 2 + 1] << 8;
			unsigned char *p = px + ((size_t)j * w + i) * 3;
			p[0] = (v >> 11 & 0x1f) * 255 / 31;
			p[1] = (v >> 5 & 0x3f) * 255 / 63;
			p[2] = (v & 0x1f) * 255 / 31;
		}
	encode(w, h, JCS_RGB, px, out, len);
	free(px);
	return 0;
}

/* the Java array's bytes if it holds at least n, else NULL; release with release() */
static jbyte *plane(JNIEnv *env, jbyteArray a, long n)
{
	return a && (*env)->GetArrayLength(env, a) >= n ? (*env)->GetByteArrayElements(env, a, NULL) : NULL;
}

static void release(JNIEnv *env, jbyteArray a, jbyte *p)
{
	if (p) (*env)->ReleaseByteArrayElements(env, a, p, JNI_ABORT);
}

/* the JPEG into the Java buffer, or into the file named; its length or -1 */
static jint put(JNIEnv *env, int res, unsigned char *jpg, unsigned long len, jbyteArray out, jstring name)
{
	if (res == 0 && out) {
		if ((*env)->GetArrayLength(env, out) < (jsize)len) res = -1;
		else (*env)->SetByteArrayRegion(env, out, 0, len, (jbyte *)jpg);
	} else if (res == 0) {
		char *file = stub_jstr(env, name);
		FILE *f = fopen(file, "wb");
		if (!f || fwrite(jpg, 1, len, f) != len) res = -1;
		if (f && fclose(f) != 0) res = -1;
		free(file);
	}
	free(jpg);
	return res == 0 ? (jint)len : -1;
}

static jint yuv(JNIEnv *env, int w, int h, int stride, jbyteArray ya, jbyteArray ua, jbyteArray va, jbyteArray out,
		jstring name)
{
	long ysize = (long)stride * h, csize = (long)(stride / 2) * ((h + 1) / 2);
	jbyte *y = plane(env, ya, ysize), *u = plane(env, ua, csize), *v = plane(env, va, csize);
	unsigned char *jpg = NULL;
	unsigned long len = 0;
	int res = y && u && v && w > 0 && h > 0 ?
		media_jpeg_yuv(w, h, stride, (unsigned char *)y, (unsigned char *)u, (unsigned char *)v, &jpg, &len) : -1;
	release(env, ya, y);
	release(env, ua, u);
	release(env, va, v);
	return put(env, res, jpg, len, out, name);
}

static jint rgb(JNIEnv *env, int w, int h, int stride, jbyteArray da, jbyteArray out, jstring name)
{
	jbyte *d = plane(env, da, (long)stride * h);
	unsigned char *jpg = NULL;
	unsigned long len = 0;
	int res = d && h > 0 ? jpeg_rgb565(w, h, stride, (unsigned char *)d, &jpg, &len) : -1;
	release(env, da, d);
	return put(env, res, jpg, len, out, name);
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_yuv420jpg(JNIEnv *env, jobject thiz, jint w, jint h, jint stride,
	jbyteArray y, jbyteArray u, jbyteArray v, jbyteArray out)
{
	return out ? yuv(env, w, h, stride, y, u, v, out, NULL) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_yuv420jpgfile(JNIEnv *env, jobject thiz, jint w, jint h, jint stride,
	jbyteArray y, jbyteArray u, jbyteArray v, jstring name)
{
	return name ? yuv(env, w, h, stride, y, u, v, NULL, name) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_rgb565jpg(JNIEnv *env, jobject thiz, jint w, jint h, jint stride,
	jbyteArray data, jbyteArray out)
{
	return out ? rgb(env, w, h, stride, data, out, NULL) : -1;
}

JNIEXPORT jint JNICALL Java_vv_jnilib_onviflib_rgb565jpgfile(JNIEnv *env, jobject thiz, jint w, jint h, jint stride,
	jbyteArray data, jstring name)
{
	return name ? rgb(env, w, h, stride, data, NULL, name) : -1;
}
