/*
 * Runs the shared picker with its own eighteen styles and sends Done and Cancel to its own
 * callbacks. On Done, the built brush goes to the drawing-object listener before the colour goes
 * to the colour listener. Cancel calls onCancel. Neither listener is null-checked here, so a
 * caller must pass non-null ones.
 */
package com.km.drawonphotolib;

import static com.km.drawonphotolib.brushstyles.BrushStyles.*;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.DrawingObjectListener;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * The brush picker of the free collage screen, with the styles its canvas draws.
 */
public class ColorPicker extends DrawingToolsDialog {

    public interface OnColorPickedListener {
        void onColorPicked(ColorPicker picker, int color);

        void onCancel(ColorPicker picker);
    }

    /**
     * If the saved brush type is not in this list, the base picker falls back to MARKER, its first
     * entry.
     */
    private static final int[] STYLES = {MARKER, PENCIL, SKETCH, NEON, ERASER, TEXTURE, MOSAIC,
            SPRAY, FLOWER, LEAF, GRASS, FUR, LINE, DOT, CALLIGRAPHY, CRAYON, HIGHLIGHT, BLUR};

    private final OnColorPickedListener colorListener;
    private final DrawingObjectListener objectListener;

    public ColorPicker(Context context, int color, boolean showOpacity,
                       OnColorPickedListener colorListener,
                       DrawingObjectListener objectListener, BrushSettings settings) {
        super(context, color, showOpacity, settings, STYLES);
        this.colorListener = colorListener;
        this.objectListener = objectListener;
    }

    @Override
    protected void onPicked(int color, Object brush) {
        objectListener.onDrawingObjectSelected(brush);
        colorListener.onColorPicked(this, color);
    }

    @Override
    protected void onCancelled() {
        colorListener.onCancel(this);
    }
}
