package com.km.drawonphotolib.brushstyles;

/**
 * Receives the brush chosen in a brush picker.
 */
public interface BrushSelectionListener {
    void onBrushSelected(Object brush);
}
