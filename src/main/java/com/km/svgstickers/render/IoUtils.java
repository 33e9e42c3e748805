package com.km.svgstickers.render;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers for the SVG loaders.
 */
public class IoUtils {
    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
