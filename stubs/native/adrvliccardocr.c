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
 * - Reading real characters is the engine's own work: the stand-in reads only the characters of its
 *   own dictionary, DICT_DIR/glyphs.txt (0 to 9, / and -), on the whole kept image as the card.
 *   Ink is luminance under 128; a text line is a run of rows that hold ink, and a character a run
 *   of columns that hold ink within it. Each line makes one FieldResult; the driver's licence
 *   fields take the lines in the order of their flag bits, the card fields in their declared order.
 *   The processing modes are kept and given back, but not used in reading.
 * - Postal codes come from DICT_DIR/zipcode.csv, lines of zip,address in UTF-8.
 *
 * Errors are thrown as the calling engine's IDRExceptionDrvLic or IDRExceptionCard.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DRV(name) Java_jp_co_zennolor_pstc_ocr_drvlic_IDRDrvLicEngine_##name
#define CARD(name) Java_jp_co_zennolor_pstc_ocr_card_IDRCardEngine_##name
#define DRV_ERR "jp/co/zennolor/pstc/ocr/drvlic/IDRExceptionDrvLic"
#define CARD_ERR "jp/co/zennolor/pstc/ocr/card/IDRExceptionCard"
#define STRING "Ljava/lang/String;"
#define COMMON "jp/co/zennolor/pstc/ocr/common/"
#define TRAPE COMMON "TrapeCoordinate"
#define FIELD "L" COMMON "FieldResult;"
#define MODE "jp/co/zennolor/pstc/ocr/drvlic/DrvLicMode"

/* The IDRException.IDR_ERROR_* codes that the stand-in throws. */
enum {
	ERR_PARAMETER = 0x02,
	ERR_IMAGE = 0x12,
	ERR_DETECT_TRAPEZOID = 0x60E,
	ERR_LAYOUT_NOREGION = 0x100,
	ERR_CHAR_DICTLOAD = 0x200,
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

/* DrvLicRecog.DRVLIC_CK_* bits */
enum {
	CK_EXPIRY_DATE = 0x0002,
	CK_BIRTH_DATE = 0x0004,
	CK_LICENSE_NUMBER = 0x0008
};

/* The driver's licence fields in the order of their DRIVERLIC_FIELD_* bits, from 0x0002. */
static const char *const DRV_FIELDS[] = { "name", "birthDate", "domicile", "address", "delivery",
	"expiryDate", "licenseNumber", "color", "condition", "date1", "date2", "date3", "category",
	"commission" };

/* CardRecog's fields in their declared order. */
static const char *const CARD_FIELDS[] = { "company", "company_kana", "affiliation", "exetive",
	"fname", "fname_kana", "lname", "lname_kana", "office1", "postal1", "address1", "building1",
	"tel1", "fax1", "office2", "postal2", "address2", "building2", "tel2", "fax2", "cellular1",
	"cellular2", "mail1", "mail2", "url1", "url2", "recogfirst" };

typedef struct {
	char ch;
	char cells[35]; /* 7 rows of 5, '#' for ink */
} Glyph;

typedef struct {
	int top, bottom;
} Line;

static Glyph glyphs[16];
static int glyph_count;

/* The engine's single global state. */
static Image image;
static float angle;
static int direct;
static Line *lines; /* found by PreprocessRecog; NULL when there are none */
static int line_count, field_mask;
static int finespun, birthday;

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

static int need_image(JNIEnv *env, const char *err)
{
	if (!image.px)
		fail(env, err, ERR_IMAGE, "No image is set.");
	return image.px != NULL;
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

static int load_glyphs(JNIEnv *env, const char *err)
{
	FILE *f = glyph_count ? NULL : fopen(DICT_DIR "/glyphs.txt", "r");
	char text[64];
	int row = 7;
	while (f && fgets(text, sizeof text, f)) {
		size_t length = strcspn(text, "\r\n");
		if (length == 0)
			continue;
		if (row == 7) { /* a block's first line: its character */
			if (glyph_count == sizeof glyphs / sizeof *glyphs)
				break;
			glyphs[glyph_count++].ch = text[0];
			row = 0;
		} else if (length >= 5)
			memcpy(glyphs[glyph_count - 1].cells + 5 * row++, text, 5);
	}
	if (f)
		fclose(f);
	if (!glyph_count)
		fail(env, err, ERR_CHAR_DICTLOAD, "The character dictionary can't be read.");
	return glyph_count > 0;
}

static int ink(const Image *im, int x, int y)
{
	jint p = im->px[y * im->w + x];
	return (299 * ((p >> 16) & 0xff) + 587 * ((p >> 8) & 0xff) + 114 * (p & 0xff)) / 1000 < 128;
}

static int ink_in(const Image *im, int left, int top, int right, int bottom)
{
	for (int y = top; y <= bottom; y++)
		for (int x = left; x <= right; x++)
			if (ink(im, x, y))
				return 1;
	return 0;
}

/* The runs of rows that hold ink, top to bottom. */
static int find_lines(const Image *im, Line **out)
{
	int n = 0, start = -1;
	*out = malloc(sizeof(Line) * (im->h / 2 + 1));
	for (int y = 0; y <= im->h; y++) {
		int inked = y < im->h && ink_in(im, 0, y, im->w - 1, y);
		if (inked && start < 0)
			start = y;
		else if (!inked && start >= 0) {
			(*out)[n++] = (Line) { start, y - 1 };
			start = -1;
		}
	}
	return n;
}

/* The percentage of the glyph's cells that agree with the image on a grid centred at (cx, cy). */
static int similarity(const Image *im, const Glyph *g, double cx, double cy, double cell)
{
	int agree = 0;
	for (int gy = 0; gy < 7; gy++)
		for (int gx = 0; gx < 5; gx++) {
			int x = (int) floor(cx + (gx - 2) * cell), y = (int) floor(cy + (gy - 3) * cell);
			int inked = x >= 0 && x < im->w && y >= 0 && y < im->h && ink(im, x, y);
			agree += inked == (g->cells[gy * 5 + gx] == '#');
		}
	return agree * 100 / 35;
}

static void call_void(JNIEnv *env, jobject target, jmethodID method, jobject arg)
{
	(*env)->CallVoidMethod(env, target, method, arg);
	(*env)->DeleteLocalRef(env, arg);
}

static jobject new_rect(JNIEnv *env, int left, int top, int right, int bottom)
{
	jclass c = (*env)->FindClass(env, COMMON "Rect");
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(IIII)V"), left, top,
		right, bottom);
}

/* Reads one line into a new FieldResult; its text goes into text too. */
static jobject read_line(JNIEnv *env, const Image *im, Line ln, char *text)
{
	jclass fc = (*env)->FindClass(env, COMMON "FieldResult");
	jclass cc = (*env)->FindClass(env, COMMON "CandInf");
	jclass rc = (*env)->FindClass(env, COMMON "RecogInf");
	jmethodID new_cand = (*env)->GetMethodID(env, cc, "<init>", "()V");
	jmethodID set_rect = (*env)->GetMethodID(env, cc, "setRect", "(L" COMMON "Rect;)V");
	jmethodID add_recog = (*env)->GetMethodID(env, cc, "addRecogInf", "(L" COMMON "RecogInf;)V");
	jmethodID new_recog = (*env)->GetMethodID(env, rc, "<init>", "(II)V");
	jmethodID add_cand = (*env)->GetMethodID(env, fc, "addCandInf", "(L" COMMON "CandInf;)V");
	jobject field = (*env)->NewObject(env, fc, (*env)->GetMethodID(env, fc, "<init>", "()V"));
	double cell = (ln.bottom - ln.top + 1) / 7.0;
	int n = 0, start = -1, left = 0, right = 0;
	for (int x = 0; x <= im->w; x++) {
		int inked = x < im->w && ink_in(im, x, ln.top, x, ln.bottom);
		if (inked && start < 0)
			start = x;
		if (inked || start < 0)
			continue;
		int top = ln.top, bottom = ln.bottom, sims[16], order[16];
		while (!ink_in(im, start, top, x - 1, top))
			top++;
		while (!ink_in(im, start, bottom, x - 1, bottom))
			bottom--;
		for (int g = 0; g < glyph_count; g++) { /* best first, ties in dictionary order */
			int i = g;
			sims[g] = similarity(im, &glyphs[g], (start + x) / 2.0, (top + bottom + 1) / 2.0, cell);
			for (; i > 0 && sims[order[i - 1]] < sims[g]; i--)
				order[i] = order[i - 1];
			order[i] = g;
		}
		jobject cand = (*env)->NewObject(env, cc, new_cand);
		call_void(env, cand, set_rect, new_rect(env, start, top, x - 1, bottom));
		for (int i = 0; i < 3 && i < glyph_count; i++)
			call_void(env, cand, add_recog, (*env)->NewObject(env, rc, new_recog,
				(jint) (unsigned char) glyphs[order[i]].ch, sims[order[i]]));
		call_void(env, field, add_cand, cand);
		left = n ? left : start;
		right = x - 1;
		text[n++] = glyphs[order[0]].ch;
		start = -1;
	}
	text[n] = 0;
	Image cut = { malloc(sizeof(jint) * (right - left + 1) * (ln.bottom - ln.top + 1)),
		right - left + 1, ln.bottom - ln.top + 1 };
	for (int y = 0; y < cut.h; y++)
		memcpy(cut.px + y * cut.w, im->px + (ln.top + y) * im->w + left, sizeof(jint) * cut.w);
	(*env)->SetObjectField(env, field, (*env)->GetFieldID(env, fc, "strText", STRING),
		(*env)->NewStringUTF(env, text));
	(*env)->SetObjectField(env, field, (*env)->GetFieldID(env, fc, "rect", "L" COMMON "Rect;"),
		new_rect(env, left, ln.top, right, ln.bottom));
	(*env)->SetObjectField(env, field, (*env)->GetFieldID(env, fc, "image",
		"Landroid/graphics/Bitmap;"), new_bitmap(env, cut));
	return field;
}

static int digits(const char *s, int from, int to)
{
	for (int i = from; i < to; i++)
		if (s[i] < '0' || s[i] > '9')
			return 0;
	return 1;
}

static int is_date(const char *s)
{
	if (!s || strlen(s) != 10 || s[4] != '/' || s[7] != '/' || !digits(s, 0, 4) || !digits(s, 5, 7)
			|| !digits(s, 8, 10))
		return 0;
	int month = atoi(s + 5), day = atoi(s + 8);
	return month >= 1 && month <= 12 && day >= 1 && day <= 31;
}

static void free_recog(void)
{
	free(lines);
	lines = NULL;
	line_count = 0;
}

static void preprocess(JNIEnv *env, int option)
{
	if (!need_image(env, DRV_ERR))
		return;
	free_recog();
	line_count = find_lines(&image, &lines);
	field_mask = option;
	if (!line_count) {
		free_recog();
		fail(env, DRV_ERR, ERR_LAYOUT_NOREGION, "No text is found in the image.");
	}
}

/* Fills the first count fields of a DrvLicRecog from the lines that PreprocessRecog found. */
static void drv_recog_fields(JNIEnv *env, jobject recog, int count)
{
	if (!recog || !lines) {
		fail(env, DRV_ERR, ERR_PARAMETER, "No recognition is prepared.");
		return;
	}
	if (!need_image(env, DRV_ERR) || !load_glyphs(env, DRV_ERR))
		return;
	jclass c = (*env)->GetObjectClass(env, recog);
	char *texts[14] = { NULL };
	for (int i = 0; i < count && i < line_count && lines[i].bottom < image.h; i++)
		if (field_mask & (2 << i)) {
			texts[i] = malloc(image.w + 1);
			(*env)->SetObjectField(env, recog, (*env)->GetFieldID(env, c, DRV_FIELDS[i], FIELD),
				read_line(env, &image, lines[i], texts[i]));
		}
	const char *number = texts[6];
	int valid = number && strlen(number) == 12 && digits(number, 0, 12);
	(*env)->SetIntField(env, recog, (*env)->GetFieldID(env, c, "validation", "I"),
		(valid ? 0 : CK_LICENSE_NUMBER) | (is_date(texts[1]) ? 0 : CK_BIRTH_DATE)
		| (is_date(texts[5]) ? 0 : CK_EXPIRY_DATE));
	for (int i = 0; i < 14; i++)
		free(texts[i]);
}

static void card_recog_fields(JNIEnv *env, jobject recog)
{
	Line *found;
	if (!recog) {
		fail(env, CARD_ERR, ERR_PARAMETER, "No result to fill.");
		return;
	}
	if (!need_image(env, CARD_ERR) || !load_glyphs(env, CARD_ERR))
		return;
	int n = find_lines(&image, &found);
	if (!n) {
		free(found);
		fail(env, CARD_ERR, ERR_LAYOUT_NOREGION, "No text is found in the image.");
		return;
	}
	jclass c = (*env)->GetObjectClass(env, recog);
	char *text = malloc(image.w + 1);
	for (int i = 0; i < n && i < (int) (sizeof CARD_FIELDS / sizeof *CARD_FIELDS); i++)
		(*env)->SetObjectField(env, recog, (*env)->GetFieldID(env, c, CARD_FIELDS[i], FIELD),
			read_line(env, &image, found[i], text));
	free(text);
	free(found);
}

/* Counts the lines of zipcode.csv whose address begins with name; copies the index-th one's zip. */
static int find_zip(const char *name, int index, char *zip, size_t size)
{
	FILE *f = name && *name ? fopen(DICT_DIR "/zipcode.csv", "r") : NULL;
	char text[512];
	int count = 0;
	while (f && fgets(text, sizeof text, f)) {
		char *comma = strchr(text, ',');
		if (!comma || strncmp(comma + 1, name, strlen(name)))
			continue;
		if (count++ == index)
			snprintf(zip, size, "%.*s", (int) (comma - text), text);
	}
	if (f)
		fclose(f);
	return count;
}

static void init(JNIEnv *env, jstring dictPath, int type, const char *err)
{
	jclass uuid = (*env)->FindClass(env, "java/util/UUID");
	jobject random = (*env)->CallStaticObjectMethod(env, uuid,
		(*env)->GetStaticMethodID(env, uuid, "randomUUID", "()Ljava/util/UUID;"));
	jobject key = (*env)->CallObjectMethod(env, random,
		(*env)->GetMethodID(env, uuid, "toString", "()" STRING));
	jclass lm = (*env)->FindClass(env, COMMON "LicenseManager");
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
	free_recog();
	finespun = birthday = 0;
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

JNIEXPORT void JNICALL DRV(PreprocessRecog)(JNIEnv *env, jobject self)
{
	preprocess(env, -1);
}

JNIEXPORT void JNICALL DRV(PreprocessRecogEx)(JNIEnv *env, jobject self, jint option)
{
	preprocess(env, option);
}

JNIEXPORT void JNICALL DRV(RecogFields)(JNIEnv *env, jobject self, jobject recog)
{
	drv_recog_fields(env, recog, 7);
}

JNIEXPORT void JNICALL DRV(RecogFieldsEx)(JNIEnv *env, jobject self, jobject recog)
{
	drv_recog_fields(env, recog, 14);
}

JNIEXPORT void JNICALL DRV(FreeRecog)(JNIEnv *env, jobject self)
{
	free_recog();
}

JNIEXPORT void JNICALL CARD(RecogFields)(JNIEnv *env, jobject self, jobject cardRecog)
{
	card_recog_fields(env, cardRecog);
}

JNIEXPORT jobject JNICALL DRV(GetDefaultProcMode)(JNIEnv *env, jobject self)
{
	jclass c = (*env)->FindClass(env, MODE);
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "()V"));
}

JNIEXPORT jint JNICALL DRV(SetProcMode)(JNIEnv *env, jobject self, jobject mode)
{
	if (!mode) {
		fail(env, DRV_ERR, ERR_PARAMETER, "No mode is given.");
		return 0;
	}
	jclass c = (*env)->FindClass(env, MODE);
	finespun = (*env)->CallIntMethod(env, mode, (*env)->GetMethodID(env, c, "getFinespunMode", "()I"));
	birthday = (*env)->CallIntMethod(env, mode,
		(*env)->GetMethodID(env, c, "getBirthdayDispMode", "()I"));
	return 0;
}

JNIEXPORT jobject JNICALL DRV(GetProcMode)(JNIEnv *env, jobject self)
{
	jclass c = (*env)->FindClass(env, MODE);
	return (*env)->NewObject(env, c, (*env)->GetMethodID(env, c, "<init>", "(II)V"), finespun,
		birthday);
}

JNIEXPORT jint JNICALL DRV(GetZipCodeCandidateCount)(JNIEnv *env, jobject self, jstring name)
{
	const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	int count = find_zip(chars, -1, NULL, 0);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, name, chars);
	return count;
}

JNIEXPORT jstring JNICALL DRV(GetZipCode)(JNIEnv *env, jobject self, jstring name, jint index)
{
	char zip[32] = "";
	const char *chars = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
	int count = find_zip(chars, index, zip, sizeof zip);
	if (chars)
		(*env)->ReleaseStringUTFChars(env, name, chars);
	if (index < 0 || index >= count) {
		fail(env, DRV_ERR, ERR_PARAMETER, "No postal code at that index.");
		return NULL;
	}
	return (*env)->NewStringUTF(env, zip);
}
