/*
 * Gives the line round caps and 1.5 times the size, so size 10 draws 15 px wide with half-circle
 * ends.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A broad line with round ends.
 */
public class RoundBrush extends BaseBrush {
    public RoundBrush() {
        super(BrushStyles.ROUND);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getStrokeWidth() * 1.5f);
    }
}
