package com.km.textartlib.customviews;

import android.graphics.Color;

/**
 * Shades of one colour for the swatch rows.
 */
public class ColorPaletteUtils {
    private static final int SHADES = 12;

    /**
     * Returns tints from light up to the colour itself, then shades down to black: the colour
     * blended towards white in the first half and towards black in the second.
     */
    public static int[] getShades(int color) {
        int[] shades = new int[SHADES];
        int half = SHADES / 2;
        for (int i = 0; i < SHADES; i++) {
            int target = i < half ? Color.WHITE : Color.BLACK;
            float amount = i < half ? (half - 1 - i) / (float) half : (i - half + 1) / (float) half;
            shades[i] = Color.rgb(blend(Color.red(color), Color.red(target), amount),
                    blend(Color.green(color), Color.green(target), amount),
                    blend(Color.blue(color), Color.blue(target), amount));
        }
        return shades;
    }

    private static int blend(int from, int to, float amount) {
        return Math.round(from + (to - from) * amount);
    }
}
