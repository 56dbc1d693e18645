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
 * - Image corrections find the card as the pixels that differ from pixel (0,0) by more than 32 in
 *   R, G or B, and return new Bitmaps, leaving the kept image as it is. Their flags (colour
 *   correction, interpolation) are not used.
 *
 * Errors are thrown as the calling engine's IDRExceptionDrvLic or IDRExceptionCard.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define DRV(name) Java_jp_co_zennolor_pstc_ocr_drvlic_IDRDrvLicEngine_##name
#define CARD(name) Java_jp_co_zennolor_pstc_ocr_card_IDRCardEngine_##name
#define DRV_ERR "jp/co/zennolor/pstc/ocr/drvlic/IDRExceptionDrvLic"
#define CARD_ERR "jp/co/zennolor/pstc/ocr/card/IDRExceptionCard"
#define STRING "Ljava/lang/String;"
#define TRAPE "jp/co/zennolor/pstc/ocr/common/TrapeCoordinate"

/* The IDRException.IDR_ERROR_* codes that the stand-in throws. */
enum {
	ERR_PARAMETER = 0x02,
	ERR_IMAGE = 0x12,
	ERR_DETECT_TRAPEZOID = 0x60E,
	ERR_LICENSE = 0x20000
};

typedef struct {
	jint *px; /* ARGB, row by row */
	int w, h;
} Image;

typedef struct {
	int x, y;
} Pt;

/* The corners and bounding box of the card in an image. */
typedef struct {
	Pt tl, tr, br, bl;
	int left, top, right, bottom;
} Card;

/* The engine's single global state. */
static Image image;
static float angle;
static int direct;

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
static int need_image(JNIEnv *env, const char *err)
{
	if (!image.px)
		fail(env, err, ERR_IMAGE, "No image is set.");
	return image.px != NULL;
}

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

static jobject new_bitmap(JNIEnv *env, Image im)
{
	jclass bc = (*env)->FindClass(env, "android/graphics/Bitmap");
	jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
	jobject argb = (*env)->GetStaticObjectField(env, cc,
		(*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
	jintArray pixels = (*env)->NewIntArray(env, im.w * im.h);
	(*env)->SetIntArrayRegion(env, pixels, 0, im.w * im.h, im.px);
	free(im.px);
	return (*env)->CallStaticObjectMethod(env, bc, (*env)->GetStaticMethodID(env, bc, "createBitmap",
		"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;"), pixels, im.w, im.h, argb);
}

static int differs(jint a, jint b)
{
	for (int shift = 0; shift < 24; shift += 8)
		if (abs(((a >> shift) & 0xff) - ((b >> shift) & 0xff)) > 32)
			return 1;
	return 0;
}

/* Finds the card in the kept image; throws and returns 0 when there is none. */
static int find_card(JNIEnv *env, const char *err, Card *k)
{
	if (!need_image(env, err))
		return 0;
	int found = 0;
	for (int y = 0; y < image.h; y++)
		for (int x = 0; x < image.w; x++) {
			if (!differs(image.px[y * image.w + x], image.px[0]))
				continue;
			Pt p = { x, y };
			if (!found++)
				*k = (Card) { p, p, p, p, x, y, x, y };
			if (x + y < k->tl.x + k->tl.y)
				k->tl = p;
			if (x - y > k->tr.x - k->tr.y)
				k->tr = p;
			if (x + y > k->br.x + k->br.y)
				k->br = p;
			if (y - x > k->bl.y - k->bl.x)
				k->bl = p;
			k->left = x < k->left ? x : k->left;
			k->right = x > k->right ? x : k->right;
			k->bottom = y;
		}
	if (!found)
		fail(env, err, ERR_DETECT_TRAPEZOID, "No card is found in the image.");
	return found;
}

static void set_corner(JNIEnv *env, jobject coordinate, const char *setter, Pt p)
{
	jclass c = (*env)->FindClass(env, TRAPE);
	(*env)->CallVoidMethod(env, coordinate, (*env)->GetMethodID(env, c, setter, "(II)V"), p.x, p.y);
}

static jobject get_trapezoid(JNIEnv *env, const char *err)
{
	Card k;
	if (!find_card(env, err, &k))
		return NULL;
	jclass c = (*env)->FindClass(env, TRAPE);
	jobject coordinate = (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
	set_corner(env, coordinate, "setTopLeft", k.tl);
	set_corner(env, coordinate, "setTopRight", k.tr);
	set_corner(env, coordinate, "setBottomRight", k.br);
	set_corner(env, coordinate, "setBottomLeft", k.bl);
	return coordinate;
}

/* Reads one corner of a TrapeCoordinate; returns 0 when it is null. */
static int get_corner(JNIEnv *env, jobject coordinate, const char *getter, Pt *p)
{
	jclass c = (*env)->FindClass(env, TRAPE);
	jobject point = (*env)->CallObjectMethod(env, coordinate,
		(*env)->GetMethodID(env, c, getter, "()Landroid/graphics/Point;"));
	if (!point)
		return 0;
	jclass pc = (*env)->GetObjectClass(env, point);
	p->x = (*env)->GetIntField(env, point, (*env)->GetFieldID(env, pc, "x", "I"));
	p->y = (*env)->GetIntField(env, point, (*env)->GetFieldID(env, pc, "y", "I"));
	return 1;
}

static double distance(Pt a, Pt b)
{
	return hypot(a.x - b.x, a.y - b.y);
}

static int clamp(long v, int size)
{
	return v < 0 ? 0 : v >= size ? size - 1 : (int) v;
}

static jobject trapezoid_image(JNIEnv *env, const char *err, jobject coordinate)
{
	Pt tl, tr, br, bl;
	if (!coordinate || !get_corner(env, coordinate, "getTopLeft", &tl)
			|| !get_corner(env, coordinate, "getTopRight", &tr)
			|| !get_corner(env, coordinate, "getBottomRight", &br)
			|| !get_corner(env, coordinate, "getBottomLeft", &bl)) {
		fail(env, err, ERR_PARAMETER, "The coordinate is missing.");
		return NULL;
	}
	if (!need_image(env, err))
		return NULL;
	int w = (int) fmax(1, lround(fmax(distance(tl, tr), distance(bl, br))));
	int h = (int) fmax(1, lround(fmax(distance(tl, bl), distance(tr, br))));
	Image out = { malloc(sizeof(jint) * w * h), w, h };
	for (int j = 0; j < h; j++)
		for (int i = 0; i < w; i++) {
			double u = w > 1 ? (double) i / (w - 1) : 0, v = h > 1 ? (double) j / (h - 1) : 0;
			double x = (1 - u) * (1 - v) * tl.x + u * (1 - v) * tr.x + u * v * br.x + (1 - u) * v * bl.x;
			double y = (1 - u) * (1 - v) * tl.y + u * (1 - v) * tr.y + u * v * br.y + (1 - u) * v * bl.y;
			out.px[j * w + i] = image.px[clamp(lround(y), image.h) * image.w + clamp(lround(x), image.w)];
		}
	return new_bitmap(env, out);
}

/* Turns the kept image back by the angle of the card's top edge, about its centre. */
static jobject auto_skew(JNIEnv *env, const char *err)
{
	Card k;
	if (!find_card(env, err, &k))
		return NULL;
	double a = atan2(k.tr.y - k.tl.y, k.tr.x - k.tl.x);
	angle = (float) (a * 180 / M_PI);
	double cx = (image.w - 1) / 2.0, cy = (image.h - 1) / 2.0;
	Image out = { malloc(sizeof(jint) * image.w * image.h), image.w, image.h };
	for (int y = 0; y < image.h; y++)
		for (int x = 0; x < image.w; x++) {
			long sx = lround(cx + (x - cx) * cos(a) - (y - cy) * sin(a));
			long sy = lround(cy + (x - cx) * sin(a) + (y - cy) * cos(a));
			int inside = sx >= 0 && sx < image.w && sy >= 0 && sy < image.h;
			out.px[y * image.w + x] = inside ? image.px[sy * image.w + sx] : image.px[0];
		}
	return new_bitmap(env, out);
}

/* Turns a card that stands taller than wide a quarter turn clockwise. */
static jobject auto_rotate(JNIEnv *env, const char *err)
{
	Card k;
	if (!find_card(env, err, &k))
		return NULL;
	direct = k.bottom - k.top > k.right - k.left;
	if (direct)
		return new_bitmap(env, rotate_cw(&image));
	Image copy = { malloc(sizeof(jint) * image.w * image.h), image.w, image.h };
	memcpy(copy.px, image.px, sizeof(jint) * image.w * image.h);
	return new_bitmap(env, copy);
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
	angle = 0;
	direct = 0;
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

JNIEXPORT jobject JNICALL DRV(GetTrapezoidCoodinate)(JNIEnv *env, jobject self)
{
	return get_trapezoid(env, DRV_ERR);
}

JNIEXPORT jobject JNICALL CARD(GetTrapezoidCoodinate)(JNIEnv *env, jobject self)
{
	return get_trapezoid(env, CARD_ERR);
}

JNIEXPORT jobject JNICALL DRV(TrapezoidImage)(JNIEnv *env, jobject self, jobject coordinate,
	jboolean flag)
{
	return trapezoid_image(env, DRV_ERR, coordinate);
}

JNIEXPORT jobject JNICALL CARD(TrapezoidImage)(JNIEnv *env, jobject self, jobject coordinate,
	jboolean flag)
{
	return trapezoid_image(env, CARD_ERR, coordinate);
}

JNIEXPORT jobject JNICALL DRV(AutoSkewImage)(JNIEnv *env, jobject self, jboolean flag)
{
	return auto_skew(env, DRV_ERR);
}

JNIEXPORT jobject JNICALL CARD(AutoSkewImage)(JNIEnv *env, jobject self, jboolean flag)
{
	return auto_skew(env, CARD_ERR);
}

JNIEXPORT jfloat JNICALL DRV(GetAngle)(JNIEnv *env, jobject self)
{
	return angle;
}

JNIEXPORT jfloat JNICALL CARD(GetAngle)(JNIEnv *env, jobject self)
{
	return angle;
}

JNIEXPORT jobject JNICALL DRV(AutoRotateImage)(JNIEnv *env, jobject self, jboolean flag)
{
	return auto_rotate(env, DRV_ERR);
}

JNIEXPORT jobject JNICALL CARD(AutoRotateImage)(JNIEnv *env, jobject self, jboolean flag)
{
	return auto_rotate(env, CARD_ERR);
}

JNIEXPORT jint JNICALL DRV(GetDirect)(JNIEnv *env, jobject self)
{
	return direct;
}

JNIEXPORT jint JNICALL CARD(GetDirect)(JNIEnv *env, jobject self)
{
	return direct;
}
