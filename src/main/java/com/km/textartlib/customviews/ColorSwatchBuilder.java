/*
 * Builds the pick lists of the text editor: each method empties the given LinearLayout and then
 * adds one clickable view per entry. Swatches report their colour, font items their font path, and
 * style samples their position through the listener passed in. Item views share the same white,
 * centred, padded look and dp sizing.
 */
package com.km.textartlib.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.alphabetpip.view.FontLoader;

import java.util.ArrayList;

/**
 * Fills a horizontal row with clickable items: colour swatches, font names drawn in their font,
 * or text style samples. Each call replaces what the row held.
 */
public class ColorSwatchBuilder {

    public static void addSwatches(Context context, LinearLayout container, final ColorSwatchListener listener, int[] colors) {
        container.removeAllViews();
        // 40 dp square swatches with 4 dp margins; the click handler reports the captured colour
        // value.
        int size = dp(context, 40);
        for (final int color : colors) {
            View swatch = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(dp(context, 4), dp(context, 4), dp(context, 4), dp(context, 4));
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorSelected(color);
                }
            });
            container.addView(swatch);
        }
    }

    /**
     * names and paths pair up by position; a pick reports the font's path.
     */
    public static void addFontItems(Context context, LinearLayout container, final ColorSwatchListener listener, ArrayList<String> names, final ArrayList<String> paths) {
        container.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            // paths must have at least as many entries as names, or get throws for the first
            // missing index.
            final String path = paths.get(i);
            TextView item = newItem(context, names.get(i));
            Typeface typeface = FontLoader.loadTypeface(context, path);
            // When loadTypeface gives null, the name shows in the default typeface but still
            // reports its path.
            if (typeface != null) {
                item.setTypeface(typeface);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemSelected(path);
                }
            });
            container.addView(item);
        }
    }

    /**
     * Each sample shows its name in its style; a pick reports the position in styleIds.
     */
    public static void addStyleItems(Context context, LinearLayout container, final OnStyleSelectedListener listener, int[] styleIds, String[] names) {
        container.removeAllViews();
        for (int i = 0; i < styleIds.length; i++) {
            final int position = i;
            TextView item = newItem(context, names[i]);
            // setTextAppearance(int) needs API 23 or later; it restyles the sample after newItem's
            // defaults.
            item.setTextAppearance(styleIds[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onStyleSelected(position);
                }
            });
            container.addView(item);
        }
    }

    private static TextView newItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        // Padding is 12 dp at the sides and 8 dp at top and bottom.
        item.setPadding(dp(context, 12), dp(context, 8), dp(context, 12), dp(context, 8));
        return item;
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and rounds; example: 40 dp at density 2.75 gives 110 px.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
