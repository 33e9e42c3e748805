/*
 * Reads and writes long values in a SharedPreferences file named by the app_name string resource,
 * opened in mode 0 (private). A missing key reads as 0, and commit() saves synchronously on the
 * calling thread.
 */
package com.km.textoverphoto.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.textoverphoto.R;

public class PrefsUtils {

    public static long getLongPref(Context context, String key){
        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.app_name), 0);
        return pref.getLong(key, 0);
    }

    public static void putLongPref(Context context, String key, long value){
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), 0).edit();
        editor.putLong(key, value).commit();
    }
}
