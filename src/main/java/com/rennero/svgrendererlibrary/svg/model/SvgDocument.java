package com.rennero.svgrendererlibrary.svg.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * The paths of an SVG sized for drawing; path i is filled with colour i of the palette (repeating
 * the palette when it is shorter).
 */
public class SvgDocument {
    private final List<Path> paths;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SvgDocument(List<Path> paths) {
        this.paths = paths;
    }

    public void draw(Canvas canvas, String[] colors) {
        for (int i = 0; i < paths.size(); i++) {
            paint.setColor(colors == null || colors.length == 0 ? Color.BLACK : Color.parseColor(colors[i % colors.length]));
            canvas.drawPath(paths.get(i), paint);
        }
    }
}
