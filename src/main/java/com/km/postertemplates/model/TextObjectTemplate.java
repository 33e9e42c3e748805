package com.km.postertemplates.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable description of a text object's content, font, spacing, shadow and outline.
 */
public class TextObjectTemplate implements Parcelable {
    private String fontName;
    private String text;
    private int fontColor;
    private int fontSize;
    private int gravity;
    private int alignment;
    private float lineSpacing;
    private float letterSpacing;
    private float[] dashPattern;
    private int shadowColor;
    private float shadowDx, shadowDy;
    private boolean bold, italic, underline;
    private String colorHexValue;
    private int maxLines;
    private int padding;
    private int outlineWidth;

    public TextObjectTemplate() {
    }

    /**
     * Reads in write order, not declaration order; for example, fontName comes after underline.
     * Keep both methods in step field by field.
     */
    public TextObjectTemplate(Parcel in) {
        text = in.readString();
        fontColor = in.readInt();
        fontSize = in.readInt();
        gravity = in.readInt();
        alignment = in.readInt();
        lineSpacing = in.readFloat();
        letterSpacing = in.readFloat();
        shadowColor = in.readInt();
        // Booleans are sent as ints, and only 1 reads back as true.
        bold = in.readInt() == 1;
        italic = in.readInt() == 1;
        underline = in.readInt() == 1;
        fontName = in.readString();
        shadowDx = in.readFloat();
        shadowDy = in.readFloat();
        // The hex colour string travels separately from the int fontColor. Nothing here keeps the
        // two in agreement.
        colorHexValue = in.readString();
        maxLines = in.readInt();
        padding = in.readInt();
        outlineWidth = in.readInt();
        dashPattern = in.createFloatArray();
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

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public String getColorHex() {
        return colorHexValue;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public String getFontName() {
        return fontName;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public float[] getDashPattern() {
        return dashPattern;
    }

    public float getLetterSpacing() {
        return letterSpacing;
    }

    public String getText() {
        return text;
    }

    public void setColorHex(String color) {
        colorHexValue = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setOutlineWidth(int outlineWidth) {
        this.outlineWidth = outlineWidth;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setShadowDx(float shadowDx) {
        this.shadowDx = shadowDx;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setShadowDy(float shadowDy) {
        this.shadowDy = shadowDy;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(fontColor);
        dest.writeInt(fontSize);
        dest.writeInt(gravity);
        dest.writeInt(alignment);
        dest.writeFloat(lineSpacing);
        dest.writeFloat(letterSpacing);
        dest.writeInt(shadowColor);
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(italic ? 1 : 0);
        dest.writeInt(underline ? 1 : 0);
        dest.writeString(fontName);
        dest.writeFloat(shadowDx);
        dest.writeFloat(shadowDy);
        dest.writeString(colorHexValue);
        dest.writeInt(maxLines);
        dest.writeInt(padding);
        dest.writeInt(outlineWidth);
        dest.writeFloatArray(dashPattern);
    }

    public void setDashPattern(float[] dashPattern) {
        this.dashPattern = dashPattern;
    }
}
