/*
 * Copies a template archive bundled in the app's assets into the external cache and extracts it
 * beside the copy, as a background task that reports progress on the template's own progress bar.
 * doInBackground copies the asset to targetFile and then calls unzip with the file's parent folder
 * as the target, so the contents land in baby_templates next to the zip. Progress runs from 0 to
 * 50 while copying and is pinned at 50 before extraction. onProgressUpdate and onPostExecute run
 * on the UI thread: the latter hands the loaded local template to the listener on success, or asks
 * it to refresh on failure.
 */
package com.km.postertemplates;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.km.postertemplates.model.Template;
import com.km.postertemplates.listeners.TemplateActionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copies a template zip from assets "templates/<zipUrl>" into baby_templates in the external
 * cache, then unzips it there. This is the same location TemplateDownloadTask uses.
 */
public class AssetTemplateTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * Shared between the worker thread and the UI callbacks: both set its download state, and
     * progress values are stored on it.
     */
    private final Template template;
    private final Context context;
    /**
     * Computed once in the constructor; it is both the copy destination and, through its parent
     * folder, the extraction root.
     */
    private final File targetFile;
    private final TemplateActionListener callback;

    public AssetTemplateTask(Template template, Context context, TemplateActionListener callback) {
        this.template = template;
        this.context = context;
        // Named after the last path segment of the zip URL, so "x/abc.zip" gives
        // baby_templates/abc.zip.
        this.targetFile = getTargetFile(context, template.getZipUrl());
        this.callback = callback;
    }

    /**
     * Creates baby_templates as a side effect, so callers can open the returned file for writing
     * at once; the mkdirs result is not checked, and the external cache directory is used without
     * a null check.
     */
    public static File getTargetFile(Context context, String zipUrl) {
        File file = new File(context.getExternalCacheDir().getPath() + File.separatorChar + "baby_templates", new File(zipUrl).getName());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before comparing. The added separator
     * stops a sibling such as baby_templates2 from matching baby_templates. Example: dir /c/t and
     * entry "../x" resolve to /c/x, which is rejected.
     */
    private static boolean isInsideDirectory(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * Skips entries that resolve outside targetDir and overwrites existing files. Exceptions are
     * printed and rethrown, so the task reports failure.
     */
    private void unzip(File srcFile, File targetDir) {
        try (ZipInputStream inputStream = new ZipInputStream(new FileInputStream(srcFile))) {
            ZipEntry entry = null;
            // Ends with a separator so entry names can be appended directly to it.
            String targetPath = targetDir.getPath() + File.separatorChar;
            byte[] buffer = new byte[4096];
            int read;
            // getNextEntry positions the stream at the start of each entry's data, so the inner
            // read loop stops at that entry's end rather than at the end of the archive.
            while ((entry = inputStream.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    File file = new File(targetPath, entry.getName());
                    if (!isInsideDirectory(file, targetDir)) {
                        continue;
                    }
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    Log.e("zip entry dir", "" + entry.getName());
                } else {
                    File file = new File(targetPath + entry.getName());
                    if (!isInsideDirectory(file, targetDir)) {
                        continue;
                    }
                    // Parent folders are created here because an archive may hold files without
                    // separate directory entries, or list them after the files.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);

                    }
                    Log.e("zip entry file", "" + entry.getName());
                    outputStream.close();
                    }
                }
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        template.setDownloadState(Template.DownloadState.DOWNLOADING);
        try {
            // The asset path uses the full zipUrl while the target keeps only its last segment:
            // "x/abc.zip" reads templates/x/abc.zip and writes baby_templates/abc.zip.
            try (InputStream input = context.getAssets().open("templates" + File.separatorChar + template.getZipUrl());
                 OutputStream output = new FileOutputStream(targetFile)) {
            // available() before any read is taken as the total size; progress is then measured by
            // how much is no longer available.
            int length = input.available();

            byte data[] = new byte[1024];

            int lastReadCount;
            // With length 4096, after a first read of 1024 bytes available() gives 3072, so (4096
            // - 3072) * 50 / 4096 publishes 12, before that chunk is written.
            while ((lastReadCount = input.read(data)) != -1) {
                // Copying covers the first half of the progress range; unzipping follows
                publishProgress((int) (((length - input.available()) * 50) / length));
                output.write(data, 0, lastReadCount);
            }

            output.flush();
            output.close();
            input.close();
            }

            // Reports the copy as finished even when the loop published nothing, as with an empty
            // asset.
            publishProgress(50);
            // A failed extraction throws a RuntimeException that the catch below turns into false.
            unzip(targetFile, targetFile.getParentFile());

            // Set here on the worker thread; onPostExecute sets it again on the UI thread.
            template.setDownloadState(Template.DownloadState.COMPLETE);
            return true;
        } catch (Exception e) {
            // Any failure in copying or unzipping ends here and returns false, leaving the
            // download state at DOWNLOADING.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if (aBoolean) {
            template.setDownloadState(Template.DownloadState.COMPLETE);
            // TemplateLoader reads the files that unzip just extracted.
            callback.onTemplateAction(TemplateLoader.loadLocalTemplate(context, template));
        } else {
            callback.onRefresh();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] is the single percentage from each publishProgress call; it is stored on the
        // template even when no progress bar is attached.
        template.setProgress(values[0]);
        ProgressBar cursor = template.getProgressBar();
        ImageView imageView = template.getThumbnailView();
        if (cursor != null) {
            cursor.setProgress(template.getProgress().intValue());
            // The thumbnail is hidden once the progress bar starts showing progress.
            imageView.setVisibility(View.GONE);
            cursor.invalidate();
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, which sets the same state again on the
        // worker thread.
        template.setDownloadState(Template.DownloadState.DOWNLOADING);
    }
}
