/*
 * Each loadFilters call builds a scrolling row with one item per name. Each item is a square
 * thumbnail, made by running the thumbnail through FilterPreview with the matching type, drawn
 * over an optional overlay background, with the name below it. initFilters makes the same call. A
 * tap on an item reports its index to the listener, if one is set.
 */
package com.km.alphabetpip.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import image.filters.FilterCatalog.FilterType;

/**
 * A horizontal strip of filter thumbnails (the thumbnail filtered by each type, with its name);
 * tapping item i calls the listener with i.
 */
public class HomeFeatureLayout extends HorizontalScrollView {

    public interface OnItemLockedListener {
        void onItemClicked(int position);
    }

    private OnItemLockedListener listener;

    public HomeFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemLockedListener(OnItemLockedListener listener) {
        this.listener = listener;
    }

    public void initFilters(Context context, FilterPreview preview, Bitmap thumb, Bitmap overlay,
                            List<String> names, Point size, FilterType[] types) {
        loadFilters(context, preview, thumb, overlay, names, size, types);
    }

    public void loadFilters(Context context, FilterPreview preview, Bitmap thumb, Bitmap overlay,
                            List<String> names, Point size, FilterType[] types) {
        // Clearing first lets repeated calls rebuild the row, since a HorizontalScrollView may
        // hold only one child.
        removeAllViews();
        LinearLayout strip = new LinearLayout(context);
        // Each thumbnail is a fifth of the given width, so 1080 gives 216 px; the minimum of 1
        // keeps the size above zero for tiny widths.
        int itemSize = Math.max(1, size.x / 5);
        // Replaces the preview's source with the thumbnail, so anything else using this preview
        // afterwards filters the thumbnail.
        preview.setBitmap(thumb);
        // Names and types are read by the same index, so types needs at least as many entries as
        // names.
        for (int i = 0; i < names.size(); i++) {
            // Copied to a final local so that each click lambda keeps its own index.
            final int position = i;
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (overlay != null) {
                image.setBackground(new BitmapDrawable(context.getResources(), overlay));
            }
            image.setImageBitmap(preview.applyFilter(types[i], "0"));
            item.addView(image, new LinearLayout.LayoutParams(itemSize, itemSize));
            TextView label = new TextView(context);
            label.setText(names.get(i));
            item.addView(label);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            });
            strip.addView(item);
        }
        addView(strip);
    }
}
