/*
 * Checks SvgParser.parse on inline SVG strings. The size comes from the viewBox if present, else
 * from width and height, else from the bounds of the paths. Every path element, nested in a g or
 * not, becomes one segment.
 */
package com.km.svgstickers.render;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class SvgParserTest {

    /**
     * getBytes uses the platform charset, which is fine for these ASCII-only strings.
     */
    private static PathInfo parse(String svg) {
        return SvgParser.parse(new ByteArrayInputStream(svg.getBytes()));
    }

    /** The size comes from the viewBox, else width and height, else the paths' bounds; each path is one segment. */
    @Test
    public void sizeAndSegments() {
        // The viewBox gives 200 x 40, and it wins over width and height of 20.
        PathInfo box = parse("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"20\" height=\"20\" viewBox=\"0 0 200 40\">"
                + "<g><path d=\"M0,0 H200 V40 Z\"/></g><path d=\"M10,10 h5 v5 z\"/></svg>");
        assertEquals(200f, box.getWidth(), 0);
        assertEquals(40f, box.getHeight(), 0);
        assertEquals(2, box.getSegments().size());

        // The px suffix on the width is dropped, so "120px" reads as 120.
        PathInfo sized = parse("<svg width=\"120px\" height=\"80\"><path d=\"M0,0 L10,10\"/></svg>");
        assertEquals(120f, sized.getWidth(), 0);
        assertEquals(80f, sized.getHeight(), 0);

        // The bounds run from 12.4 to 62.6 across (50.2) and from 7.6 to 27.6 down (20). The
        // expected 51 and 20 fit the size being rounded up.
        PathInfo measured = parse("<svg><path d=\"M12.4,7.6 h50.2 v20 z\"/></svg>");
        assertEquals(51f, measured.getWidth(), 0);
        assertEquals(20f, measured.getHeight(), 0);
    }
}
