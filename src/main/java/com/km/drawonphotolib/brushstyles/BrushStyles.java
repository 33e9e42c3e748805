/*
 * Numbers the brush styles from 0 to 37 with no gaps and labels them in NAMES, which is read by
 * style number: NAMES has 38 entries and NAMES[MARKER], index 15, is "Marker". Any int outside
 * 0..37 used as an index throws ArrayIndexOutOfBoundsException.
 */
package com.km.drawonphotolib.brushstyles;

/**
 * The brush styles. A brush reports its style, and each drawing view builds the brush of that
 * style at the next touch down.
 */
public class BrushStyles {
    /**
     * Each value must equal its label's position in NAMES; a new style takes the next free number,
     * 38, and its label goes at the end of the array, or every later label would name the wrong
     * brush.
     */
    public static final int PENCIL = 0;
    public static final int SKETCH = 1;
    public static final int NEON = 2;
    public static final int ERASER = 3;
    public static final int TEXTURE = 4;
    public static final int MOSAIC = 5;
    public static final int SPRAY = 6;
    public static final int SOLID = 7;
    public static final int SMOOTH = 8;
    public static final int ROUND = 9;
    public static final int FLAT = 10;
    public static final int LINE = 11;
    public static final int DOT = 12;
    public static final int SOFT = 13;
    public static final int FEATHER = 14;
    public static final int MARKER = 15;
    public static final int HIGHLIGHT = 16;
    public static final int BLUR = 17;
    public static final int COLOR = 18;
    public static final int STROKE = 19;
    public static final int PAINT = 20;
    public static final int PLAIN = 21;
    public static final int DENSITY = 22;
    public static final int DENSITY_STROKE = 23;
    public static final int PEN = 24;
    public static final int CRAYON = 25;
    public static final int WATER = 26;
    public static final int CHALK = 27;
    public static final int SHADOW = 28;
    public static final int GLOW = 29;
    public static final int FLOWER = 30;
    public static final int LEAF = 31;
    public static final int GRASS = 32;
    public static final int FUR = 33;
    public static final int CALLIGRAPHY = 34;
    public static final int OUTLINE = 35;
    public static final int FELT = 36;
    public static final int GRADIENT = 37;
    /** The marker is the brush a screen starts with. */
    public static final int DEFAULT_STYLE = MARKER;
    /**
     * Fixed to MARKER, 15, on its own, so it keeps that value even if DEFAULT_STYLE is pointed at
     * another style.
     */
    public static final int MARKER_STYLE = MARKER;

    /** Button labels of the brush pickers, by style. */
    public static final String[] NAMES = {"Pencil", "Sketch", "Neon", "Eraser", "Texture", "Mosaic", "Spray", "Solid", "Smooth", "Round", "Flat", "Line", "Dot", "Soft", "Feather", "Marker", "Highlight", "Blur", "Color", "Stroke", "Paint", "Plain", "Density", "Density Stroke", "Pen", "Crayon", "Water", "Chalk", "Shadow", "Glow", "Flower", "Leaf", "Grass", "Fur", "Calligraphy", "Outline", "Felt", "Gradient"};
}
