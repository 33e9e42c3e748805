package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * Sprays density dots a quarter of the size wide around each point.
 */
public class DensityBrush extends SprayBrush {
    public DensityBrush() {
        super(BrushStyles.DENSITY);
    }

    protected DensityBrush(int style) {
        super(style);
    }

    @Override
    protected float dotRadius() {
        return Math.max(1.5f, getStrokeWidth() / 8);
    }
}
