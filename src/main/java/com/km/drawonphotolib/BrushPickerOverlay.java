/*
 * Runs the shared picker with its own eighteen styles and sends its results to two callbacks
 * instead of the base listener fields. When Done is pressed, the base button calls onPicked, which
 * gives the built brush to the brush listener before the colour reaches the colour listener.
 * Cancel ends in onCancelled, which reports the dismissal. Both listeners are called without a
 * null check, so a caller must pass non-null ones.
 */
package com.km.drawonphotolib;

import static com.km.drawonphotolib.brushstyles.BrushStyles.*;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.BrushSelectionListener;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * The brush picker of the alphabet picture-in-picture screen, with the styles its canvas draws.
 */
public class BrushPickerOverlay extends DrawingToolsDialog {

    public interface OnColorPickedListener {
        void onColorPicked(BrushPickerOverlay overlay, int color);

        void onDismissed(BrushPickerOverlay overlay);
    }

    /**
     * Handed to the base picker. If the saved brush type is not in this list, the picker falls
     * back to the first entry, MARKER.
     */
    private static final int[] STYLES = {MARKER, PENCIL, SKETCH, NEON, ERASER, TEXTURE, MOSAIC,
            SPRAY, COLOR, STROKE, PAINT, PLAIN, LINE, DOT, DENSITY, DENSITY_STROKE, HIGHLIGHT, BLUR};

    private final OnColorPickedListener colorListener;
    private final BrushSelectionListener brushListener;

    public BrushPickerOverlay(Context context, int color, boolean showOpacity,
                              OnColorPickedListener colorListener,
                              BrushSelectionListener brushListener, BrushSettings settings) {
        // The protected constructor leaves the base listener fields null, so only the overrides
        // below report results.
        super(context, color, showOpacity, settings, STYLES);
        this.colorListener = colorListener;
        this.brushListener = brushListener;
    }

    @Override
    protected void onPicked(int color, Object brush) {
        brushListener.onBrushSelected(brush);
        colorListener.onColorPicked(this, color);
    }

    @Override
    protected void onCancelled() {
        colorListener.onDismissed(this);
    }
}
