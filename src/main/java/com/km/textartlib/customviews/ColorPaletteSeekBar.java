package com.km.textartlib.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A hue slider: its track shows the colour wheel from red round to red, and each move reports the
 * colour under the thumb.
 */
public class ColorPaletteSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private ColorChangeListener listener;

    /**
     * barPosition is the slider position (0..360, the hue), alphaPosition the opacity (always
     * 255) and color the picked colour.
     */
    public interface ColorChangeListener {
        void onColorChanged(int barPosition, int alphaPosition, int color);
    }

    public ColorPaletteSeekBar(Context context) {
        this(context, null);
    }

    public ColorPaletteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
        GradientDrawable track = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, HUES);
        track.setCornerRadius(12);
        setProgressDrawable(track);
        setOnSeekBarChangeListener(this);
    }

    public int getColor() {
        return Color.HSVToColor(new float[]{getProgress(), 1f, 1f});
    }

    /**
     * The listener is called at once with the current colour, so its swatches show before the
     * first move.
     */
    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
        listener.onColorChanged(getProgress(), 255, getColor());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onColorChanged(progress, 255, getColor());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
