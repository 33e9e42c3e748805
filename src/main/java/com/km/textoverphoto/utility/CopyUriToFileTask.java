/*
 * Copies the bytes behind a content URI into a file in the app's work directory on a background
 * thread. It then reports a FileProvider URI for the copy through ResultCallback on the main
 * thread. onPreExecute creates a LoadingDialog, doInBackground streams the data, and onPostExecute
 * delivers the result and dismisses the dialog. The activity is held weakly, and each callback
 * step checks that it still exists.
 */
package com.km.textoverphoto.utility;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import com.km.textoverphoto.features.util.LoadingDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import lib.common.storage.paths.StoragePaths;

public class CopyUriToFileTask extends AsyncTask<Void, Void, Boolean> {
    private final ContentResolver contentResolver;
    private final File destFile;
    private final Uri sourceUri;
    private final WeakReference<Activity> activityRef;
    private final ResultCallback callback;
    /**
     * Stays null when the activity is already gone before the task starts.
     */
    private LoadingDialog loadingHelper;

    public interface ResultCallback {
        void onResult(Uri uri, File file, boolean result);
    }

    public CopyUriToFileTask(Activity mActivity,
                             Uri srcUri, ResultCallback mCallback) {

        contentResolver = mActivity.getContentResolver();
        activityRef = new WeakReference<>(mActivity);
        sourceUri = srcUri;
        callback = mCallback;
        // The work directory is created here on the calling thread, before any copying begins.
        File dir = new File(StoragePaths.getInstance(mActivity).workPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name is the hash code of the URI string, so copying the same URI again
        // overwrites the same file. For example, a hash of -12345 gives "-12345.jpg". Different
        // URIs with equal hashes share one file.
        destFile = new File(dir.getAbsolutePath(), sourceUri.toString().hashCode() + ".jpg");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // try-with-resources closes all three streams whether the copy succeeds or throws.
        try (InputStream inputStream = contentResolver.openInputStream(sourceUri);
             BufferedInputStream bi = new BufferedInputStream(inputStream);
             OutputStream out = new FileOutputStream(destFile)) {
            byte[] buf = new byte[1024];
            int len;
            // Data is copied in chunks of at most 1024 bytes until read returns -1 at end of
            // stream.
            while ((len = bi.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // By default the callback gets the source URI, so it always receives a usable URI.
        Uri copiedFileUri = sourceUri;
        Activity activity = activityRef.get();
        if (aBoolean && activity != null) {
            // The authority is the package name plus ".FileProvider" and must match the provider
            // declared in the manifest. On failure, or when the activity is gone, the source URI is passed on instead.
            copiedFileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", destFile);
        }
        // The callback receives destFile even when the copy failed, so it must check the boolean.
        if (callback != null) {
            callback.onResult(copiedFileUri, destFile, aBoolean);
        }
        // The null check covers the case where no dialog was created in onPreExecute.
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activityRef.get() != null) {
            loadingHelper = new LoadingDialog(activityRef.get());
        }
    }
}
