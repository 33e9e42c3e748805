/*
 * Stamps one flower shape, built from the size, along the path every two sizes, turned with the
 * path's direction.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Stamps five-petal flowers along the path.
 */
public class FlowerBrush extends BaseBrush {
    public FlowerBrush() {
        super(BrushStyles.FLOWER);
    }

    @Override
    protected void configure(Paint paint) {
        float r = getStrokeWidth() / 2;
        Path flower = new Path();
        for (int i = 0; i < 5; i++) {
            double angle = i * Math.PI * 2 / 5;
            // Five circles of radius r/2 sit 72 degrees apart on a ring of radius r; size 20 gives
            // petals of radius 5, stamped every 40 px.
            flower.addCircle((float) Math.cos(angle) * r, (float) Math.sin(angle) * r, r / 2, Path.Direction.CW);
        }
        paint.setPathEffect(new PathDashPathEffect(flower, getStrokeWidth() * 2, 0, PathDashPathEffect.Style.ROTATE));
    }
}
