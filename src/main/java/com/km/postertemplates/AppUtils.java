/*
 * Static helpers with no shared state, grouped around device folders, system screens, bundled
 * assets, catalogue age, the soft keyboard and null-safe emptiness checks. The cache check reads
 * the download time that TemplateLoader.fetchTemplates saves in AppPrefs.
 */
package com.km.postertemplates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AppUtils {
    public static final String PREVIEW_PATH = "file:///android_asset" + File.separatorChar + "preview";

    /**
     * Corrects malformed http urls
     */
    public static String fixHttpUrl(String url) {
        return url.replaceFirst("^(https?):/+", "$1://");
    }

    public static File getCameraFolder() {
        File cameraFolder;
        File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        cameraFolder = new File(dcimFolder, "Camera");
        // check if camera folder exists
        if (cameraFolder.exists() && cameraFolder.isDirectory()) {
            return cameraFolder;
        }

        // find the folder with most files, skipping thumbnails and Facebook
        cameraFolder = null;
        File[] files = dcimFolder.listFiles();
        if (files != null && files.length > 0) {
            int mostFileCount = 0;
            // listFiles counts subfolders as well as files. The strict > keeps the first folder on
            // a tie, and never picks an empty folder because the count starts at 0.
            for (File f : files) {
                File[] children = f.isDirectory() ? f.listFiles() : null;
                if (children != null && children.length > mostFileCount) {
                    if (!f.getName().equalsIgnoreCase(".thumbnails") && !f.getName().equalsIgnoreCase("Facebook")) {
                        mostFileCount = children.length;
                        cameraFolder = f;
                    }
                }
            }
        }

        if (cameraFolder == null) {
            cameraFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        return cameraFolder;
    }

    public static void openAppSettings(Activity activity) {
        Intent appDetailsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        appDetailsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        appDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(appDetailsIntent);
    }

    public static boolean isTemplateInAssets(Context context, String templateFileName) {
        try {
            AssetManager assets = context.getAssets();
            final String TEMPLATE_FOLDER = "templates";
            // The match is exact and case-sensitive against the names directly in the "templates"
            // asset folder; an IOException while listing gives false.
            String[] files = assets.list(TEMPLATE_FOLDER);

            List<String> templates = Arrays.asList(files);
            return templates.contains(templateFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCacheStale(Context context) {
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in int arithmetic; because
        // the test is strict, a catalogue saved exactly seven days ago is not stale.
        long cacheStaleTime = 7 * 24 * 60 * 60 * 1000;
        long dt = System.currentTimeMillis() - AppPrefs.getDownloadTime(context);
        return dt > cacheStaleTime;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // Focus comes first because the input method shows the keyboard for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean isNotBlank(String str) {
        // trim removes leading and trailing characters up to space, so "  " counts as blank.
        return str != null && !str.trim().isEmpty();
    }
}
