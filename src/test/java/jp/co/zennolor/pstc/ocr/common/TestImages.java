package jp.co.zennolor.pstc.ocr.common;

import android.graphics.Bitmap;

/** Images that the tests draw for the engines. */
public final class TestImages {

	public static final int BACKGROUND = 0xFF202020;
	public static final int CARD = 0xFFE0E0E0;

	private TestImages() {
	}

	/**
	 * A light card on a dark background: the rectangle from (left, top) to (right, bottom),
	 * inclusive, turned by the given degrees about its centre (clockwise, as y grows downwards).
	 */
	public static Bitmap card(int width, int height, double degrees, int left, int top, int right,
			int bottom) {
		double cx = (left + right) / 2.0, cy = (top + bottom) / 2.0;
		double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				double u = (x - cx) * cos + (y - cy) * sin, v = (y - cy) * cos - (x - cx) * sin;
				boolean inside = Math.abs(u) <= (right - left) / 2.0 && Math.abs(v) <= (bottom - top) / 2.0;
				pixels[y * width + x] = inside ? CARD : BACKGROUND;
			}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
