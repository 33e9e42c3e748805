/*
 * Doubles the line width, ends it flush with butt caps, and cuts the paint's alpha to two fifths,
 * so 255 becomes 102.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A broad see-through band, as a highlighter leaves.
 */
public class HighlightBrush extends BaseBrush {
    public HighlightBrush() {
        super(BrushStyles.HIGHLIGHT);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeWidth(getStrokeWidth() * 2);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAlpha(paint.getAlpha() * 2 / 5);
    }
}
