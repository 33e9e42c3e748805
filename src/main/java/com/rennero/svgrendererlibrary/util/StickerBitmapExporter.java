/*
 * Walks the drawable's XML with a pull parser: the vector tag sets the canvas scale, and each path
 * tag is turned into a Path from its path data and filled with the next colour. Call setIconId,
 * setColor and setSize before export, and export before save, since save compresses the bitmap
 * that export made.
 */
package com.rennero.svgrendererlibrary.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws a vector drawable resource into a bitmap, filling its paths with the given colours in
 * turn (path i takes colour i, the colours repeating when there are fewer), and saves it as PNG.
 */
public class StickerBitmapExporter {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Context context;
    private int iconId;
    private String[] colors;
    private int width, height;
    private Bitmap bitmap;

    public StickerBitmapExporter(Context context) {
        this.context = context;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setColor(String[] colors) {
        this.colors = colors;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public StickerBitmapExporter export() {
        // A new bitmap on each call, sized by setSize; a zero width or height makes createBitmap
        // throw before the try is reached.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Counts paths over the whole document, so the colours cycle across every path in file
        // order.
        int index = 0;
        try (XmlResourceParser parser = context.getResources().getXml(iconId)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("vector".equals(parser.getName())) {
                    // Maps viewport units to pixels: a 24-unit viewport drawn at 300 px scales by
                    // 12.5. A missing attribute defaults to the size itself, which gives a scale
                    // of 1.
                    canvas.scale(width / parser.getAttributeFloatValue(ANDROID, "viewportWidth", width),
                            height / parser.getAttributeFloatValue(ANDROID, "viewportHeight", height));
                } else if ("path".equals(parser.getName())) {
                    paint.setColor(Color.parseColor(colors[index++ % colors.length]));
                    canvas.drawPath(PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")), paint);
                }
            }
        } catch (Exception e) {
            // Any failure while reading or drawing, such as a missing resource, bad path data or
            // an unparsable colour, surfaces as this exception carrying the id.
            throw new IllegalArgumentException("Not a vector drawable: " + iconId, e);
        }
        return this;
    }

    public void save(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect; write errors are only printed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
