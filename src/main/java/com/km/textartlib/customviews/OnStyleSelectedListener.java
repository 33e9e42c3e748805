package com.km.textartlib.customviews;

/**
 * Receives the position of the text style picked in a style row.
 */
public interface OnStyleSelectedListener {
    void onStyleSelected(int position);
}
