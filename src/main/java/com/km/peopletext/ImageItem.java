package com.km.peopletext;

import android.graphics.Canvas;

import com.km.textoverphoto.utility.ViewTransform;

/**
 * An image drawn under the letter picture, placed by centre, scale and rotation.
 */
public interface ImageItem {
    float getCenterX();

    float getCenterY();

    float getScaleX();

    float getScaleY();

    float getRotation();

    boolean setPosition(ViewTransform transform);

    boolean containsPoint(float x, float y);

    void draw(Canvas canvas);
}
