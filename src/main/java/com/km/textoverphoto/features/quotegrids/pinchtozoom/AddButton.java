package com.km.textoverphoto.features.quotegrids.pinchtozoom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * An add-photo button of PIPBlurView: its bitmap centred on a slot position. index is the slot's
 * 1-based number; a hidden button is neither drawn nor hit.
 */
public class AddButton {
    public int index;
    public boolean hidden;
    private final Bitmap bitmap;
    private final RectF bounds;

    public AddButton(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        float w = bitmap == null ? 0 : bitmap.getWidth() / 2f, h = bitmap == null ? 0 : bitmap.getHeight() / 2f;
        this.bounds = new RectF(x - w, y - h, x + w, y + h);
    }

    public boolean hitTest(float x, float y) {
        return !hidden && bounds.contains(x, y);
    }

    public void draw(Canvas canvas) {
        if (!hidden && bitmap != null) canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
    }
}
