/*
 * Halves the line width, at least 1 px, and resets the paint's alpha to the colour's own alpha,
 * replacing whatever alpha the paint carried.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * An even, fully opaque ink line, half the size.
 */
public class PenBrush extends BaseBrush {
    public PenBrush() {
        super(BrushStyles.PEN);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 2));
        paint.setAlpha(Color.alpha(getColor()));
    }
}
