/*
 * Holds one template style's layer list, type, page size and preview link and carries them across
 * Parcels, with the Parcel constructor reading fields in the order writeToParcel writes them. The
 * no-argument constructor leaves layers null until setLayers is called.
 */
package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One visual style of a template: layers plus page width, height, type and preview image.
 */
public class TemplateStyle implements Parcelable {
    private List<Object> layers;
    private String type;
    private int width;
    private int height;
    private String previewUrl;

    public TemplateStyle() {
    }

    public TemplateStyle(Parcel in) {
        // The list is created inline and then filled; the class loader lets readList rebuild
        // Parcelable layer objects.
        in.readList(layers = new ArrayList<>(), getClass().getClassLoader());
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        previewUrl = in.readString();
    }

    public static final Creator<TemplateStyle> CREATOR = new Creator<TemplateStyle>() {
        @Override
        public TemplateStyle createFromParcel(Parcel in) {
            return new TemplateStyle(in);
        }

        @Override
        public TemplateStyle[] newArray(int size) {
            return new TemplateStyle[size];
        }
    };

    /**
     * Returns the stored list itself, so edits change this style.
     */
    public List<Object> getLayers() {
        return layers;
    }

    public int getHeight() {
        return height;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setLayers(List<Object> layers) {
        this.layers = layers;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each layer must be a type Parcel.writeValue can handle, such as the Parcelable object
        // templates, or writing throws.
        dest.writeList(layers);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(previewUrl);
    }
}
