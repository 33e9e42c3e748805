package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line without anti-aliasing, flat ends and sharp corners.
 */
public class PlainBrush extends BaseBrush {
    public PlainBrush() {
        super(BrushStyles.PLAIN);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setAntiAlias(false);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.MITER);
    }
}
