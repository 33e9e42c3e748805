package com.km.textartlib.customviews;

/**
 * Receives the picks of the swatch rows that ColorSwatchBuilder fills.
 */
public interface ColorSwatchListener {
    /**
     * A colour swatch was picked.
     */
    void onColorSelected(int color);

    /**
     * A named item was picked: the font path of a font row.
     */
    void onItemSelected(String item);
}
