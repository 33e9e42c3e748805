/*
 * Builds one 96 px thumbnail bitmap per grid and adds it as an ImageView to the container,
 * clearing earlier views first so repeated calls replace the row; each cell is an int array read
 * as left, top, right and bottom in GridCatalog.SIZE units.
 */
package com.km.fotogrids.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.km.fotogrids.model.GridCatalog;

/**
 * Fills a row with one thumbnail per grid (its cells drawn as light boxes on dark); tapping
 * thumbnail i tells the listener i.
 */
public class GridThumbnailBuilder {
    private static final int THUMB = 96;
    private static final int GAP = 4;

    public static void populate(Activity activity, LinearLayout container, final ItemClickListener listener, int[][][] grids) {
        container.removeAllViews();
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        // Pixels per grid unit; a cell spanning 0 to SIZE / 2 maps to 0..48 px and is drawn from 2
        // to 46, so neighbours show a 4 px dark seam.
        float unit = (float) THUMB / GridCatalog.SIZE;
        for (int i = 0; i < grids.length; i++) {
            Bitmap thumb = Bitmap.createBitmap(THUMB, THUMB, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(thumb);
            canvas.drawColor(Color.DKGRAY);
            for (int[] r : grids[i]) {
                canvas.drawRect(r[0] * unit + GAP / 2f, r[1] * unit + GAP / 2f, r[2] * unit - GAP / 2f, r[3] * unit - GAP / 2f, paint);
            }
            ImageView view = new ImageView(activity);
            view.setImageBitmap(thumb);
            view.setPadding(GAP, GAP, GAP, GAP);
            // Copied per iteration so each click listener reports its own position.
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index);
                }
            });
            container.addView(view);
        }
    }
}
