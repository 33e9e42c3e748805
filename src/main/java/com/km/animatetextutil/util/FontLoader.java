package com.km.animatetextutil.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;

/**
 * Loads a typeface from a font file: an absolute path (a downloaded font) or a path in the assets.
 */
public class FontLoader {

    /** The typeface of a template's font; the default typeface when it has none or it can't load. */
    public static Typeface getTypeface(Context context, String font) {
        if (font == null || font.isEmpty()) {
            return Typeface.DEFAULT;
        }
        try {
            return new File(font).isAbsolute() ? Typeface.createFromFile(font)
                    : Typeface.createFromAsset(context.getAssets(), font);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public static Typeface loadTypeface(Context context, String path) {
        return getTypeface(context, path);
    }
}
