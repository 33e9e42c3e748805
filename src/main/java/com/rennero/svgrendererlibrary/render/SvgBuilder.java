/*
 * Turns an SVG file into an SvgDocument through steps called in order: setFilePath, parse,
 * computeBounds, applyScale, prepareShapes, then build. parse fills the shared PathInfo,
 * computeBounds turns its size into the scale matrix, and applyScale copies each segment's path
 * through that matrix into the list that build hands over.
 */
package com.rennero.svgrendererlibrary.render;

import android.graphics.Matrix;
import android.graphics.Path;

import com.km.svgstickers.render.PathInfo;
import com.km.svgstickers.render.SvgParser;
import com.km.svgstickers.render.SvgStickerObject;
import com.rennero.svgrendererlibrary.svg.model.SvgDocument;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an SVG file and scales its paths to width x height for an SvgDocument.
 */
public class SvgBuilder {
    private final int width;
    private final int height;
    private String filePath;
    private PathInfo info;
    private final Matrix matrix = new Matrix();
    private final List<Path> paths = new ArrayList<>();

    public SvgBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void parse() {
        try (InputStream in = new FileInputStream(filePath)) {
            info = SvgParser.parse(in);
        } catch (IOException e) {
            // Failures are only printed; a failed first parse leaves info null, so build then
            // returns a document with no paths.
            e.printStackTrace();
        }
    }

    public void computeBounds() {
        // Reset so that a missing or zero-size PathInfo gives the identity matrix, not the
        // previous file's scale; an SVG 100 wide drawn at a width of 200 scales x by 2.
        matrix.reset();
        if (info != null && info.getWidth() > 0 && info.getHeight() > 0) {
            matrix.setScale(width / info.getWidth(), height / info.getHeight());
        }
    }

    public void applyScale() {
        paths.clear();
        if (info != null) {
            for (SvgStickerObject segment : info.getSegments()) {
                Path path = new Path();
                segment.getPath().transform(matrix, path);
                paths.add(path);
            }
        }
    }

    public void prepareShapes() {
        for (Path path : paths) {
            path.setFillType(Path.FillType.WINDING);
        }
    }

    public SvgDocument build() {
        // Copied so that a later applyScale on this builder cannot change a document already
        // built.
        return new SvgDocument(new ArrayList<>(paths));
    }
}
