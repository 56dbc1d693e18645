package jp.co.zennolor.pstc.ocr.common;

import android.graphics.Bitmap;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Images that the tests draw for the engines. */
public final class TestImages {

	/**
	 * Opaque colours: a dark background and a light card.
	 */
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
		// Centre of the inclusive rectangle: left 40 and right 259 give 149.5.
		double cx = (left + right) / 2.0, cy = (top + bottom) / 2.0;
		double cos = Math.cos(Math.toRadians(degrees)), sin = Math.sin(Math.toRadians(degrees));
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// (u, v) is the pixel turned back by the angle into the card's frame; at 0°,
				// 40..259 is inside, which is 220 pixels.
				double u = (x - cx) * cos + (y - cy) * sin, v = (y - cy) * cos - (x - cx) * sin;
				boolean inside = Math.abs(u) <= (right - left) / 2.0 && Math.abs(v) <= (bottom - top) / 2.0;
				pixels[y * width + x] = inside ? CARD : BACKGROUND;
			}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Black glyphs of stubs/dict/glyphs.txt on a white card, each cell scale pixels wide: a margin
	 * of 2 cells, characters 6 cells apart and lines 9 cells apart.
	 */
	public static Bitmap text(int scale, String... lines) throws IOException {
		Map<Character, List<String>> glyphs = new HashMap<>();
		// Read relative to the working directory. Each glyph is a line holding its character, then
		// 7 rows of at least 5 columns, '#' for ink.
		List<String> rows = Files.readAllLines(Paths.get("stubs/dict/glyphs.txt"));
		for (int i = 0; i < rows.size(); i++)
			if (!rows.get(i).isEmpty()) {
				// The 7 rows after the header; with the loop's own step this skips to the next
				// glyph. Fewer than 7 rows at the end of the file throws.
				glyphs.put(rows.get(i).charAt(0), rows.subList(i + 1, i + 8));
				i += 7;
			}
		int longest = Arrays.stream(lines).mapToInt(String::length).max().orElse(0);
		// Scale 2 with 8 lines, the longest 12 characters: (4 + 72)·2 = 152 wide and (4 + 72)·2 =
		// 152 high.
		int width = (4 + 6 * longest) * scale, height = (4 + 9 * lines.length) * scale;
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, 0xFFFFFFFF);
		for (int line = 0; line < lines.length; line++)
			for (int at = 0; at < lines[line].length(); at++) {
				// Every character must be in glyphs.txt; a missing one is null and fails below.
				List<String> glyph = glyphs.get(lines[line].charAt(at));
				for (int y = 0; y < 7 * scale; y++)
					for (int x = 0; x < 5 * scale; x++)
						if (glyph.get(y / scale).charAt(x / scale) == '#')
							pixels[((2 + 9 * line) * scale + y) * width + (2 + 6 * at) * scale + x] =
									0xFF000000;
			}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
