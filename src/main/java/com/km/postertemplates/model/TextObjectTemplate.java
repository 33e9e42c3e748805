/*
 * Carries a text object's description across Parcels. The constructor reads text, four ints, two
 * floats, alpha, three booleans as 1 or 0, then font, size, line height, alignment, colour, stroke
 * width, curve and the origin array, the same order writeToParcel uses; a field added or moved in
 * one method alone shifts every later value. fontName is declared first but travels after the
 * style flags.
 */
package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a text object's content, font, position, paint and anchor.
 */
public class TextObjectTemplate implements Parcelable {
    private String fontName;
    private String text;
    private int layerX;
    private int layerY;
    private int right;
    private int bottom;
    private float scale;
    private float rotation;
    private float[] origin;
    private int alpha;
    private float textSize, lineHeight;
    private boolean bold, italic, underline;
    private String alignment;
    private int color;
    private int strokeWidth;
    private int curve;

    public TextObjectTemplate() {
    }

    public TextObjectTemplate(Parcel in) {
        text = in.readString();
        layerX = in.readInt();
        layerY = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
        scale = in.readFloat();
        rotation = in.readFloat();
        alpha = in.readInt();
        // Only 1 decodes as true; the writer stores 1 or 0.
        bold = in.readInt() == 1;
        italic = in.readInt() == 1;
        underline = in.readInt() == 1;
        fontName = in.readString();
        textSize = in.readFloat();
        lineHeight = in.readFloat();
        alignment = in.readString();
        color = in.readInt();
        strokeWidth = in.readInt();
        curve = in.readInt();
        // Read last with createFloatArray to match writeFloatArray at the end of writeToParcel;
        // the length travels with the data, so origin can have any size.
        origin = in.createFloatArray();
    }

    public static final Creator<TextObjectTemplate> CREATOR = new Creator<TextObjectTemplate>() {
        @Override
        public TextObjectTemplate createFromParcel(Parcel in) {
            return new TextObjectTemplate(in);
        }

        @Override
        public TextObjectTemplate[] newArray(int size) {
            return new TextObjectTemplate[size];
        }
    };

    public void setRight(int right) {
        this.right = right;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setLayerY(int layerY) {
        this.layerY = layerY;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getAlignment() {
        return alignment;
    }

    public int getColor() {
        return color;
    }

    public String getFontName() {
        return fontName;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Returns the stored array itself, so writes into it change this object.
     */
    public float[] getOrigin() {
        return origin;
    }

    public float getRotation() {
        return rotation;
    }

    public String getText() {
        return text;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setCurve(int curve) {
        this.curve = curve;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setLayerX(int layerX) {
        this.layerX = layerX;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(layerX);
        dest.writeInt(layerY);
        dest.writeInt(right);
        dest.writeInt(bottom);
        // layerX, layerY, right, bottom, scale, alpha, lineHeight, bold, italic, underline,
        // strokeWidth and curve have no getters here, but are still written and restored.
        dest.writeFloat(scale);
        dest.writeFloat(rotation);
        dest.writeInt(alpha);
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(italic ? 1 : 0);
        dest.writeInt(underline ? 1 : 0);
        dest.writeString(fontName);
        dest.writeFloat(textSize);
        dest.writeFloat(lineHeight);
        dest.writeString(alignment);
        dest.writeInt(color);
        dest.writeInt(strokeWidth);
        dest.writeInt(curve);
        dest.writeFloatArray(origin);
    }

    /**
     * Stores the caller's array without copying, so later changes to it show up here and in what
     * is written to a Parcel.
     */
    public void setOrigin(float[] origin) {
        this.origin = origin;
    }
}
