/*
 * Blurs a bitmap with a box filter in two passes. blur copies the pixels into one array, runs
 * blurLine over every row and then every column of that array, and writes it back. blurLine
 * averages the four ARGB channels, alpha included, with add moving each pixel into or out of the
 * window sums.
 */
package com.sollafen.happylucky.prophotoeditor;

import android.graphics.Bitmap;

public class BitmapUtils {

	/**
	 * Box blur of the given radius, along the rows and then along the columns. With
	 * canReuseInBitmap the pixels of source are replaced, else a mutable copy is blurred. A radius
	 * below 1 gives source back unblurred.
	 */
	public static Bitmap blur(Bitmap source, int radius, boolean canReuseInBitmap) {
		if (radius < 1) {
			return source;
		}
		// With canReuseInBitmap the source must be mutable, since setPixels writes into it.
		Bitmap bitmap = canReuseInBitmap ? source : source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			blurLine(pixels, y * w, 1, w, radius);
		}
		for (int x = 0; x < w; x++) {
			// Columns read the values the row pass left, so each result is the mean of a square of
			// side 2 * radius + 1, cut at the borders.
			blurLine(pixels, x, w, h, radius);
		}
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Replaces each of the length pixels from start, step apart, by the mean of the pixels within
	 * radius of it, keeping a running sum per channel; the window is cut at the ends.
	 */
	private static void blurLine(int[] pixels, int start, int step, int length, int radius) {
		int[] line = new int[length];
		for (int i = 0; i < length; i++) {
			line[i] = pixels[start + i * step];
		}
		long[] sum = new long[4];
		int count = 0;
		// Window for pixel i is i - radius to i + radius: this prefill holds 0 to radius - 1, and
		// each step adds i + radius and drops i - radius - 1.
		for (int i = 0; i < Math.min(radius, length); i++) {
			add(sum, line[i], 1);
			count++;
		}
		for (int i = 0; i < length; i++) {
			if (i + radius < length) {
				add(sum, line[i + radius], 1);
				count++;
			}
			if (i - radius - 1 >= 0) {
				add(sum, line[i - radius - 1], -1);
				count--;
			}
			int pixel = 0;
			for (int c = 0; c < 4; c++) {
				// Channel c 0 is the lowest byte (blue) and c 3 is alpha; count never drops below
				// 1 while length is at least 1.
				pixel |= (int) (sum[c] / count) << (c * 8);
			}
			pixels[start + i * step] = pixel;
		}
	}

	private static void add(long[] sum, int pixel, int sign) {
		for (int c = 0; c < 4; c++) {
			sum[c] += sign * ((pixel >>> (c * 8)) & 0xff);
		}
	}
}
