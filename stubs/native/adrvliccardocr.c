/*
 * Stand-in for libADrvLicCardOCR, the product's native OCR engine, which can't be had here. It is
 * not that engine: written from the Java callers alone, it implements only the natives that Java
 * code calls, for IDRDrvLicEngine and IDRCardEngine over one global state, as the real library
 * holds. Left out: the private GetVersion, GetLogLevel and SetLang.
 *
 * - Init is the licence check: LicenseManager.doCheck with a key made afresh for every call, which
 *   no licence file is sealed with, so every start is refused with IDR_ERROR_LICENSE.
 * - SetImage keeps a copy of the Bitmap's pixels (the card engine turns it by quarter turns);
 *   FreeImage drops it, Terminate drops all the state.
 *
 * Errors are thrown as the calling engine's IDRExceptionDrvLic or IDRExceptionCard.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define DRV(name) Java_jp_co_zennolor_pstc_ocr_drvlic_IDRDrvLicEngine_##name
#define CARD(name) Java_jp_co_zennolor_pstc_ocr_card_IDRCardEngine_##name
#define DRV_ERR "jp/co/zennolor/pstc/ocr/drvlic/IDRExceptionDrvLic"
#define CARD_ERR "jp/co/zennolor/pstc/ocr/card/IDRExceptionCard"
#define STRING "Ljava/lang/String;"

/* The IDRException.IDR_ERROR_* codes that the stand-in throws. */
enum {
	ERR_PARAMETER = 0x02,
	ERR_IMAGE = 0x12,
	ERR_LICENSE = 0x20000
};

typedef struct {
	jint *px; /* ARGB, row by row */
	int w, h;
} Image;

/* The engine's single global state. */
static Image image;

static void fail(JNIEnv *env, const char *cls, int code, const char *message)
{
	jclass c = (*env)->FindClass(env, cls);
	jmethodID ctor = (*env)->GetMethodID(env, c, "<init>", "(I" STRING ")V");
	jobject e = (*env)->NewObject(env, c, ctor, code, (*env)->NewStringUTF(env, message));
	(*env)->Throw(env, (jthrowable) e);
}

static void keep_image(Image im)
{
	free(image.px);
	image = im;
}

/* Turns an image a quarter turn clockwise into a new one. */
static Image rotate_cw(const Image *src)
{
	Image out = { malloc(sizeof(jint) * src->w * src->h), src->h, src->w };
	for (int y = 0; y < src->h; y++)
		for (int x = 0; x < src->w; x++)
			out.px[x * out.w + (src->h - 1 - y)] = src->px[y * src->w + x];
	return out;
}

static int bitmap_size(JNIEnv *env, jobject bitmap, const char *getter)
{
	jclass c = (*env)->GetObjectClass(env, bitmap);
	return (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, c, getter, "()I"));
}

static Image read_bitmap(JNIEnv *env, jobject bitmap)
{
	int w = bitmap_size(env, bitmap, "getWidth"), h = bitmap_size(env, bitmap, "getHeight");
	jintArray pixels = (*env)->NewIntArray(env, w * h);
	jclass c = (*env)->GetObjectClass(env, bitmap);
	(*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, c, "getPixels", "([IIIIIII)V"),
		pixels, 0, w, 0, 0, w, h);
	Image im = { malloc(sizeof(jint) * w * h), w, h };
	(*env)->GetIntArrayRegion(env, pixels, 0, w * h, im.px);
	return im;
}

static void init(JNIEnv *env, jstring dictPath, int type, const char *err)
{
	jclass uuid = (*env)->FindClass(env, "java/util/UUID");
	jobject random = (*env)->CallStaticObjectMethod(env, uuid,
		(*env)->GetStaticMethodID(env, uuid, "randomUUID", "()Ljava/util/UUID;"));
	jobject key = (*env)->CallObjectMethod(env, random,
		(*env)->GetMethodID(env, uuid, "toString", "()" STRING));
	jclass lm = (*env)->FindClass(env, "jp/co/zennolor/pstc/ocr/common/LicenseManager");
	jobject manager = (*env)->NewObject(env, lm, (*env)->GetMethodID(env, lm, "<init>", "()V"));
	jmethodID check = (*env)->GetMethodID(env, lm, "doCheck", "(" STRING STRING STRING STRING "II)Z");
	jboolean ok = (*env)->CallBooleanMethod(env, manager, check, dictPath,
		(*env)->NewStringUTF(env, "AES"), key, (*env)->NewStringUTF(env, "MD5"), 30, type);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		ok = JNI_FALSE;
	}
	if (!ok)
		fail(env, err, ERR_LICENSE, "The licence check failed.");
}

static void terminate(void)
{
	keep_image((Image) { NULL, 0, 0 });
}

JNIEXPORT void JNICALL DRV(Init)(JNIEnv *env, jclass c, jstring dictPath)
{
	init(env, dictPath, 1, DRV_ERR);
}

JNIEXPORT void JNICALL CARD(Init)(JNIEnv *env, jclass c, jstring dictPath)
{
	init(env, dictPath, 2, CARD_ERR);
}

JNIEXPORT void JNICALL DRV(Terminate)(JNIEnv *env, jobject self)
{
	terminate();
}

JNIEXPORT void JNICALL CARD(Terminate)(JNIEnv *env, jobject self)
{
	terminate();
}

JNIEXPORT jint JNICALL DRV(SetImage)(JNIEnv *env, jobject self, jobject bitmap, jint width, jint height,
	jint kind)
{
	if (!bitmap || width != bitmap_size(env, bitmap, "getWidth")
			|| height != bitmap_size(env, bitmap, "getHeight")) {
		fail(env, DRV_ERR, ERR_PARAMETER, "The image or its size is wrong.");
		return 0;
	}
	keep_image(read_bitmap(env, bitmap));
	return 0;
}

JNIEXPORT jint JNICALL CARD(SetImage)(JNIEnv *env, jobject self, jobject bitmap, jint rotate, jint dpiX,
	jint dpiY)
{
	if (!bitmap || rotate < 0 || rotate > 3) {
		fail(env, CARD_ERR, ERR_PARAMETER, "The image or its rotation is wrong.");
		return 0;
	}
	Image im = read_bitmap(env, bitmap);
	for (int turn = 0; turn < rotate; turn++) {
		Image turned = rotate_cw(&im);
		free(im.px);
		im = turned;
	}
	keep_image(im);
	return 0;
}

JNIEXPORT void JNICALL DRV(FreeImage)(JNIEnv *env, jobject self)
{
	keep_image((Image) { NULL, 0, 0 });
}

JNIEXPORT void JNICALL CARD(FreeImage)(JNIEnv *env, jobject self)
{
	keep_image((Image) { NULL, 0, 0 });
}
