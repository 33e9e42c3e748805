package com.km.alphabetpip.view;

import android.os.Environment;

import com.km.postertemplates.TypefaceLoader;

import java.io.File;
import java.util.HashMap;

/**
 * The font loader of the text editors. loadTypeface (from TypefaceLoader) opens a font file or
 * asset; the maps list the fonts found on the device, by their full name.
 */
public class FontLoader extends TypefaceLoader {
    private static final String SYSTEM_FONTS = "/system/fonts";
    /**
     * The device's fonts, full name to file path.
     */
    public static HashMap<String, String> getSystemFonts() {
        return readFonts(new File(SYSTEM_FONTS));
    }

    /**
     * Font files in the device's Download folder, full name to file path.
     */
    public static HashMap<String, String> getDownloadedFonts() {
        return readFonts(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
    }

    private static HashMap<String, String> readFonts(File folder) {
        HashMap<String, String> fonts = new HashMap<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return fonts;
        }
        FontNameReader reader = new FontNameReader();
        for (File file : files) {
            String name = reader.readFontName(file.getAbsolutePath());
            if (name != null) {
                fonts.put(name, file.getAbsolutePath());
            }
        }
        return fonts;
    }
}
