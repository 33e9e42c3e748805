/*
 * Turns the stroke into an eraser: whatever the colour or opacity, the CLEAR transfer mode makes
 * the painted pixels fully transparent on the target canvas.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Clears the pixels under the path.
 */
public class EraserBrush extends BaseBrush {
    public EraserBrush() {
        super(BrushStyles.ERASER);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
