/*
 * Keeps the default line but squares its tip, so each end extends half the width past its
 * endpoint.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A marker line with a square tip.
 */
public class MarkerBrush extends BaseBrush {
    public MarkerBrush() {
        super(BrushStyles.MARKER);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
    }
}
