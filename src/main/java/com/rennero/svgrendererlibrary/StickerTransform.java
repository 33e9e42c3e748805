package com.rennero.svgrendererlibrary;

/**
 * The type Sticker transform.
 */
public class StickerTransform {
    /**
     * The X.
     */
    public float x, /**
     * The Y.
     */
    y, /**
     * The Scale x.
     */
    scaleX, /**
     * The Scale y.
     */
    scaleY, /**
     * The Skew.
     */
    skew, /**
     * The Rotation.
     */
    rotation;

    /**
     * The Has scale x.
     */
    public boolean hasScaleX, /**
     * The Has scale y.
     */
    hasScaleY, /**
     * The Has rotation.
     */
    hasRotation;

    /**
     * Gets rotation.
     *
     * @return the rotation
     */
    public float getRotation() {

        // A component whose flag is off reads as identity: rotation 0, scale 1.
        return hasRotation ? rotation : 0;
    }

    /**
     * Gets scale x.
     *
     * @return the scale x
     */
    public float getScaleX() {
        return hasScaleX ? scaleX : 1;
    }

    /**
     * Gets scale y.
     *
     * @return the scale y
     */
    public float getScaleY() {
        return hasScaleY ? scaleY : 1;
    }

    /**
     * Gets skew.
     *
     * @return the skew
     */
    public float getSkew() {
        // Skew is gated by hasScaleY and reads as 1 when that flag is off.
        return hasScaleY ? skew : 1;
    }

    /**
     * Gets x.
     *
     * @return the x
     */
    public float getX() {
        return x;
    }

    /**
     * Gets y.
     *
     * @return the y
     */
    public float getY() {
        return y;
    }

    /**
     * Sets transform.
     *
     * @param x      the x
     * @param y      the y
     * @param scaleX the scale x
     * @param scaleY the scale y
     * @param skew   the skew
     * @param rotation     the rotation
     */
    public void setTransform(float x, float y, float scaleX, float scaleY, float skew, float rotation) {
        // The has-flags are left untouched here, so the getters still gate these values by
        // whatever flags were set before.
        this.x = x;
        this.y = y;
        // A zero scale or skew is stored as 1. Example: scales 0 and 2 are kept as 1 and 2.
        // Negative values pass through unchanged.
        this.scaleX = scaleX != 0 ? scaleX : 1;
        this.scaleY = scaleY != 0 ? scaleY : 1;
        this.skew = skew != 0 ? skew : 1;

        this.rotation = rotation;
    }

    /**
     * Sets transform flags.
     *
     * @param x          the x
     * @param y          the y
     * @param hasScaleX  the has scale x
     * @param scaleX     the scale x
     * @param hasScaleY  the has scale y
     * @param scaleY     the scale y
     * @param skew       the skew
     * @param hasRotation the has rotation
     * @param rotation   the rotation
     */
    public void setTransformFlags(float x, float y, boolean hasScaleX, float scaleX, boolean hasScaleY, float scaleY, float skew, boolean hasRotation, float rotation) {
        this.x = x;
        this.y = y;
        this.hasScaleX = hasScaleX;
        // Values are stored even when their flag is false; the getters just ignore them until the
        // flag is raised.
        this.scaleX = scaleX != 0 ? scaleX : 1;
        this.hasScaleY = hasScaleY;
        this.scaleY = scaleY != 0 ? scaleY : 1;
        this.skew = skew != 0 ? skew : 1;
        this.hasRotation = hasRotation;
        this.rotation = rotation;
    }
}
