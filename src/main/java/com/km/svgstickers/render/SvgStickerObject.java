package com.km.svgstickers.render;

import android.graphics.Path;

/**
 * One path of a parsed SVG sticker. The Path is held as is, so the arrangers that transform it in
 * place change this segment.
 */
public class SvgStickerObject {
    private Path path;

    public SvgStickerObject(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
