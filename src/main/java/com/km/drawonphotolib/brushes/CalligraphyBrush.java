package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A slanted nib: the line is thick in one direction and thin in the other.
 */
public class CalligraphyBrush extends BaseBrush {
    public CalligraphyBrush() {
        super(BrushStyles.CALLIGRAPHY);
    }

    @Override
    protected void configure(Paint paint) {
        float r = getStrokeWidth() / 2;
        Path nib = new Path();
        nib.moveTo(-r, r);
        nib.lineTo(-r + 2, r);
        nib.lineTo(r + 2, -r);
        nib.lineTo(r, -r);
        nib.close();
        paint.setPathEffect(new PathDashPathEffect(nib, 1.5f, 0, PathDashPathEffect.Style.TRANSLATE));
    }
}
