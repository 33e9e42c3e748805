/*
 * Shades the stroke diagonally across the path's bounding box, from the paint's colour at the
 * top-left to white at the bottom-right.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * A line that fades from the colour to white across the stroke.
 */
public class GradientBrush extends BaseBrush {
    public GradientBrush() {
        super(BrushStyles.GRADIENT);
    }

    @Override
    protected void configure(Paint paint) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // The +1 keeps the gradient's two end points apart even for a single-point path.
        paint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.right + 1, bounds.bottom + 1, paint.getColor(), Color.WHITE, Shader.TileMode.CLAMP));
    }
}
