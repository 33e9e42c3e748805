/*
 * Draws only the border of the stroke, as a thinner line.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Only the outline of the line, which stays hollow.
 */
public class OutlineBrush extends BaseBrush {
    public OutlineBrush() {
        super(BrushStyles.OUTLINE);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        Path outline = new Path();
        // getFillPath reads the paint's current width, so it must run before the width drops to a
        // sixth of the size, at least 2 px.
        paint.getFillPath(path, outline);
        paint.setStrokeWidth(Math.max(2, getStrokeWidth() / 6));
        canvas.drawPath(outline, paint);
    }
}
