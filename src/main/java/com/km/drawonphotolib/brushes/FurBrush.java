/*
 * Draws fur without the path: from every recorded touch point it fans out density one-pixel hairs
 * at random angles, each 0.5 to 1.5 times the size long.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.Random;

/**
 * Short hairs sticking out at random from each touch point.
 */
public class FurBrush extends BaseBrush {
    public FurBrush() {
        super(BrushStyles.FUR);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(1);
        // A Random built from the same seed yields the same sequence, so redrawing with an
        // unchanged seed repeats the same hairs.
        Random random = new Random(seed);
        for (PointF p : points) {
            for (int i = 0; i < getDensity(); i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                float length = getStrokeWidth() * (0.5f + random.nextFloat());
                canvas.drawLine(p.x, p.y, p.x + (float) Math.cos(angle) * length, p.y + (float) Math.sin(angle) * length, paint);
            }
        }
    }
}
