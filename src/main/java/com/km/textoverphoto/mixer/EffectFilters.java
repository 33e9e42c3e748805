package com.km.textoverphoto.mixer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * The colour effects of the effects screen. Each returns a new bitmap of the same size and leaves
 * the source as it is.
 */
public class EffectFilters {

	/** Retro: grey levels toned brown. */
	public static Bitmap applySepia(final Bitmap source) {
		final ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		final ColorMatrix tone = new ColorMatrix();
		tone.setScale(1f, 0.85f, 0.6f, 1f);
		matrix.postConcat(tone);
		return apply(source, matrix);
	}

	public static Bitmap applyGrayscale(final Bitmap source) {
		final ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		return apply(source, matrix);
	}

	public static Bitmap applyBlueTint(final Bitmap source) {
		return apply(source, tint(0, 0, 80));
	}

	public static Bitmap applyGreenTint(final Bitmap source) {
		return apply(source, tint(0, 80, 0));
	}

	public static Bitmap applyRedTint(final Bitmap source) {
		return apply(source, tint(80, 0, 0));
	}

	/** Keeps the colours and adds the given amount to each channel. */
	private static ColorMatrix tint(final float red, final float green, final float blue) {
		return new ColorMatrix(new float[] { 1, 0, 0, 0, red, 0, 1, 0, 0, green, 0, 0, 1, 0, blue, 0, 0, 0, 1, 0 });
	}

	/** Runs each pixel through the colour matrix (on the CPU, so it needs no drawing support). */
	private static Bitmap apply(final Bitmap source, final ColorMatrix matrix) {
		final int width = source.getWidth();
		final int height = source.getHeight();
		final int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		final float[] m = matrix.getArray();
		for (int i = 0; i < pixels.length; i++) {
			final int c = pixels[i];
			final int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
			pixels[i] = Color.argb(channel(m, 15, r, g, b, a), channel(m, 0, r, g, b, a), channel(m, 5, r, g, b, a),
			        channel(m, 10, r, g, b, a));
		}
		final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

	private static int channel(final float[] m, final int row, final int r, final int g, final int b, final int a) {
		final float value = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
