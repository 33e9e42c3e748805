package com.km.postertemplates;

import android.app.Activity;
import android.content.DialogInterface;

import com.km.textoverphoto.R;

import e.c.a.d.a;

public class ColorPickerHelper {
    /**
     * The listener runs only when OK is pressed, with the value read from the dialog at that
     * moment. Cancel closes the dialog with no callback.
     */
    public static void showColorPicker(Activity activity, int initialColor, final OnColorSelectedListener listener) {
        final a colorPicker = new a(activity, initialColor);

        colorPicker.setTitle(activity.getString(R.string.pick_a_color));
        colorPicker.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int newColor=colorPicker.a();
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
