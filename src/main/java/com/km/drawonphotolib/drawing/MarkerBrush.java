package com.km.drawonphotolib.drawing;

/**
 * The marker under the name the free collage imports; the same brush as brushes.MarkerBrush.
 */
public class MarkerBrush extends com.km.drawonphotolib.brushes.MarkerBrush {
}
