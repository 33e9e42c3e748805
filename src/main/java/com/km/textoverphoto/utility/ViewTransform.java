/*
 * Holds a position, three scales and a rotation. Flags decide whether the scale and rotation
 * getters return the stored values or the identity defaults of 1 and 0.
 */
package com.km.textoverphoto.utility;

public class ViewTransform {
    public float posX, posY, scaleX, scaleY, scaleZ, rotation;
    public boolean hasScaleX, hasScaleYZ, hasRotation;

    //getters fall back to defaults when the matching flag is not set
    public float getRotation() {
        if (!hasRotation) return 0;
        else return rotation;
    }

    public float getScaleX() {
        if (!hasScaleX) return 1;
        else return scaleX;

    }

    public float getScaleY() {
        if (!hasScaleYZ) return 1;
        else return scaleY;

    }

    public float getScaleZ() {
        if (!hasScaleYZ) return 1;
        else return scaleZ;

    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }


    /**
     * Leaves the flags untouched, so the stored scales and rotation only show through the getters
     * once the flags are set. A zero scale is stored as 1.
     */
    public void setTransform(float posX, float posY, float scaleX, float scaleY, float scaleZ, float rotation) {
        this.posX = posX;
        this.posY = posY;
        if (scaleX == 0) scaleX = 1;
        if (scaleY == 0) scaleY = 1;
        if (scaleZ == 0) scaleZ = 1;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
        this.rotation = rotation;

    }

    /**
     * Sets values and flags together, with scaleY and scaleZ sharing hasScaleYZ. Zero scales
     * become 1, so scaleX 0 with hasScaleX true makes getScaleX return 1.
     */
    public void setTransformWithFlags(float posX, float posY, boolean hasScaleX, float scaleX, boolean hasScaleYZ, float scaleY, float scaleZ, boolean hasRotation, float rotation) {
        this.posX = posX;
        this.posY = posY;
        this.hasScaleX = hasScaleX;
        if (scaleX == 0) scaleX = 1;
        this.scaleX = scaleX;

        this.hasScaleYZ = hasScaleYZ;
        if (scaleY == 0) scaleY = 1;
        if (scaleZ == 0) scaleZ = 1;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;

        this.hasRotation = hasRotation;
        this.rotation = rotation;

    }
}
