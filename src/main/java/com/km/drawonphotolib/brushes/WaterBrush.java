/*
 * Widens the line to 1.5 times the size, cuts alpha to two fifths, and blurs it by half the size,
 * at least 1 px; size 10 gives 15 px at radius 5.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A broad, pale, blurred wash.
 */
public class WaterBrush extends BaseBrush {
    public WaterBrush() {
        super(BrushStyles.WATER);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeWidth(getStrokeWidth() * 1.5f);
        paint.setAlpha(paint.getAlpha() * 2 / 5);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, getStrokeWidth() / 2), BlurMaskFilter.Blur.NORMAL));
    }
}
