/*
 * Makes a rough, lighter line by lowering the alpha, roughening the path and breaking it into
 * short dashes, with the wobble growing with the brush size.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A rough, grainy line.
 */
public class CrayonBrush extends BaseBrush {
    public CrayonBrush() {
        super(BrushStyles.CRAYON);
    }

    @Override
    protected void configure(Paint paint) {
        // Lowers the already scaled alpha to four fifths. For example, 255 becomes 204.
        paint.setAlpha(paint.getAlpha() * 4 / 5);
        // The path is first displaced by up to width/3 + 1 (a width of 12 gives 5), then cut into
        // dashes 3 on and 1 off.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{3, 1}, 0), new DiscretePathEffect(2, getStrokeWidth() / 3 + 1)));
    }
}
