/*
 * Computes source and destination rectangles for drawing one image into a target size. CROP cuts
 * the source to the target's aspect ratio, while FIT shrinks the destination to the source's
 * aspect ratio; fitOrCropBitmap draws using both rectangles.
 */
package com.km.textoverphoto.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageScaler {
    public enum ScaleMode {
        CROP,
        FIT
    }

    /**
     * In FIT mode, keeps the source aspect ratio inside the canvas, anchored top-left. For
     * example, 400x200 into 300x300 has ratio 2, which is above 1, so bottom becomes 150. In CROP
     * mode, returns the whole canvas.
     */
    public static Rect getFitRect(int w, int h, int canvasWidth, int canvasHeight, ScaleMode mode) {
        Rect resRect = new Rect(0, 0, canvasWidth, canvasHeight);
        if (mode == ScaleMode.FIT) {
            float ratio = (float) w / h;
            if ((float) w / h > (float) canvasWidth / canvasHeight) {
                //x will fill
                resRect.bottom = (int) ((float) canvasWidth / ratio);
            } else {
                resRect.right = (int) (ratio * (float) canvasHeight);
            }
        }
        return resRect;
    }

    /**
     * In CROP mode, returns the centred source region that has the canvas aspect ratio. For
     * example, 400x200 for a 300x300 canvas gives newWidth 200 and left 100, so the rect is 100,0
     * to 300,200. In FIT mode, returns the whole source.
     */
    public static Rect getCropRect(int w, int h, int canvasWidth, int canvasHeight, ScaleMode mode) {
        Rect resRect = new Rect(0, 0, w, h);
        if (mode == ScaleMode.CROP) {
            if ((float) w / h > (float) canvasWidth / canvasHeight) {
                //crop x
                int newWidth = (int) ((float) h * ((float) canvasWidth / canvasHeight));
                int left = (w - newWidth) / 2;
                resRect = new Rect(left, 0, newWidth + left, h);
            } else {
                //crop y
                int newHeight = (int) ((float) w / ((float) canvasWidth / canvasHeight));
                int top = (h - newHeight) / 2;
                resRect = new Rect(0, top, w, newHeight + top);
            }

        }
        return resRect;
    }


    public static Bitmap fitOrCropBitmap(Bitmap src, int width, int height, ScaleMode mode) {
        Rect cropRect = getCropRect(src.getWidth(), src.getHeight(), width, height, mode);
        Rect fitRect = getFitRect(src.getWidth(), src.getHeight(), width, height, mode);
        // The output is sized to fitRect, so in FIT mode it is smaller than the requested size on
        // one side rather than padded.
        Bitmap bitmap = Bitmap.createBitmap(fitRect.width(), fitRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, cropRect, fitRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
