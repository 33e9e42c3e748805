package com.km.gallerywithstickerlibrary.gallery;

import android.content.Context;

import com.km.textoverphoto.utility.PreferenceHelper;

/**
 * Gates SplashScreen's first-time-user call.
 */
public class GalleryUtils {
    /** True until the first-time info (tier and country) has been fetched and stored. */
    public static boolean isAvailable(Context context) {
        return !PreferenceHelper.isFirstTimeInfo(context);
    }
}
