package com.km.textoverphoto.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

/**
 * Checks on the device: installed apps, the storage permission and the fonts' coverage of a
 * script.
 */
public class PackageUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasStoragePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the device's fonts have a glyph for every character of the text but spaces. */
    public static boolean canDisplayText(Context context, String text) {
        Paint paint = new Paint();
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint) && !paint.hasGlyph(new String(Character.toChars(codePoint)))) {
                return false;
            }
            i += Character.charCount(codePoint);
        }
        return true;
    }

    public static void showAlert(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
