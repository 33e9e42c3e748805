/*
 * Fills grid squares rather than stroking: each segment between recorded points is sampled every
 * half cell, and each in-view cell under a sample is filled once.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.HashSet;
import java.util.Set;

/**
 * Fills the grid squares the path crosses, squares of the size, inside the view.
 */
public class MosaicBrush extends BaseBrush {
    private final int width;
    private final int height;

    public MosaicBrush(int width, int height) {
        super(BrushStyles.MOSAIC);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        float cell = Math.max(4, getStrokeWidth());
        Set<Long> done = new HashSet<>();
        for (int i = 0; i < points.size(); i++) {
            PointF from = points.get(Math.max(0, i - 1));
            PointF to = points.get(i);
            // A 25 px segment with 10 px cells gives 25 / 5 + 1 = 6 steps, so 7 samples; at i = 0
            // the first point pairs with itself.
            int steps = (int) (Math.hypot(to.x - from.x, to.y - from.y) / (cell / 2)) + 1;
            for (int s = 0; s <= steps; s++) {
                float x = from.x + (to.x - from.x) * s / steps;
                float y = from.y + (to.y - from.y) * s / steps;
                long col = (long) Math.floor(x / cell);
                long row = (long) Math.floor(y / cell);
                // The bounds are tested first, so out-of-view samples are never recorded as
                // filled.
                if (x < 0 || y < 0 || x >= width || y >= height || !done.add(row * 100000 + col)) {
                    continue;
                }
                // The 1 px inset leaves seams between squares; 10 px cells and a sample at (23,
                // 47) fill 21,41 to 29,49.
                canvas.drawRect(col * cell + 1, row * cell + 1, (col + 1) * cell - 1, (row + 1) * cell - 1, paint);
            }
        }
    }
}
