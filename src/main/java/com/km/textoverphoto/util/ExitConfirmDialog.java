/*
 * Shows a three-button alert whose save and discard buttons call back into the caller's listener;
 * the cancel button and the back key close it with no callback.
 */
package com.km.textoverphoto.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.km.textoverphoto.R;

/**
 * Asks, when the user leaves an editor with unsaved work, whether to save it or discard it.
 */
public class ExitConfirmDialog {

    /**
     * At most one of these runs per showing, and neither runs when the dialog is cancelled.
     */
    public interface ExitConfirmListener {
        void onSave();

        void onDiscard();
    }

    /**
     * Returns at once; the listener must not be null, since a tap on save or discard calls it
     * directly.
     */
    public static void show(Activity activity, final ExitConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.exit_confirm_message)
                .setPositiveButton(R.string.exit_confirm_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSave();
                    }
                })
                .setNegativeButton(R.string.exit_confirm_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDiscard();
                    }
                })
                .setNeutralButton(android.R.string.cancel, null)
                .show();
    }
}
