/*
 * Rounds every corner of the path with a CornerPathEffect whose radius is twice the size, 20 px
 * for size 10.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line whose corners are rounded off.
 */
public class SmoothBrush extends BaseBrush {
    public SmoothBrush() {
        super(BrushStyles.SMOOTH);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setPathEffect(new CornerPathEffect(getStrokeWidth() * 2));
    }
}
