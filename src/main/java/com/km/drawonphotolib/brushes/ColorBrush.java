/*
 * Fills the region the stroke path encloses and also strokes its outline. An open path is filled
 * as if its ends were joined.
 */
package com.km.drawonphotolib.brushes;

import android.graphics.Paint;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Colours in the area the path encloses.
 */
public class ColorBrush extends BaseBrush {
    public ColorBrush() {
        super(BrushStyles.COLOR);
    }

    @Override
    protected void configure(Paint paint) {
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
