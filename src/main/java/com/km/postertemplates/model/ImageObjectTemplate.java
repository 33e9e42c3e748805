/*
 * Carries one image object's path, position, bounds, scale, rotation, alpha and state flags across
 * Android Parcels. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them, with each boolean stored as an int, so both methods must change together or every later
 * field lands in the wrong slot.
 */
package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageObjectTemplate implements Parcelable {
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

    public ImageObjectTemplate() {
    }

    /**
     * Reads the string, four ints, two floats and alpha, then the booleans; visible comes before
     * selectable here as in the writer, not in declaration order.
     */
    public ImageObjectTemplate(Parcel in) {
        imagePath = in.readString();
        layerX = in.readInt();
        layerY = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        scaleX = in.readFloat();
        rotation = in.readFloat();
        alpha = in.readInt();
        // Only the value 1 decodes as true; writeToParcel writes just 1 or 0.
        flipped = in.readInt() == 1;
        locked = in.readInt() == 1;
        visible = in.readInt() == 1;
        selectable = in.readInt() == 1;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays of this type.
     */
    public static final Creator<ImageObjectTemplate> CREATOR = new Creator<ImageObjectTemplate>() {
        @Override
        public ImageObjectTemplate createFromParcel(Parcel in) {
            return new ImageObjectTemplate(in);
        }

        @Override
        public ImageObjectTemplate[] newArray(int size) {
            return new ImageObjectTemplate[size];
        }
    };

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLayerY(int layerY) {
        this.layerY = layerY;
    }

    public int getBottom() {
        return bottom;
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

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelectable() {
        return selectable;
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

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLayerX(int layerX) {
        this.layerX = layerX;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // scaleX, alpha and flipped have no getters here, yet they are still written and read
        // back, so they survive a round trip.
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
}
