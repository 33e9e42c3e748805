/*
 * Widens the line to 1.5 times the size, so 10 becomes 15, with butt caps ending flush at the
 * endpoints and mitred, pointed corners.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A broad line with flat ends and sharp corners.
 */
public class FlatBrush extends BaseBrush {
    public FlatBrush() {
        super(BrushStyles.FLAT);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
        paint.setStrokeWidth(getStrokeWidth() * 1.5f);
    }
}
