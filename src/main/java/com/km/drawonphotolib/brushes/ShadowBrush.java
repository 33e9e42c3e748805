package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line that casts a dark shadow down and to the right.
 */
public class ShadowBrush extends BaseBrush {
    public ShadowBrush() {
        super(BrushStyles.SHADOW);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setShadowLayer(Math.max(1, getStrokeWidth() / 2), getStrokeWidth() / 3, getStrokeWidth() / 3, Color.argb(160, 0, 0, 0));
    }
}
