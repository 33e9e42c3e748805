/*
 * Stamps an oval leaf, two sizes long and two thirds of a size wide, every 2.5 sizes, turned with
 * the path; size 10 gives 20 by 6.7 px leaves every 25 px.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Stamps leaves (long ovals) along the path, turned with it.
 */
public class LeafBrush extends BaseBrush {
    public LeafBrush() {
        super(BrushStyles.LEAF);
    }

    @Override
    protected void configure(Paint paint) {
        float r = getStrokeWidth();
        Path leaf = new Path();
        leaf.addOval(new RectF(-r, -r / 3, r, r / 3), Path.Direction.CW);
        paint.setPathEffect(new PathDashPathEffect(leaf, r * 2.5f, 0, PathDashPathEffect.Style.ROTATE));
    }
}
