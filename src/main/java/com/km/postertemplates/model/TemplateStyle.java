package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One visual style of a template: layers plus text font, size, colour and content.
 */
public class TemplateStyle implements Parcelable {
    private List<Object> layers;
    private String fontFamily;
    private int fontSize;
    private int color;
    private String text;

    public TemplateStyle() {
    }

    public TemplateStyle(Parcel in) {
        // A fresh list is assigned before it is filled, so layers is never null after unparceling,
        // even when it is empty. The no-arg constructor leaves it null until setLayers is called.
        in.readList(layers = new ArrayList<>(), getClass().getClassLoader());
        fontFamily = in.readString();
        fontSize = in.readInt();
        color = in.readInt();
        text = in.readString();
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

    public List<Object> getLayers() {
        return layers;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setLayers(List<Object> layers) {
        this.layers = layers;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element must be a type Parcel.writeValue supports, or writing fails.
        dest.writeList(layers);
        dest.writeString(fontFamily);
        dest.writeInt(fontSize);
        dest.writeInt(color);
        dest.writeString(text);
    }
}
