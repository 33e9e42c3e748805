package com.km.fotogrids.layout;

import android.content.Context;
import android.graphics.PointF;

import com.km.fotogrids.model.GridCatalog;
import com.km.fotogrids.model.GridTemplate;
import com.km.textoverphoto.features.view.ControlPoint;

import java.util.List;

/**
 * Loads a grid from the catalogue by shape ("rectangle") and category ("category" + photo count)
 * and scales it onto the screen.
 */
public class CollageBuilder {

    /** Returns the grid at this index, or null for an unknown shape, category or index. */
    public GridTemplate loadGrid(Context context, String shape, String category, int index) {
        if (!"rectangle".equals(shape) || !category.startsWith("category")) {
            return null;
        }
        int[][][] grids;
        try {
            grids = GridCatalog.forImageCount(Integer.parseInt(category.substring("category".length())));
        } catch (NumberFormatException e) {
            return null;
        }
        if (index < 0 || index >= grids.length) {
            return null;
        }
        return new GridTemplate(grids[index]);
    }

    public GridTemplate loadDefaultGrid(Context context, String shape, String category) {
        return loadGrid(context, shape, category, 0);
    }

    /** Maps the grid's square of GridCatalog.SIZE units onto width x height at (dx, dy). */
    public void scaleGrid(GridTemplate grid, float width, float height, float dx, float dy) {
        for (List<ControlPoint> cell : grid.cells) {
            for (PointF p : cell) {
                p.set(p.x * width / GridCatalog.SIZE + dx, p.y * height / GridCatalog.SIZE + dy);
            }
        }
    }
}
