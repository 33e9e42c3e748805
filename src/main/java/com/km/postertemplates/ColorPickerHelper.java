/*
 * Shows a titled colour picker dialog that starts at the given colour, and passes the chosen
 * colour to the listener only when OK is pressed; Cancel just closes the dialog.
 */
package com.km.postertemplates;

import android.app.Activity;
import android.content.DialogInterface;

import com.km.textoverphoto.R;

import lib.common.colorpicker.dialog.ColorPickerDialog;

public class ColorPickerHelper {
    public static void showColorPicker(Activity activity, int initialColor, final OnColorSelectedListener listener) {
        final ColorPickerDialog colorPicker = new ColorPickerDialog(activity, initialColor);

        colorPicker.setTitle(activity.getString(R.string.pick_a_color));
        colorPicker.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The colour is read when OK is tapped, so the listener gets the user's last
                // adjustment.
                int newColor=colorPicker.getColor();
                listener.onColorSelected(newColor);
            }
        });

        colorPicker.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (dialog, which) -> {

        });

        colorPicker.show();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int newColor);
    }
}
