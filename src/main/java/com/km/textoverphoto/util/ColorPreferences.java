package com.km.textoverphoto.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.postertemplates.AppPrefs;
import com.km.textoverphoto.R;
import com.km.textoverphoto.utility.PreferenceHelper;

import settings.color.ColorPrefs;

/**
 * The app's small settings: the last picked colour, the first-run flag, the launch count, the
 * recent-image list and the picker choice. They live in the app_name preferences file, beside the
 * values PreferenceHelper, ColorPrefs and AppPrefs keep there under the same keys.
 */
public class ColorPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static int getColor(Context context) {
        return ColorPrefs.getColor(context);
    }

    public static void saveColor(Context context, int color) {
        ColorPrefs.setColor(context, color);
    }

    /** True until setFirstRun(false) records the first launch (PreferenceHelper's "first_time_launched"). */
    public static boolean isFirstRun(Context context) {
        return !prefs(context).getBoolean("first_time_launched", false);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        prefs(context).edit().putBoolean("first_time_launched", !firstRun).commit();
    }

    public static int getLaunchCount(Context context) {
        return PreferenceHelper.getLaunchCount(context);
    }

    public static int getImageSelectCount(Context context) {
        return AppPrefs.getImageSelectCount(context);
    }

    /** Recent image paths, newest first, joined by "#@". */
    public static String getRecentList(Context context) {
        return prefs(context).getString("recent_list", "");
    }

    public static void setRecentList(Context context, String recentList) {
        prefs(context).edit().putString("recent_list", recentList).commit();
    }

    /** True when the system picker is preferred to Google Photos; all four names read one flag. */
    public static boolean useSystemPicker(Context context) {
        return prefs(context).getBoolean("use_system_picker", false);
    }

    public static boolean shouldUseSystemPicker(Context context) {
        return useSystemPicker(context);
    }

    public static boolean isDefaultPickerPreferred(Context context) {
        return useSystemPicker(context);
    }

    public static boolean isGooglePhotosDisabled(Context context) {
        return useSystemPicker(context);
    }
}
