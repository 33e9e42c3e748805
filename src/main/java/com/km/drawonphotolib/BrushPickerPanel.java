/*
 * Runs the shared picker with its own eighteen styles and sends Done and Cancel to its two
 * callbacks. The overrides replace the base defaults. The brush listener hears of the new brush
 * before the picker listener gets the colour. Neither listener is null-checked, so both must be
 * supplied.
 */
package com.km.drawonphotolib;

import static com.km.drawonphotolib.brushstyles.BrushStyles.*;

import android.content.Context;

import com.km.drawonphotolib.brushstyles.BrushSelectionListener;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * The brush picker of the grid collage screen, with the styles its canvas draws.
 */
public class BrushPickerPanel extends DrawingToolsDialog {

    public interface OnBrushPickerListener {
        void onColorPicked(BrushPickerPanel panel, int color);

        void onDismissed(BrushPickerPanel panel);
    }

    /**
     * If the saved brush type is absent here, the base picker falls back to the first entry,
     * MARKER.
     */
    private static final int[] STYLES = {MARKER, PENCIL, SKETCH, NEON, ERASER, TEXTURE, MOSAIC,
            SPRAY, PEN, CRAYON, WATER, CHALK, LINE, DOT, SHADOW, GLOW, HIGHLIGHT, BLUR};

    private final OnBrushPickerListener pickerListener;
    private final BrushSelectionListener brushListener;

    public BrushPickerPanel(Context context, int color, boolean showOpacity,
                            OnBrushPickerListener pickerListener,
                            BrushSelectionListener brushListener, BrushSettings settings) {
        // Uses the protected constructor, so the base listener fields stay null and only these
        // overrides report results.
        super(context, color, showOpacity, settings, STYLES);
        this.pickerListener = pickerListener;
        this.brushListener = brushListener;
    }

    @Override
    protected void onPicked(int color, Object brush) {
        brushListener.onBrushSelected(brush);
        pickerListener.onColorPicked(this, color);
    }

    @Override
    protected void onCancelled() {
        pickerListener.onDismissed(this);
    }
}
