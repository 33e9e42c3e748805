package com.rennero.svgrendererlibrary.util.grid;

import android.content.Context;

/**
 * How many cells of a given size fit across a width, and the even gap that is left between them
 * and at the edges.
 */
public class GridMetrics {
    private final int spanCount;
    private final int spacing;

    /**
     * @param itemDp the cell's width in dp
     * @param width  the grid's width in pixels
     */
    public GridMetrics(Context context, int itemDp, int width) {
        int itemPx = Math.round(itemDp * context.getResources().getDisplayMetrics().density);
        // Example: 1080 px and 300 px cells give 3 spans and (1080 - 900) / 4 = 45 px gaps.
        spanCount = Math.max(1, width / itemPx);
        spacing = Math.max(0, (width - spanCount * itemPx) / (spanCount + 1));
    }

    public int getSpanCount() {
        return spanCount;
    }

    public int getSpacing() {
        return spacing;
    }
}
