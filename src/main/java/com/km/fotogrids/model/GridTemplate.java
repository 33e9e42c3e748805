package com.km.fotogrids.model;

import com.km.textoverphoto.features.view.ControlPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * One grid: for each cell, its four corners (top-left, top-right, bottom-right, bottom-left).
 */
public class GridTemplate {
    public List<List<ControlPoint>> cells = new ArrayList<>();

    /** Builds the cells from rectangles given as {left, top, right, bottom}. */
    public GridTemplate(int[][] rects) {
        for (int[] r : rects) {
            List<ControlPoint> cell = new ArrayList<>();
            cell.add(new ControlPoint(r[0], r[1]));
            cell.add(new ControlPoint(r[2], r[1]));
            cell.add(new ControlPoint(r[2], r[3]));
            cell.add(new ControlPoint(r[0], r[3]));
            cells.add(cell);
        }
    }
}
