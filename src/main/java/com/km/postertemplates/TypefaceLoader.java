/*
 * Loads a typeface from url as a file path first, falls back to the same string as an asset path,
 * and returns null when both attempts throw.
 */
package com.km.postertemplates;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceLoader {
    public static Typeface loadTypeface(Context context, String url) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(url);
        } catch (Exception e) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), url);
            } catch (Exception ignored) {
            }
        }
        return typeface;
    }
}
