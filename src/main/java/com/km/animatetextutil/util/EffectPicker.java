/*
 * Builds the tappable items of two horizontal rows: font names drawn in their own typeface, and
 * gif effects shown as a still preview above their name. Each add call empties the row first and
 * then adds one item per entry. The shared addItem step gives every item the same background and a
 * tap handler that selects only that item in its row before it passes the font path or effect name
 * to the FontSelectionListener.
 */
package com.km.animatetextutil.util;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.textoverphoto.R;

import java.io.File;
import java.util.List;

/**
 * Fills the horizontal rows of the text tools: one item per font, drawn in that font, and one item
 * per gif effect, showing the effect's preview from the unpacked gifs. A tap hands the font path
 * or the effect name to the listener and marks the item.
 */
public class EffectPicker {

    public static void addEffectItems(Activity activity, LinearLayout layout, final FontSelectionListener listener, String[] names) {
        // Clearing first means a second call rebuilds the row instead of appending to it.
        layout.removeAllViews();
        // The previews are read from gifs/gifs inside the parent of the unpack folder that
        // TemplateDownloadTask gives for allgifs.zip; each one is named after its effect plus
        // ".gif".
        File gifs = new File(TemplateDownloadTask.getUnzipDir(activity, "allgifs.zip").getParentFile(), "gifs" + File.separator + "gifs");
        int size = activity.getResources().getDimensionPixelSize(R.dimen.color_plate_width);
        for (final String name : names) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView preview = new ImageView(activity);
            // BitmapFactory.decodeFile returns null for a missing or unreadable file, so that item
            // shows only the dark gray square.
            preview.setImageBitmap(BitmapFactory.decodeFile(new File(gifs, name + ".gif").getPath()));
            preview.setBackgroundColor(Color.DKGRAY);
            item.addView(preview, new LinearLayout.LayoutParams(size, size));
            TextView label = new TextView(activity);
            // Underscores become spaces for display, so "slow_fade" is labelled "slow fade", while
            // the listener still gets the raw name.
            label.setText(name.replace('_', ' '));
            item.addView(label);
            addItem(layout, item, new Runnable() {
                @Override
                public void run() {
                    listener.applyGifEffect(name);
                }
            });
        }
    }

    /**
     * names and paths are parallel lists; paths must have at least as many entries as names.
     */
    public static void addFontItems(Activity activity, View layout, final FontSelectionListener listener, List<String> names, final List<String> paths, int selected) {
        LinearLayout row = (LinearLayout) layout;
        row.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final String path = paths.get(i);
            TextView item = new TextView(activity);
            item.setText(names.get(i));
            item.setTextSize(18);
            item.setPadding(24, 12, 24, 12);
            // A path that can't load falls back to the default typeface rather than failing.
            item.setTypeface(FontLoader.loadTypeface(activity, path));
            addItem(row, item, new Runnable() {
                @Override
                public void run() {
                    listener.applyFont(path);
                }
            });
            // Only the item at the selected index starts out marked; an index outside the list,
            // such as -1, marks none.
            item.setSelected(i == selected);
        }
    }

    /** Adds the item; a tap selects it alone in its row and runs the action. */
    private static void addItem(final LinearLayout row, final View item, final Runnable action) {
        item.setBackgroundResource(R.drawable.effect_item_background);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every child of the row is reset, so exactly one item stays selected after a tap.
                for (int i = 0; i < row.getChildCount(); i++) {
                    row.getChildAt(i).setSelected(row.getChildAt(i) == item);
                }
                action.run();
            }
        });
        row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
