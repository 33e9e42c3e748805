package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A thin grey-toned line, a third of the size.
 */
public class PencilBrush extends BaseBrush {
    public PencilBrush() {
        super(BrushStyles.PENCIL);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 3));
        paint.setAlpha(paint.getAlpha() * 3 / 4);
    }
}
