/*
 * Scales a source bitmap down to fit the maximum box and draws it through a ColorMatrix chosen by
 * FilterType, returning a new bitmap on each call. The source is held between calls: setBitmap or
 * setImage sets it, reset clears it, and applyFilter or getFilteredBitmap read it, so filtering
 * after reset returns null. matrixFor builds the matrix, and any type it does not list gets the
 * identity matrix, which leaves colours as they are.
 */
package com.km.alphabetpip.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import image.filters.FilterCatalog.FilterType;

/**
 * Applies a filter to a source bitmap on the CPU with a colour matrix; the result is at most
 * maxWidth x maxHeight.
 */
public class FilterPreview {

    private final int maxWidth;
    private final int maxHeight;
    /**
     * Holds the caller's bitmap by reference; it is drawn from, never changed.
     */
    private Bitmap source;

    public FilterPreview(Context context, int mode, int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setBitmap(Bitmap bitmap) {
        source = bitmap;
    }

    public void setImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public void reset() {
        source = null;
    }

    public Bitmap getFilteredBitmap(FilterType type, String level) {
        return applyFilter(type, level);
    }

    /** Returns a filtered copy of the source bitmap, or null when no source is set. */
    public Bitmap applyFilter(FilterType type, String level) {
        if (source == null) {
            return null;
        }
        // The scale is capped at 1, so images are only shrunk: a 2000x1000 source with a 500x500
        // box gives min(0.25, 0.5) = 0.25 and a 500x250 result.
        float scale = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        // At least one pixel each way, so createBitmap never gets a zero size for a very thin
        // source.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Scaling the canvas lets the full-size source be drawn at 0,0 and still land in the
        // smaller output; FILTER_BITMAP_FLAG smooths the downscale.
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrixFor(type)));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }

    static ColorMatrix matrixFor(FilterType type) {
        ColorMatrix m = new ColorMatrix();
        switch (type) {
            case Sepia:
                // Removes colour first, then postConcat adds a fixed offset per channel to the
                // gray result.
                m.setSaturation(0);
                m.postConcat(new ColorMatrix(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0}));
                break;
            case Gray:
                m.setSaturation(0);
                break;
            case Saturate:
                m.setSaturation(1.8f);
                break;
            case Contrast:
                // Each colour channel is multiplied by 1.5 and lowered by 64, so 128 stays 128
                // while darker values drop and lighter ones rise; results are clamped to 0-255.
                m.set(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0});
                break;
            case Brighten:
                m.set(new float[]{1, 0, 0, 0, 50, 0, 1, 0, 0, 50, 0, 0, 1, 0, 50, 0, 0, 0, 1, 0});
                break;
            case Expose:
                m.setScale(1.4f, 1.4f, 1.4f, 1);
                break;
            case Invert:
                // Each colour channel c becomes 255 - c, and alpha is kept.
                m.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case BoostRed:
                m.setScale(1.5f, 1, 1, 1);
                break;
            case Greenish:
                m.setScale(0.9f, 1.3f, 0.9f, 1);
                break;
            case Bluegreen:
                m.setScale(0.7f, 1.1f, 1.3f, 1);
                break;
            case Lomo:
                m.setSaturation(1.4f);
                m.postConcat(new ColorMatrix(new float[]{1.2f, 0, 0, 0, -20, 0, 1.1f, 0, 0, -20, 0, 0, 0.9f, 0, 0, 0, 0, 0, 1, 0}));
                break;
            // Original and any type not listed keep the identity matrix.
            default:
                break;
        }
        return m;
    }
}
