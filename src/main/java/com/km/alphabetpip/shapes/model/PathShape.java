package com.km.alphabetpip.shapes.model;

import android.graphics.Matrix;
import android.graphics.Path;

/**
 * An outline and the size of the box it was drawn in, with its top-left corner at 0,0.
 */
public class PathShape {
    private final Path path;
    private final float width;
    private final float height;

    public PathShape(Path path, float width, float height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /** Writes the outline, transformed by the matrix, into dst. */
    public void transform(Matrix matrix, Path dst) {
        path.transform(matrix, dst);
    }
}
