/*
 * Draws the path as a thin line a quarter of the brush size wide, then adds the inherited density
 * dots over it with the same paint.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A thin line inside a spray of density dots.
 */
public class DensityStrokeBrush extends DensityBrush {
    public DensityStrokeBrush() {
        super(BrushStyles.DENSITY_STROKE);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        // A quarter of the width, at least 1. For example, a width of 20 gives a 5-wide line.
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 4));
        canvas.drawPath(path, paint);
        super.drawStroke(canvas, paint);
    }
}
