package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A plain line at full opacity, whatever the opacity setting.
 */
public class SolidBrush extends BaseBrush {
    public SolidBrush() {
        super(BrushStyles.SOLID);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setAlpha(Color.alpha(getColor()));
    }
}
