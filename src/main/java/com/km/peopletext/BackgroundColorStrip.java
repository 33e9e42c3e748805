/*
 * Passes each tapped colour from ColorSwatchBuilder to a SizeChangeListener as the onSizeChanged
 * argument; item selections are dropped.
 */
package com.km.peopletext;

import android.content.Context;
import android.widget.LinearLayout;

import com.km.textartlib.customviews.ColorSwatchBuilder;
import com.km.textartlib.customviews.ColorSwatchListener;

/**
 * Fills a row with background colour chips; a tap reports the colour through
 * SizeChangeListener.onSizeChanged.
 */
public class BackgroundColorStrip {
    public static void addColors(Context context, LinearLayout container, final SizeChangeListener listener, int[] colors) {
        ColorSwatchBuilder.addSwatches(context, container, new ColorSwatchListener() {
            @Override
            public void onColorSelected(int color) {
                listener.onSizeChanged(color);
            }

            // String item selections have no effect; only colour taps reach the listener.
            @Override
            public void onItemSelected(String item) {
            }
        }, colors);
    }
}
