package com.km.drawonphotolib.brushes;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line whose edge fades over the softness share of its size.
 */
public class SoftBrush extends BaseBrush {
    public SoftBrush() {
        super(BrushStyles.SOFT);
        setSoftness(50);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(Math.max(1, blurRadius()), BlurMaskFilter.Blur.NORMAL));
    }
}
