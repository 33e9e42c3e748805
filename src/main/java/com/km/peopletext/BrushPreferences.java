package com.km.peopletext;

import android.content.Context;
import android.content.SharedPreferences;

import com.km.textoverphoto.R;

import settings.color.ColorPrefs;

/**
 * The free-hand drawing settings of the people-text screen. The colour is the app's one saved
 * drawing colour (ColorPrefs); size and the picker's style and size positions sit beside it.
 */
public class BrushPreferences {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static int getBrushSize(Context context) {
        return prefs(context).getInt("brush_size", 10);
    }

    public static int getBrushColor(Context context) {
        return ColorPrefs.getColor(context);
    }

    public static void setBrushColor(Context context, int color) {
        ColorPrefs.setColor(context, color);
    }

    public static void setStyleIndex(Context context, int index) {
        prefs(context).edit().putInt("brush_style_index", index).apply();
    }

    public static void setSizeIndex(Context context, int index) {
        prefs(context).edit().putInt("brush_size_index", index).apply();
    }
}
