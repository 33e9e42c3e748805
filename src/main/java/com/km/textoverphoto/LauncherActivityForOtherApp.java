/*
 * Acts as an image picker and editor for other apps. It asks the user for an image, copies it to a
 * local file, opens EasyTextOverPhotoActivity on that file marked as coming from another app, and
 * hands the editor's result Uri back to the caller. Request code 12 carries the picker result and
 * 103 the editor result; any result that is not OK finishes this activity.
 */
package com.km.textoverphoto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;

import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.util.PackageUtils;
import com.km.textoverphoto.utility.CopyUriToFileTask;

import java.io.File;

public class LauncherActivityForOtherApp extends Activity {

    static {
        // Enables AppCompat loading of vector drawables from resources once, when the class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Set true in onCreate; the copy callback opens the editor only while it is true.
     */
    private boolean isLaunchingEditor;

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    case 12:
                        if(data != null)
                        {
                            // Copies the picked Uri to a local file off the main thread; the
                            // editor is then started under request code 103.
                            new CopyUriToFileTask(this, data.getData(), new CopyUriToFileTask.ResultCallback() {
                                @Override
                                public void onResult(Uri mediaFileUri, File imageFile, boolean newFile) {
                                    if(imageFile != null && imageFile.exists()) {
                                        final String path = imageFile.getAbsolutePath();
                                        if(isLaunchingEditor) {
                                            Intent intent = new Intent(LauncherActivityForOtherApp.this, EasyTextOverPhotoActivity.class);
                                            intent.putExtra("url", path);
                                            intent.putExtra("isIntentFromOtherApp", true);
                                            startActivityForResult(intent, 103);
                                        }
                                    } else {
                                        setResult(RESULT_CANCELED);
                                        finish();
                                    }
                                }
                            }).execute();
                        } else {
                            setResult(RESULT_CANCELED);
                            finish();
                        }

                        break;
                    case 103:
                        if(data != null)
                        {
                            // Returns the editor's output Uri to the calling app as this
                            // activity's result.
                            Intent intent = new Intent();
                            intent.setData(data.getData());
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A cancelled picker or editor ends this activity, so the caller receives the
                // cancellation.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLaunchingEditor = true;
        if (savedInstanceState != null) {
            // After recreation the picker or editor is already running, so it is not launched
            // again; its result still reaches onActivityResult.
            return;
        }
        // Chooses the picker as ImageSelectionActivity.pickImageFromGallery does, but falls back to
        // any picker when Google Photos does not resolve. If none resolves, the activity finishes
        // with RESULT_CANCELED.
        if(PackageUtils.isPackageInstalled(getApplicationContext(), "com.google.android.apps.photos") && !ColorPreferences.isGooglePhotosDisabled(LauncherActivityForOtherApp.this)) {
            Intent intentTemp = new Intent(Intent.ACTION_GET_CONTENT);
            intentTemp.setPackage("com.google.android.apps.photos");
            intentTemp.setType("image/*");
            if (intentTemp.resolveActivity(getPackageManager()) == null) {
                intentTemp.setPackage(null);
            }
            if (intentTemp.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intentTemp, 12);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            Intent intentTemp = new Intent(Intent.ACTION_GET_CONTENT);
            intentTemp.setType("image/*");
            if (intentTemp.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intentTemp, 12);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
