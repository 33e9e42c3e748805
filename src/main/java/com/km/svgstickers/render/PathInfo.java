/*
 * Holds a parsed path together with its drawing size and its segment list.
 */
package com.km.svgstickers.render;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.List;

public class PathInfo {
  private final Path           path;
  private       List<SvgStickerObject> segments;
  private final float width, height;

  PathInfo(final Path path, float width, float height, final List<SvgStickerObject> segments) {
    super();
    this.path = path;
    this.segments = segments;

    // Analyze path bounds
    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    // The size is taken from the path only when both given sizes are non-positive. The bounds are
    // then rounded up and the path is moved so its top-left sits at the origin: left 2.3, top 4.6
    // and width 10.2 give a width of 11 and an offset of -2, -5.
    if (width <= 0 && height <= 0) {
      width = (float) Math.ceil(bounds.width());
      height = (float) Math.ceil(bounds.height());
      path.offset((float) -Math.floor(bounds.left), -Math.round(bounds.top));
    }
    this.width = width;
    this.height = height;
  }

  public float getHeight() {
    return height;
  }

  public List<SvgStickerObject> getSegments() {
    return segments;
  }

  public float getWidth() {
    return width;
  }

  @Override
  public String toString() {
    return "PathInfo [width=" + width + ", height=" + height + ", path=" + path + ", pathSegments=" + segments + "]";
  }
}
