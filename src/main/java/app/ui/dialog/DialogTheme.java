package app.ui.dialog;

import android.content.Context;

import app.rating.RatingDialog;

/**
 * Sets the theme the rating dialog is built with, keeping RatingDialog.init's launch limit.
 */
public class DialogTheme {
    public static void init(Context context, int theme) {
        RatingDialog.setConfig(new RatingDialog.RatingConfig(2, theme));
    }
}
