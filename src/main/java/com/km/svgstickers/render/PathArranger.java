/*
 * Fits a set of sticker path segments into a target area. arrange scales every path uniformly so
 * the drawing's original width becomes the target width, then shifts it down to centre it
 * vertically. It records each path's bounds, and a Region clipped to those bounds, in two lists
 * kept parallel to the segment list. sortBySize then reorders all three lists together by
 * bounding-box diagonal, smallest first.
 */
package com.km.svgstickers.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

public class PathArranger {

	private List<SvgStickerObject> segments;

	private ArrayList<Region> regions = new ArrayList<Region>();
	private ArrayList<RectF> bounds = new ArrayList<RectF>();
	private Paint paint = new Paint();

	public PathArranger(final Context context) {

		paint.setStrokeWidth(5);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Sorts by diagonal length, smallest first: for each slot i, any later entry with a shorter
	 * diagonal is swapped in, and maxWidth takes the new value. For example, diagonals 10, 5
	 * become 5, 10; equal diagonals are not swapped.
	 */
	private void sortBySize() {
		int count = segments.size();
		double maxWidth = 0;
		for (int i = 0; i < count; i++) {
			maxWidth = Math.sqrt(Math.pow(bounds.get(i).width(), 2)
					+ Math.pow(bounds.get(i).height(), 2));
			for (int j = i; j < count; j++) {
				if (maxWidth > Math.sqrt(Math.pow(bounds.get(j).width(), 2)
						+ Math.pow(bounds.get(j).height(), 2))) {
					// swap
					SvgStickerObject pathTemp = segments.get(i);
					Region regTemp = regions.get(i);
					RectF rectfTemp = bounds.get(i);
					segments.set(i, segments.get(j));
					regions.set(i, regions.get(j));
					bounds.set(i, bounds.get(j));
					segments.set(j, pathTemp);
					regions.set(j, regTemp);
					bounds.set(j, rectfTemp);
					maxWidth = Math.sqrt(Math.pow(bounds.get(i).width(), 2)
							+ Math.pow(bounds.get(i).height(), 2));
				}
			}
		}
	}

	public List<SvgStickerObject> arrange(float width, float height, List<SvgStickerObject> inputPath,
			float originalWidth, float originalheight) {

		bounds.clear();
		regions.clear();
		this.segments = inputPath;
		float ratio = (originalWidth * 1.0f / originalheight * 1.0f);
		// Height of the scaled drawing: with an original of 200 by 100 and a width of 400, ratio
		// is 2 and svgHeight is 200.
		float svgHeight = width * 1.0f / ratio;
		
		float factor = width / originalWidth;

		for (int i = 0; i < segments.size(); i++) {
			RectF rect = new RectF();
			Path path = segments.get(i).getPath();

			Matrix mat = new Matrix();
			mat.setScale(factor, factor);
			// Transforms the segment's own Path in place, so the paths in the input list stay
			// scaled after this call.
			path.transform(mat);
			path.offset(0, (height / 2) - (svgHeight / 2));
			segments.get(i).setPath(path);

			path.computeBounds(rect, true);
			bounds.add(rect);
			Region region = new Region();
			region.setPath(
					path,
					new Region((int) rect.left, (int) rect.top, (int) rect.right,
							(int) rect.bottom));
			regions.add(region);
		}
		sortBySize();

		return segments;
	}
}
