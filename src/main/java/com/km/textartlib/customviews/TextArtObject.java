package com.km.textartlib.customviews;

import android.graphics.Canvas;

import com.km.textoverphoto.utility.ViewTransform;

/**
 * Base of the text stickers that the sticker views move, scale and rotate. It keeps the centre,
 * the scales and the rotation (in radians) that the touch controller hands over as a
 * ViewTransform.
 */
public abstract class TextArtObject {
    protected float centerX, centerY;
    protected float scaleX = 1, scaleY = 1;
    protected float rotation;

    /**
     * Size of the unscaled box around the centre.
     */
    protected abstract float getWidth();

    protected abstract float getHeight();

    public abstract void draw(Canvas canvas);

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getRotation() {
        return rotation;
    }

    /**
     * Takes the position from the touch controller. With separate scales (hasScaleYZ) the x and y
     * scales come from getScaleY and getScaleZ, otherwise both use the uniform getScaleX.
     */
    public boolean setPosition(ViewTransform transform) {
        boolean separate = transform.hasScaleYZ;
        centerX = transform.getPosX();
        centerY = transform.getPosY();
        scaleX = separate ? transform.getScaleY() : transform.getScaleX();
        scaleY = separate ? transform.getScaleZ() : transform.getScaleX();
        rotation = transform.getRotation();
        return true;
    }

    /**
     * True when the point lies in the scaled box, tested in the box's own rotated frame.
     */
    public boolean containsPoint(float x, float y) {
        double cos = Math.cos(-rotation), sin = Math.sin(-rotation);
        float dx = x - centerX, dy = y - centerY;
        double localX = dx * cos - dy * sin;
        double localY = dx * sin + dy * cos;
        return Math.abs(localX) <= getWidth() * Math.abs(scaleX) / 2 && Math.abs(localY) <= getHeight() * Math.abs(scaleY) / 2;
    }
}
