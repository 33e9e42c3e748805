package com.km.alphabetpip.shapes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.km.alphabetpip.shapes.model.PathShape;

/**
 * Builds the letter outlines that the letter stickers clip the photo to.
 */
public class ShapeFactory {

    /**
     * The outline of the character with the given code (see AppConfig.getLetterMap) in a bold
     * font, moved so that its bounds start at 0,0.
     */
    public static PathShape getShape(Context context, int shapeId) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(200);
        Path path = new Path();
        String letter = String.valueOf((char) shapeId);
        paint.getTextPath(letter, 0, letter.length(), 0, 0, path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        path.offset(-bounds.left, -bounds.top);
        return new PathShape(path, bounds.width(), bounds.height());
    }
}
