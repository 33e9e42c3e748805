package com.km.drawonphotolib.brushes;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line blurred over half its size (or its softness, if more), in screen density.
 */
public class BlurBrush extends BaseBrush {
    private final float density;

    public BlurBrush(Context context) {
        super(BrushStyles.BLUR);
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void configure(Paint paint) {
        paint.setMaskFilter(new BlurMaskFilter(Math.max(Math.max(1, getStrokeWidth() / 2), blurRadius()) * density, BlurMaskFilter.Blur.NORMAL));
    }
}
