package com.km.peopletext;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.km.textoverphoto.utility.ViewTransform;

/**
 * A picture sticker on the people-text canvas: placed by centre, scale and rotation, hit-tested,
 * drawn, and put at its first position by placeAt.
 */
public interface ColorableSticker {
    float getCenterX();

    float getCenterY();

    float getScaleX();

    float getScaleY();

    float getRotation();

    boolean setPosition(ViewTransform transform);

    boolean containsPoint(float x, float y);

    void draw(Canvas canvas);

    boolean isSelected();

    /** Places the sticker with its top-left corner at position {x, y}. */
    void placeAt(Resources resources, int[] position);
}
