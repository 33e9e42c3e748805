package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A wet paint line: solid inside, with a soft rim.
 */
public class PaintBrush extends BaseBrush {
    public PaintBrush() {
        super(BrushStyles.PAINT);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, getStrokeWidth() / 4), BlurMaskFilter.Blur.SOLID));
    }
}
