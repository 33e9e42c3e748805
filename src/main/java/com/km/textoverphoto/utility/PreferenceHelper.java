/*
 * Reads and writes app settings in one private SharedPreferences file named by the app_name string
 * resource, so every accessor here sees the same values. Each getter returns a fixed default when
 * its key is missing. Each setter writes one key with commit(), which blocks the calling thread
 * until the write finishes; its result is ignored.
 */
package com.km.textoverphoto.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.textoverphoto.R;

public class PreferenceHelper {


    public static String getCountry(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String country = pref.getString("country", "");

        return country;
    }

    /**
     * NotificationHelper reads this index to pick the promoted feature. It is 0 when never set,
     * and it must stay below the number of feature labels.
     */
    public static int getFeatureIndex(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        int index = pref.getInt("feature_index", 0);

        return index;
    }

    /**
     * -1 means no date has been stored yet.
     */
    public static long getLastNotifDate(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        long time = pref.getLong("last_notif_date", -1);

        return time;
    }

    /**
     * When no value is stored, returns the default meme text from the string resources;
     * getMemeMessage2 does the same with its own key and default.
     */
    public static String getMemeMessage1(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String recentTextData = pref.getString("set_meme_message_1", context.getString(R.string.txt_default_meme_1));

        return recentTextData;
    }

    public static String getMemeMessage2(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String recentTextData = pref.getString("set_meme_message_2", context.getString(R.string.txt_default_meme_2));

        return recentTextData;
    }

    /**
     * Shared by getLaunchCount and setLaunchCount so that both use the same key.
     */
    private static String launchCountKey = "number_of_time_app_launch";

    public static int getLaunchCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        int value = pref.getInt(launchCountKey, 0);
        return value;
    }

    public static int getSelectedKeyboardPosition(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        int selectedKeyboardPosition = pref.getInt("selected_keyboard_position", 0);
        return selectedKeyboardPosition;
    }


    /**
     * Empty when unset. BitmapSaver compares this with "tier1" to decide on the watermark, so an
     * unset tier means no watermark.
     */
    public static String getTier(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        String tier = sharedPreferences.getString("tier", "");

        return tier;
    }


    /**
     * Returns false until setFirstTimeInfo stores a value.
     */
    public static boolean isFirstTimeInfo(Context context) {
        SharedPreferences sh_Pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        boolean firstTimeInfo = sh_Pref.getBoolean("first_time_info", false);
        return firstTimeInfo;
    }

    public static void setCountry(Context context, String country) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        pref.edit().putString("country", country).commit();
    }

    /**
     * Stores the index that NotificationHelper uses next; callers must keep it below the feature
     * label count.
     */
    public static void setFeatureIndex(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("feature_index", value);
        editor.commit();
    }

    public static void setFirstTimeInfo(Context context, boolean value) {
        SharedPreferences sh_Pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        sh_Pref.edit().putBoolean("first_time_info", value).commit();
    }

    /**
     * Always writes true; no method here sets this flag back to false.
     */
    public static void setFirstTimeLaunched(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("first_time_launched", true).commit();
    }

    /**
     * Stored as a long under last_notif_date, the same key that getLastNotifDate reads.
     */
    public static void setLastNotifDate(Context context, long value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("last_notif_date", value);
        editor.commit();
    }

    public static void setMemeMessage1(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        pref.edit().putString("set_meme_message_1", value).commit();
    }

    public static void setMemeMessage2(Context context, String value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        pref.edit().putString("set_meme_message_2", value).commit();
    }

    /**
     * Overwrites the count rather than adding to it.
     */
    public static void setLaunchCount(Context context, int value) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        pref.edit().putInt(launchCountKey, value).commit();
    }

    public static void setSelectedKeyboardPosition(Context context, int position) {
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        pref.edit().putInt("selected_keyboard_position", position).commit();
    }

    /**
     * Stores the tier read by getTier; BitmapSaver checks for the exact value "tier1".
     */
    public static void setTier(Context context, String tier) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        sharedPreferences.edit().putString("tier", tier).commit();
    }

}
