/*
 * Builds its content in code: a vertical layout with 16 dp padding holds the swatch and a
 * ColorPickerSeekBar. The dialog listens to the bar and keeps the last colour it reported.
 */
package lib.common.colorpicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.km.textoverphoto.features.util.ColorPickerSeekBar;

/**
 * The app's colour-picker dialog: a swatch of the picked colour above a colour bar. Callers add
 * the buttons and read getColor() when OK is pressed.
 */
public class ColorPickerDialog extends AlertDialog implements ColorPickerSeekBar.ColorSeekbarChangeListener {
    private final View swatch;
    /**
     * Starts as the initial colour, so getColor returns that colour when the bar is never moved.
     */
    private int color;

    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        color = initialColor;
        // Converts dp to pixels; at density 2 this gives 32 px of padding, and a swatch and bar
        // each 96 px tall (three times the padding).
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        swatch = new View(context);
        swatch.setBackgroundColor(initialColor);
        layout.addView(swatch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 3));
        ColorPickerSeekBar colorBar = new ColorPickerSeekBar(context);
        colorBar.setOnColorSeekbarChangeListener(this);
        layout.addView(colorBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 3));
        setView(layout);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
        // Every change from the bar, by the user or not, updates both the stored colour and the
        // swatch.
        this.color = color;
        swatch.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
