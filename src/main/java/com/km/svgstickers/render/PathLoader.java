/*
 * Parses SVG data from a raw resource or a file path into a PathInfo, closing the stream in both
 * cases.
 */
package com.km.svgstickers.render;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PathLoader {
  private static final Map<Integer, PathInfo> cache = new ConcurrentHashMap<Integer, PathInfo>();

  public static final PathInfo loadFromResource(final Context context, final int id) {
    // the cache is cleared on every call, so each resource is parsed again
    cache.clear();

    // The map was just emptied, so this lookup finds nothing unless another thread stored the same
    // id in between; the parser therefore runs on each call.
    PathInfo info = cache.get(id);
    if (info == null) {
      InputStream is = null;
      try {
        is = context.getResources().openRawResource(id);
        info = SvgParser.parse(is);
        cache.put(id, info);
      } finally {
        IoUtils.closeQuietly(is);
      }
    }

    return info;
  }

  public static final PathInfo loadFromFile(final Context context, final String path) {
    InputStream is = null;
    try {
      is = new FileInputStream(new File(path));
      PathInfo info = SvgParser.parse(is);
      return info;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return null;
    } finally {
      IoUtils.closeQuietly(is);
    }
  }
}
