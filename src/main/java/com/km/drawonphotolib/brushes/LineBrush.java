package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A straight line from where the touch began to where it is now.
 */
public class LineBrush extends BaseBrush {
    public LineBrush() {
        super(BrushStyles.LINE);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        PointF start = points.get(0);
        PointF end = points.get(points.size() - 1);
        canvas.drawLine(start.x, start.y, end.x, end.y, paint);
    }
}
