package com.km.drawonphotolib.brushes;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Round dots along the path, spaced by the spacing (twice the size when unset).
 */
public class DotBrush extends BaseBrush {
    public DotBrush() {
        super(BrushStyles.DOT);
    }

    @Override
    protected void configure(Paint paint) {
        float gap = getSpacing() > 0 ? getSpacing() + getStrokeWidth() : getStrokeWidth() * 2;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new DashPathEffect(new float[]{0, gap}, 0));
    }
}
