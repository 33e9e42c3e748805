/*
 * Sprays dots without the path: around each recorded point it places density filled circles at
 * random angles and distances up to size times scale.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.Random;

/**
 * Sprays density dots at random around each touch point, within the size times the scale.
 */
public class SprayBrush extends BaseBrush {
    public SprayBrush() {
        super(BrushStyles.SPRAY);
    }

    protected SprayBrush(int style) {
        super(style);
    }

    @Override
    protected void drawStroke(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        // The same seed yields the same random sequence, so a redraw repeats the same dots.
        Random random = new Random(seed);
        float radius = getStrokeWidth() * getScale();
        for (PointF p : points) {
            for (int i = 0; i < getDensity(); i++) {
                double angle = random.nextDouble() * Math.PI * 2;
                float distance = random.nextFloat() * radius;
                canvas.drawCircle(p.x + (float) Math.cos(angle) * distance, p.y + (float) Math.sin(angle) * distance, dotRadius(), paint);
            }
        }
    }

    /**
     * Dot radius in px; subclasses built through the protected constructor with another style can
     * override it.
     */
    protected float dotRadius() {
        return 1.5f;
    }
}
