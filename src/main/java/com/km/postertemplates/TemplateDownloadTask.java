/*
 * Downloads a template zip from a URL into baby_templates in the external cache and extracts it
 * there, as a background task. doInBackground streams the response into the file named by
 * getDownloadFile, reporting 0 to 100 percent from the content length, then unzips into that
 * file's parent folder. getTemplateDirectory gives the folder path derived from a zip URL with
 * ".zip" removed. On the UI thread, onProgressUpdate shows progress on the template's bar, and
 * onPostExecute hands the loaded local template to the listener or asks it to refresh on failure.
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
import com.km.svgstickers.render.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TemplateDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private final Template template;
    private final TemplateActionListener callback;
    private File zipFile;
    /**
     * Each instance downloads the URL passed to its own constructor.
     */
    private String url;
    private Context context;
    /**
     * Byte count of the latest read in doInBackground; it is used nowhere else.
     */
    private int lastReadCount;

    public TemplateDownloadTask(Template template, Context context, String url, TemplateActionListener callback) {
        this.template = template;
        this.context = context;
        this.url = url;
        // Only the URL's last path segment names the file; the baby_templates folder is created
        // here in the constructor.
        this.zipFile = getDownloadFile(context, url);
        this.callback = callback;
    }

    /**
     * Unlike getDownloadFile, this keeps the whole zipUrl path and removes every ".zip":
     * "t/abc.zip" gives baby_templates/t/abc. mkdirs creates only the parent, baby_templates/t,
     * not the returned folder itself.
     */
    public static File getTemplateDirectory(Context context, String zipUrl) {
        File file = new File(context.getExternalCacheDir().getPath() + File.separatorChar + "baby_templates", zipUrl.replace(".zip", ""));
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Keeps only the last path segment of zipUrl: "templates/abc.zip" gives baby_templates/abc.zip.
     */
    public static File getDownloadFile(Context context, String zipUrl) {
        File file = new File(context.getExternalCacheDir().getPath() + File.separatorChar + "baby_templates", new File(zipUrl).getName());
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Canonical paths resolve ".." and symlinks; the added separator keeps a sibling folder with a
     * longer name from matching.
     */
    private static boolean isInsideDirectory(File file, File dir) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * Entries that resolve outside targetDir are skipped, and existing files are overwritten.
     * Exceptions are printed and rethrown, so doInBackground returns false after a failed
     * extraction.
     */
    private void unzip(File srcFile, File targetDir) {
        // Declared outside the try so the finally block can close whichever stream is still open.
        ZipInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = new ZipInputStream(new FileInputStream(srcFile));
            ZipEntry entry = null;
            String targetPath = targetDir.getPath() + File.separatorChar;
            byte[] buffer = new byte[4096];
            int read;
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
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    outputStream = new FileOutputStream(file);
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    Log.e("zip entry file", "" + entry.getName());
                    outputStream.close();
                    // Cleared after closing so the finally block only closes a stream left open by
                    // an exception in the middle of an entry.
                    outputStream = null;
                }
            }
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            // Runs after the rethrow as well, so streams are closed on both the success and
            // failure paths.
            IoUtils.closeQuietly(outputStream);
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        template.setDownloadState(Template.DownloadState.DOWNLOADING);
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(this.url);
            // This connection is used only to read the content length; url.openStream below opens
            // a second connection for the data.
            URLConnection connection = url.openConnection();
            connection.connect();
            int length = connection.getContentLength();
            input = new BufferedInputStream(url.openStream(), 8192);
            output = new FileOutputStream(zipFile);

            byte data[] = new byte[1024];
            long total = 0;

            while ((lastReadCount = input.read(data)) != -1) {
                total += lastReadCount;
                // getContentLength gives -1 when unknown, and then 0 is published throughout. With
                // length 10000 and total 2048, it publishes 20; total is a long, so total * 100
                // cannot overflow an int.
                publishProgress(length > 0 ? (int) (total * 100 / length) : 0);
                output.write(data, 0, lastReadCount);
            }
            output.flush();
            output.close();
            input.close();
            // Progress has already reached 100 when extraction starts; a failure here throws into
            // the catch below.
            unzip(zipFile, zipFile.getParentFile());
            template.setDownloadState(Template.DownloadState.COMPLETE);
            return true;
        } catch (Exception e) {
            // Any failure in downloading or unzipping returns false, leaving the download state at
            // DOWNLOADING.
            e.printStackTrace();
        } finally {
            // Closing again after the explicit closes on the success path is harmless; on failure
            // this is what releases the streams.
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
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
        // values[0] is the single percentage from each publishProgress call; it is stored even
        // when no progress bar is attached, and the thumbnail is hidden once the bar shows
        // progress.
        template.setProgress(values[0]);
        ProgressBar cursor = template.getProgressBar();
        ImageView imageView = template.getThumbnailView();
        if (cursor != null) {
            cursor.setProgress(template.getProgress().intValue());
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
