/*
 * Stores app-wide values in the SharedPreferences file named by the app_name string: a cached
 * template catalogue string, a download timestamp, a save flag and an image-select counter. Each
 * setter writes with commit, which blocks until the value is on disk. isFirstTimeSave ignores the
 * stored flag for purchased users.
 */
package com.km.postertemplates;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.inapppurchase.BillingHelper;
import com.km.textoverphoto.R;
import com.km.textoverphoto.util.ColorPreferences;

public class AppPrefs {
    private static String imageSelectCountKey = "image_select_count";

    public static String getTemplateCatalogue(Context context)
    {
        // Returns an empty string when no catalogue has been stored yet.
        return context.getSharedPreferences(context.getString(R.string.app_name),0).getString("template_catalogue","");
    }
    public static void setTemplateCatalogue(Context context,String catalogue)
    {
        context.getSharedPreferences(context.getString(R.string.app_name),0).edit().putString("template_catalogue",catalogue).commit();
    }

    public static long getDownloadTime(Context context)
    {
        // Returns 0 when no download time has been recorded.
        return context.getSharedPreferences(context.getString(R.string.app_name),0).getLong("DOWNLOAD_TIME",0);
    }

    public static void setDownloadTime(Context context,long downloadTime)
    {
        context.getSharedPreferences(context.getString(R.string.app_name),0).edit().putLong("DOWNLOAD_TIME",downloadTime).commit();
    }

    public static boolean isFirstTimeSave(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name),0);
        // A purchase overrides whatever flag is stored. For others the default is false until
        // setFirstTimeSave writes a value.
        if(BillingHelper.isPurchased(context))
        {
            return false;
        }
        return preferences.getBoolean("IS_FIRST_TIME_SAVE",false);
    }
    public static void setFirstTimeSave(Context context,boolean isFirstTimeSave)
    {
        context.getSharedPreferences(context.getString(R.string.app_name),0).edit().putBoolean("IS_FIRST_TIME_SAVE",isFirstTimeSave).commit();
    }

    public static int getImageSelectCount(Context context)
    {
        return context.getSharedPreferences(context.getString(R.string.app_name),0).getInt(imageSelectCountKey,0);
    }

    public static void incrementImageSelectCount(Context context)
    {
        // The starting count is read through ColorPreferences.getImageSelectCount, not through
        // getImageSelectCount in this class. That value plus one is then written under
        // imageSelectCountKey in this app_name file.
        int count = ColorPreferences.getImageSelectCount(context);

        context.getSharedPreferences(context.getString(R.string.app_name),0).edit().putInt(imageSelectCountKey,count + 1).commit();
    }
}
