/*
 * Dashes the line, twice the size on and one size off, 20 then 10 px for size 10; butt caps keep
 * the dashes from spilling into the gaps.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A dashed line.
 */
public class StrokeBrush extends BaseBrush {
    public StrokeBrush() {
        super(BrushStyles.STROKE);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setPathEffect(new DashPathEffect(new float[]{getStrokeWidth() * 2, getStrokeWidth()}, 0));
    }
}
