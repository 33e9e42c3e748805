/*
 * Fetches a template archive over HTTPS on a background thread, saves it under the external cache
 * and unpacks it. Back on the main thread, it records the outcome on the TemplateStyles object and
 * notifies the listener. That template object is the shared state: its status moves from
 * DOWNLOADING to COMPLETE or is cleared, and its progress and optional ProgressBar follow the
 * bytes received. The static path helpers let other code find the zip or its folder for a URL
 * without running the task.
 */
package com.km.animatetextutil.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.km.animatetextutil.jsonunit.TemplateStore;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.listener.DownloadListener;
import com.km.svgstickers.render.IoUtils;

import lib.net.ssl.host.verify.SslHostnameVerifier;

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

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Downloads a template zip over HTTPS into the external cache and extracts it beside the zip. On
 * failure it returns false, the status is cleared, and the listener is not called.
 */
public class TemplateDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    // Bytes read in the last chunk
    private int bytesRead;

    /**
     * Needed in onPostExecute, where non-SVG templates are prepared through TemplateStore.
     */
    private Context context;

    // Download file url
    private String downloadUrl;

    // Target file
    private File targetFile;

    // Template
    private final TemplateStyles template;

    // Listener
    private final DownloadListener listener;

    /**
     * The target file is worked out when the task is built, and building it also creates the cache
     * folder if it is missing.
     */
    public TemplateDownloadTask(TemplateStyles template, Context context, final String url, DownloadListener listener) {
        this.template = template;
        this.context = context;
        downloadUrl = url;
        this.targetFile = getDownloadFile(context, url);
        this.listener = listener;
    }

    // Get folder the zip file is extracted into
    public static File getUnzipDir(Context context, String downloadUrl) {
        // Uses the URL's last path segment with every ".zip" removed; for example, ".../abc.zip"
        // gives TextAnimationTemplates/abc under the external cache.
        File unzipDir = new File(context.getExternalCacheDir().getPath()
                + File.separatorChar + "TextAnimationTemplates",new File(downloadUrl).getName().replace(".zip",""));
        if (!unzipDir.getParentFile().exists()) unzipDir.getParentFile().mkdirs();
        return unzipDir;
    }

    // Get zip file download path
    public static File getDownloadFile(Context context, String downloadUrl) {
        // For ".../abc.zip" the zip is saved as TextAnimationTemplates/abc.zip under the external
        // cache, so two URLs with the same last segment share one file.
        File downloadFile = new File(context.getExternalCacheDir().getPath()
                + File.separatorChar + "TextAnimationTemplates",new File(downloadUrl).getName());
        if (!downloadFile.getParentFile().exists()) downloadFile.getParentFile().mkdirs();
        return downloadFile;
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. Adding the
     * separator stops a sibling such as /cache/T2 from matching /cache/T; for example, an entry
     * "../x" under /cache/T resolves to /cache/x and is rejected.
     */
    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String dirPath = directory.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.equals(dirPath) || filePath.startsWith(dirPath + File.separator);
    }

    /**
     * Entries that resolve outside the target directory are skipped. Any exception stops
     * extraction and is rethrown, and files already written stay in place.
     */
    private void unzip(File zipFile, File targetDirectory) {
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(new FileInputStream(zipFile));
            // Entry names are relative paths inside the archive, so they are joined onto the
            // target directory here.
            String pathName = targetDirectory.getPath() + File.separatorChar;
            ZipEntry ze;
            int size;
            byte[] buffer = new byte[4096];
            while ((ze = zis.getNextEntry()) != null) {
                if(ze.isDirectory()) {
                    File newDir = new File(pathName, ze.getName());
                    if (!isInsideDirectory(targetDirectory, newDir)) {
                        continue;
                    }
                    if(!newDir.exists()) {
                        newDir.mkdirs();
                    }
                } else {
                    File unzipFile = new File(pathName + ze.getName());
                    if (!isInsideDirectory(targetDirectory, unzipFile)) {
                        continue;
                    }
                    if (!unzipFile.getParentFile().exists()) unzipFile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(unzipFile);
                    try {
                        // Reads only the current entry; -1 marks the end of that entry, not of the
                        // archive.
                        while ((size = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, size);
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Wrapping the exception lets doInBackground's catch treat a bad archive the same as a
            // failed download.
            throw new RuntimeException(e);
        } finally {
            IoUtils.closeQuietly(zis);
        }
    }

    @Override
    protected Boolean doInBackground(Void... sUrl) {
        // The status is set again on the worker thread, so it reads DOWNLOADING even if the object
        // was changed after onPreExecute.
        template.setDownloadStatus(TemplateStyles.DownloadStatus.DOWNLOADING);

        HttpsURLConnection connectionHTTPS = null;
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(downloadUrl);
            URLConnection connection = url.openConnection();
            //Set the necessary headers.
            connectionHTTPS = (HttpsURLConnection)connection;
            connectionHTTPS.setRequestMethod("GET");
            // Connect and read timeouts are both 95 seconds.
            connectionHTTPS.setReadTimeout(95*1000);
            connectionHTTPS.setConnectTimeout(95*1000);
            connectionHTTPS.setDoInput(true);
            connectionHTTPS.setRequestProperty("Accept","application/json");
            connectionHTTPS.setRequestProperty("X-Environment",String.valueOf("android"));
            connectionHTTPS.setRequestProperty("User-Agent", System.getProperty("http.agent"));
            // Host names are checked by SslHostnameVerifier, and sockets come from the platform's
            // default SSL factory.
            connectionHTTPS.setHostnameVerifier(new SslHostnameVerifier());
            connectionHTTPS.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

            connectionHTTPS.connect();
            connection = connectionHTTPS;

            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(connection.getInputStream(), 8192);
            // Overwrites any earlier download of the same file name.
            output = new FileOutputStream(targetFile);

            byte data[] = new byte[1024];
            long total = 0;

            while ((bytesRead = input.read(data)) != -1) {
                total += bytesRead;
                // getContentLength returns -1 when the server sends no length, and then no
                // progress is published. For example, 512,000 of 1,024,000 bytes gives 50.
                if (fileLength > 0) {
                    publishProgress((int) (total * 100 / fileLength));
                }
                output.write(data, 0, bytesRead);
            }
            output.flush();
            output.close();
            input.close();
            // Extracts into the zip's own folder, so each entry's path inside the archive decides
            // where it lands under TextAnimationTemplates.
            unzip(targetFile,targetFile.getParentFile());
            template.setDownloadStatus(TemplateStyles.DownloadStatus.COMPLETE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after the streams were already closed above, and it covers the paths that
            // throw before those closes.
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(input);
            if (connectionHTTPS != null) connectionHTTPS.disconnect();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isDownloadSuccessful) {
        // Runs on the main thread, so the listener is called there too.
        if (isDownloadSuccessful) {
            template.setDownloadStatus(TemplateStyles.DownloadStatus.COMPLETE);
            // Stores the path of the zip itself, not of an extracted folder.
            template.setFilePath(targetFile.getAbsolutePath());

            // If the template is an SVG type!
            if (template.getTemplateType() != null && template.getTemplateType().equals(TemplateStyles.TemplateType.SVG)) {
                listener.onDownloadComplete(template);
            } else {
                TemplateStore.prepareDownloadedTemplate(context, template);
                listener.onDownloadComplete(template);
            }
        } else {
            template.setDownloadStatus(null);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Called on the main thread with the percentage from publishProgress, where the attached
        // view may be updated.
        template.setProgress(progress[0]);

        // Update progress bar
        ProgressBar progressBar = template.getProgressBar();

        // The bar is optional and is updated only if one is attached to the template.
        if(progressBar != null) {
            progressBar.setProgress(template.getProgress());
            progressBar.invalidate();
        }
    }

    @Override
    protected void onPreExecute() {
        template.setDownloadStatus(TemplateStyles.DownloadStatus.DOWNLOADING);
    }
}
