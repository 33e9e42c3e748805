/*
 * Stamps a thin triangular blade along the path; its tip lies at negative y, which is up on the
 * canvas, and TRANSLATE keeps every blade upright whatever the path's direction.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Stamps upright blades of grass along the path.
 */
public class GrassBrush extends BaseBrush {
    public GrassBrush() {
        super(BrushStyles.GRASS);
    }

    @Override
    protected void configure(Paint paint) {
        float r = getStrokeWidth();
        Path blade = new Path();
        blade.moveTo(-r / 6, 0);
        blade.lineTo(0, -r * 1.5f);
        blade.lineTo(r / 6, 0);
        blade.close();
        // Size 12 gives blades 4 px wide and 18 px tall every 6 px; the floor of 2 keeps tiny
        // sizes advancing.
        paint.setPathEffect(new PathDashPathEffect(blade, Math.max(2, r / 2), 0, PathDashPathEffect.Style.TRANSLATE));
    }
}
