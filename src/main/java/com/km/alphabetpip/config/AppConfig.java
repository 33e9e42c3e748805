package com.km.alphabetpip.config;

import android.content.Context;

import java.util.HashMap;

import lib.common.storage.paths.StoragePaths;

/**
 * The alphabet screen's folders (the app's StoragePaths) and the shape id of each letter.
 */
public class AppConfig {
    public final String tempPath;
    public final String savePath;

    private AppConfig(Context context) {
        StoragePaths paths = StoragePaths.getInstance(context);
        tempPath = paths.tempPath;
        savePath = paths.savePath;
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /**
     * Maps each lower-case letter a-z to its ShapeFactory shape id, the letter's capital
     * character code.
     */
    public static HashMap<String, Integer> getLetterMap() {
        HashMap<String, Integer> letters = new HashMap<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.put(String.valueOf(Character.toLowerCase(c)), (int) c);
        }
        return letters;
    }
}
