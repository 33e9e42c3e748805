package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A felt-tip line: square tip, a little see-through, so crossings show darker.
 */
public class FeltBrush extends BaseBrush {
    public FeltBrush() {
        super(BrushStyles.FELT);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeJoin(Paint.Join.BEVEL);
        paint.setAlpha(paint.getAlpha() * 3 / 4);
    }
}
