package com.km.drawonphotolib.drawing;

import android.graphics.Paint;

/**
 * The settings of one free-hand stroke: colour, size, opacity, edge softness, spacing, density,
 * style, tip shape and spray scale. The screens read and write them under several names (size =
 * brush size = stroke width, opacity = alpha, softness = blur = 100 - hardness, style = type).
 */
public abstract class DrawingObject {
    private int color = 0xFF000000;
    private float size = 10;
    private int alpha = 255;
    private float softness;
    private float spacing;
    private float density = 10;
    private int style;
    private int shape;
    private float scale = 1;
    private Paint.Cap cap = Paint.Cap.ROUND;

    protected DrawingObject(int style) {
        this.style = style;
    }

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }

    public int getSize() { return (int) size; }
    public int getBrushSize() { return (int) size; }
    public float getStrokeWidth() { return size; }
    public void setSize(float size) { this.size = Math.max(1, size); }
    public void setBrushSize(float size) { setSize(size); }
    public void setStrokeWidth(float width) { setSize(width); }
    public void setMaxStrokeWidth(float width) { setSize(width); }

    /** Opacity and alpha are one value, 0..255. */
    public int getAlpha() { return alpha; }
    public int getOpacity() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = Math.max(0, Math.min(255, alpha)); }
    public void setOpacity(float opacity) { setAlpha((int) opacity); }

    /** Softness (blur) 0..100, the share of the size that the edge fades over; hardness is the rest. */
    public int getSoftness() { return (int) softness; }
    public int getBlur() { return (int) softness; }
    public int getHardness() { return (int) (100 - softness); }
    public void setSoftness(float softness) { this.softness = Math.max(0, Math.min(100, softness)); }
    public void setBlur(float blur) { setSoftness(blur); }
    public void setHardness(float hardness) { setSoftness(100 - hardness); }

    /** Gap between stamped dots in px; 0 means twice the size. */
    public int getSpacing() { return (int) spacing; }
    public void setSpacing(float spacing) { this.spacing = Math.max(0, spacing); }

    /** Dots sprayed around each touch point. */
    public int getDensity() { return (int) density; }
    public void setDensity(float density) { this.density = Math.max(1, density); }

    /** The BrushStyles constant that says which brush draws the next stroke. */
    public int getStyle() { return style; }
    public int getType() { return style; }
    public int getBrushType() { return style; }
    public int getBrushStyle() { return style; }
    public void setStyle(int style) { this.style = style; }
    public void setBrushStyle(int style) { this.style = style; }

    /** Tip shape: 0 round, 1 square, 2 flat; it sets the stroke cap. */
    public int getShape() { return shape; }
    public void setShape(int shape) {
        this.shape = shape;
        cap = shape == 1 ? Paint.Cap.SQUARE : shape == 2 ? Paint.Cap.BUTT : Paint.Cap.ROUND;
    }

    public float getScale() { return scale; }
    public void setScale(float scale) { this.scale = scale > 0 ? scale : 1; }

    public Paint.Cap getCap() { return cap; }
    public void setCap(Paint.Cap cap) { this.cap = cap; }
    public void setStrokeCap(Paint.Cap cap) { this.cap = cap; }
}
