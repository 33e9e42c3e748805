package com.km.svgstickers.render;

import android.graphics.Path;
import android.util.Log;
import android.util.Xml;

import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the path elements of an SVG document. Each path's d attribute becomes one segment; the
 * size is the viewBox's, else the width and height attributes, else 0 so that PathInfo measures
 * the paths.
 */
public class SvgParser {

    public static PathInfo parse(InputStream is) {
        Path path = new Path();
        List<SvgStickerObject> segments = new ArrayList<>();
        float width = 0, height = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("svg".equals(parser.getName())) {
                    String viewBox = parser.getAttributeValue(null, "viewBox");
                    if (viewBox != null) {
                        String[] box = viewBox.trim().split("[\\s,]+");
                        width = Float.parseFloat(box[2]);
                        height = Float.parseFloat(box[3]);
                    } else {
                        width = parseLength(parser.getAttributeValue(null, "width"));
                        height = parseLength(parser.getAttributeValue(null, "height"));
                    }
                } else if ("path".equals(parser.getName())) {
                    String d = parser.getAttributeValue(null, "d");
                    if (d != null) {
                        Path segment = PathParser.createPathFromPathData(d);
                        path.addPath(segment);
                        segments.add(new SvgStickerObject(segment));
                    }
                }
            }
        } catch (Exception e) {
            // A damaged file keeps the paths read before the fault.
            Log.e("SvgParser", "Could not read the SVG", e);
        }
        return new PathInfo(path, width, height, segments);
    }

    /**
     * "120", "120px" and "120.5" give their number; a missing value gives 0.
     */
    private static float parseLength(String value) {
        if (value == null) return 0;
        return Float.parseFloat(value.replaceAll("[^0-9.]", ""));
    }
}
