package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line in the colour with a glow of the same colour around it.
 */
public class GlowBrush extends BaseBrush {
    public GlowBrush() {
        super(BrushStyles.GLOW);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
        paint.setMaskFilter(new BlurMaskFilter(getStrokeWidth(), BlurMaskFilter.Blur.OUTER));
        canvas.drawPath(path, paint);
    }
}
