package com.km.drawonphotolib.brush;

/**
 * The marker under the name the collage screens import; the same brush as brushes.MarkerBrush.
 */
public class MarkerBrush extends com.km.drawonphotolib.brushes.MarkerBrush {
}
