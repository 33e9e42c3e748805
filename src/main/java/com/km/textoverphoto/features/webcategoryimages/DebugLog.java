/*
 * Writes a message at error level, tagged with the class's simple name, unless either is null.
 */
package com.km.textoverphoto.features.webcategoryimages;

import android.util.Log;

public class DebugLog {

    public static void log(Class<?> cls, String msg) {

        String simpleName = cls.getSimpleName();
        if (simpleName != null && msg != null) {
            Log.e(simpleName, msg);
        }
    }
}
