/*
 * Draws the path twice on the same paint: first an outer blur in the colour, then, with the blur
 * removed, a white core on top at a third of the size, 3 px for size 9.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A glow in the colour around a thin white core.
 */
public class NeonBrush extends BaseBrush {
    public NeonBrush() {
        super(BrushStyles.NEON);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(getStrokeWidth(), BlurMaskFilter.Blur.OUTER));
        canvas.drawPath(path, paint);
        paint.setMaskFilter(null);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 3));
        canvas.drawPath(path, paint);
    }
}
