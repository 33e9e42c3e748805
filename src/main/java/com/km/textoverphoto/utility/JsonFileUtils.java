/*
 * Gives a File with the given name inside a "jsondir" folder under the app's private files
 * directory. It creates the folder when missing but not the file.
 */
package com.km.textoverphoto.utility;

import android.content.Context;

import java.io.File;

public class JsonFileUtils {

    public static File getJsonFile(Context context, String fileName) {
        File jsonDir = new File(context.getFilesDir() + "/jsondir");
        if (!jsonDir.exists()) {
            jsonDir.mkdirs();
        }
        File jsonFile = new File(jsonDir, fileName);
        return jsonFile;
    }

}
