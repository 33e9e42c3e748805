/*
 * Turns the base stroke into a grainy chalk line by jittering the path and then cutting it into
 * tiny dashes. Only the paint is changed, so the base class still draws the single path.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.ComposePathEffect;
import android.graphics.DashPathEffect;
import android.graphics.DiscretePathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line broken into fine grains, as chalk leaves on a board.
 */
public class ChalkBrush extends BaseBrush {
    public ChalkBrush() {
        super(BrushStyles.CHALK);
    }

    @Override
    protected void configure(Paint paint) {
        // Flat ends keep each 1-unit dash from growing round caps that would bridge the 2-unit
        // gaps.
        paint.setStrokeCap(Paint.Cap.BUTT);
        // The inner DiscretePathEffect runs first and jitters the path by up to 2 in segments of
        // 3. The dash pattern then cuts the jittered line into pieces 1 on and 2 off.
        paint.setPathEffect(new ComposePathEffect(new DashPathEffect(new float[]{1, 2}, 0), new DiscretePathEffect(3, 2)));
    }
}
