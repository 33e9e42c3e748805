/*
 * A GridLayoutManager that, before laying out children, can derive its span count from the space
 * along the cross axis divided by columnWidth. It does this once per pending request, then defers
 * to the normal grid layout.
 */
package com.rennero.svgrendererlibrary;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The type Auto fit grid layout manager.
 */
public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean pendingAutoFit;

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (pendingAutoFit && columnWidth > 0) {
            int availableSpace;
            int paddingSpace;

            if (getOrientation() == RecyclerView.VERTICAL) {
                availableSpace = getWidth() - getPaddingRight();
                paddingSpace = getPaddingLeft();
            } else {
                availableSpace = getHeight() - getPaddingBottom();
                paddingSpace = getPaddingTop();
            }

            // Example: width 1080, padding 20 on each side, columnWidth 250 gives availableSpace
            // 1060 and a span count of (1060 - 20) / 250 = 4; max keeps at least one span when a
            // column is wider than the space.
            int spanCount = Math.max(1, (availableSpace - paddingSpace) / columnWidth);
            setSpanCount(spanCount);
            pendingAutoFit = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    /**
     * Instantiates a new Auto fit grid layout manager.
     */
    protected AutoFitGridLayoutManager() {
        // Starts with one span and no context.
        super(null, 1);
    }
}
