/*
 * Carries a sticker object's image path, colour, placement, alpha and state flags across Android
 * Parcels. The fields match ImageObjectTemplate with colorHex appended, and the Parcel constructor
 * reads them in the same order writeToParcel writes them, booleans as 1 or 0, so any reordering
 * must be made in both methods.
 */
package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StickerObjectTemplate implements Parcelable {
    private String colorHex;
    private String imagePath;
    private int layerX;
    private int layerY;
    private int right;
    private int bottom;
    private float scaleX;
    private float rotation;
    private int alpha;
    private boolean flipped;
    private boolean locked;
    private boolean selectable;
    private boolean visible;

    public StickerObjectTemplate() {
    }

    /**
     * Order mirrors writeToParcel: path, four ints, two floats, alpha, then flipped, locked,
     * visible, selectable.
     */
    public StickerObjectTemplate(Parcel in) {
        imagePath = in.readString();
        layerX = in.readInt();
        layerY = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        scaleX = in.readFloat();
        rotation = in.readFloat();
        alpha = in.readInt();
        // Only 1 decodes as true; the writer stores 1 or 0.
        flipped = in.readInt() == 1;
        locked = in.readInt() == 1;
        visible = in.readInt() == 1;
        selectable = in.readInt() == 1;
        // Read last because writeToParcel appends it after the shared fields; moving it in one
        // method alone would shift every value after it.
        colorHex = in.readString();
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of this type.
     */
    public static final Creator<StickerObjectTemplate> CREATOR = new Creator<StickerObjectTemplate>() {
        @Override
        public StickerObjectTemplate createFromParcel(Parcel in) {
            return new StickerObjectTemplate(in);
        }

        @Override
        public StickerObjectTemplate[] newArray(int size) {
            return new StickerObjectTemplate[size];
        }
    };

    public void setLayerY(int layerY) {
        this.layerY = layerY;
    }

    public int getBottom() {
        return bottom;
    }

    public String getColorHex() {
        return colorHex;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getLayerX() {
        return layerX;
    }

    public int getRight() {
        return right;
    }

    public float getRotation() {
        return rotation;
    }

    public int getLayerY() {
        return layerY;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setColorHex(String colorHex) {
        this.colorHex = colorHex;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLayerX(int layerX) {
        this.layerX = layerX;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the layout the Parcel constructor reads back.
        dest.writeString(imagePath);
        dest.writeInt(layerX);
        dest.writeInt(layerY);
        dest.writeInt(right);
        dest.writeInt(bottom);
        dest.writeFloat(scaleX);
        dest.writeFloat(rotation);
        dest.writeInt(alpha);
        dest.writeInt(flipped ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(selectable ? 1 : 0);
        dest.writeString(colorHex);
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
