/*
 * Draws a faint, heavily blurred line: softness starts at 80, configure halves the paint's alpha,
 * and a normal blur of at least 1 px softens both edges.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A light, half-transparent line with a wide faded edge.
 */
public class FeatherBrush extends BaseBrush {
    public FeatherBrush() {
        super(BrushStyles.FEATHER);
        setSoftness(80);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setAlpha(paint.getAlpha() / 2);
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, blurRadius()), BlurMaskFilter.Blur.NORMAL));
    }
}
