package com.km.drawonphotolib.brushstyles;

/**
 * Receives the brush chosen in a brush picker. Screens implement it under one of two names;
 * the picker calls onDrawingObjectSelected, which passes on to onDrawingObjectSet.
 */
public interface DrawingObjectListener {
    default void onDrawingObjectSelected(Object drawingObject) {
        onDrawingObjectSet(drawingObject);
    }

    default void onDrawingObjectSet(Object drawingObject) {
    }
}
