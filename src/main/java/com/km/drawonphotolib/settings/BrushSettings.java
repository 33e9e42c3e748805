/*
 * Holds the last chosen brush as plain ints: each getter returns a field, and the setters store
 * values as given, with no range clamping; several setters are aliases that write the same field.
 */
package com.km.drawonphotolib.settings;

import com.km.drawonphotolib.brushstyles.BrushStyles;

/**
 * The brush a picker opens with: the settings of the last brush chosen. Size is in px, alpha
 * (opacity) 0..255, softness (blur) 0..100 with hardness as its rest.
 */
public class BrushSettings {
    /**
     * The defaults match DrawingObject's: black, 10 px, alpha 255, density 10, with softness and
     * spacing at 0 and the marker style.
     */
    private int color = 0xFF000000;
    private int size = 10;
    private int alpha = 255;
    private int softness;
    private int spacing;
    private int density = 10;
    private int brushType = BrushStyles.DEFAULT_STYLE;

    public int getColor() { return color; }
    public int getSize() { return size; }
    public int getAlpha() { return alpha; }
    public int getSoftness() { return softness; }
    public int getSpacing() { return spacing; }
    public int getDensity() { return density; }
    public int getBrushType() { return brushType; }

    public void setColor(int color) { this.color = color; }
    public void setSize(int size) { this.size = size; }
    public void setWidth(int width) { this.size = width; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public void setOpacity(int opacity) { this.alpha = opacity; }
    public void setSoftness(int softness) { this.softness = softness; }
    public void setBlur(int blur) { this.softness = blur; }
    /**
     * Hardness is kept only as its complement: setHardness(30) stores softness 70, and there is no
     * hardness getter.
     */
    public void setHardness(int hardness) { this.softness = 100 - hardness; }
    public void setSpacing(int spacing) { this.spacing = spacing; }
    public void setDensity(int density) { this.density = density; }
    public void setBrushType(int brushType) { this.brushType = brushType; }
}
