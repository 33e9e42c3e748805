package com.rennero.svgrendererlibrary;

import android.graphics.Path;

/**
 * The type Path segment.
 */
public class PathSegment {
    private Path path;

    /**
     * Gets path.
     *
     * @return the path
     */
    public Path getPath() {
        // Returns the held Path itself, so edits by the caller change this segment.
        return path;
    }

    @Override
    public String toString() {
        return "PathSegment [path=" + path + "]";
    }
}
