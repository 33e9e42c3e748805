/*
 * Saves and reads one colour int under the "setColor" key in the app's private preferences file,
 * returning Color.RED until a colour is stored.
 */
package settings.color;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.km.textoverphoto.R;

public class ColorPrefs
{
    public static int getColor(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt("setColor", Color.RED);
    }

    public static void setColor(Context context, int color)
    {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // commit saves the value before returning.
        preferences.edit().putInt("setColor", color).commit();
    }

}
