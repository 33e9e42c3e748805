package com.km.drawonphotolib.brush;

import com.km.drawonphotolib.drawing.DrawingObject;

/**
 * The brush type the collage screens hold; every brush in brushes.* is one.
 */
public abstract class BaseBrush extends DrawingObject {
    protected BaseBrush(int style) {
        super(style);
    }
}
