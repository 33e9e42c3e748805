package com.km.drawonphotolib.brushes;

import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A thin line that wobbles off the path like a quick sketch.
 */
public class SketchBrush extends BaseBrush {
    public SketchBrush() {
        super(BrushStyles.SKETCH);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStrokeWidth(Math.max(1, getStrokeWidth() / 4));
        paint.setPathEffect(new DiscretePathEffect(4, getStrokeWidth() / 2 + 1));
    }
}
