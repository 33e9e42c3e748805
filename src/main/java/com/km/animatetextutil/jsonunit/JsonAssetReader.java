package com.km.animatetextutil.jsonunit;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class JsonAssetReader {

    /**
     * Returns the whole asset as UTF-8 text, or null when it can't be read.
     */
    public static String loadJson(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int size;
            while ((size = is.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readAsset(Context context, String fileName) {
        return loadJson(context, fileName);
    }
}
