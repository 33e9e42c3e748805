/*
 * Stores the rating flag and the launch count under separate keys in a private preferences file
 * named after the app_name string, the same file ColorPrefs uses. Every call reopens the file.
 * Reads fall back to false and 0 when a key is missing, and writes use commit, which saves before
 * returning.
 */
package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.textoverphoto.R;

public class RatingPrefs {
    private static String RATING_KEY = "user_given_rating";
    private static String LAUNCH_COUNT_KEY = "number_of_time_app_launch";

    public static boolean hasUserRated(Context context) {
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE);
        return settings.getBoolean(RATING_KEY, false);
    }

    public static int getLaunchCount(Context context){
        SharedPreferences settings = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return settings.getInt(LAUNCH_COUNT_KEY, 0);
    }

    public static void setUserRated(Context context, boolean value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE).edit();
        // commit returns only after the value is saved, so a read right after sees it.
        settings.putBoolean(RATING_KEY, value).commit();
    }

    public static void setLaunchCount(Context context, int value) {
        SharedPreferences.Editor settings = context.getSharedPreferences(context.getString(R.string.app_name),Context.MODE_PRIVATE).edit();
        settings.putInt(LAUNCH_COUNT_KEY, value).commit();
    }
}
