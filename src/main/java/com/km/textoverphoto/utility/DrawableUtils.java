/*
 * Draws a Drawable into a new ARGB_8888 bitmap of the requested size. The drawable's bounds are
 * set to the full width and height first, so it is stretched to fill the bitmap.
 */
package com.km.textoverphoto.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawableUtils {

    public static Bitmap drawableToBitmap(Drawable drawable,
                                          int width,
                                          int height) {

        Bitmap mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mutableBitmap);

        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return mutableBitmap;
    }
}
