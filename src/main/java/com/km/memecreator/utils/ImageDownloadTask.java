/*
 * Fetches a JSON text file over HTTPS in the background, caches it in app storage and hands the
 * text to a callback. doInBackground takes the cache file name from the URL's last path segment.
 * It then reads the cached copy or calls downloadFile, depending on whether the file exists, how
 * old it is and whether the network is up. downloadFile streams the response into a temporary
 * file, renames it over the cache file, records the download time in preferences and returns the
 * text. onPostExecute passes whatever doInBackground returned, possibly null, to the
 * DownloadCallback.
 */
package com.km.memecreator.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.utility.FileUtils;
import com.km.textoverphoto.utility.JsonFileUtils;
import com.km.textoverphoto.utility.PrefsUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ImageDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Used on the background thread for the cache file location, preference access and the network
     * check, so it is held for the whole task.
     */
    private Context context;

    private DownloadCallback listener;

    public ImageDownloadTask(Context context, DownloadCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Background task to download the file using http connection.
     */
    private String downloadFile(String sUrl, String fileName) {
        // Returns the file text on HTTP 200, otherwise null, which the callers take as a failed
        // download.
        HttpsURLConnection c = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(sUrl);
            // The cast assumes an https URL; any other scheme throws here, is caught below and
            // yields null.
            c = (HttpsURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.setReadTimeout(95000);
            c.setConnectTimeout(95000);
            c.setDoInput(true);
            c.setRequestProperty("Accept", "application/json");
            c.setRequestProperty("X-Environment", "android");
            c.setRequestProperty( "User-Agent", System.getProperty( "http.agent" ) );
            c.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            c.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
            c.connect();
            int fileLength = c.getContentLength();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // download the file
                is = new BufferedInputStream(c.getInputStream());
                File f = JsonFileUtils.getJsonFile(context, fileName);
                // Writing to a sibling .tmp file first means the cached file is replaced only
                // after the whole body has been written, so a failed transfer leaves the older
                // copy readable.
                File tmp = new File(f.getPath() + ".tmp");
                os = new FileOutputStream(tmp);
                byte[] data = new byte[1024];
                long total = 0;
                int count;
                while ((count = is.read(data)) != -1) {
                    // The percentage is computed in long before narrowing to int: with a 2048-byte
                    // body, the first 1024-byte read gives 1024*100/2048 = 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / fileLength));

                    // writing data to file
                    os.write(data, 0, count);
                }

                // flushing output
                os.flush();

                // closing streams
                os.close();
                // On this early return the input stream is still open; the finally block closes
                // it.
                if (!tmp.renameTo(f)) {
                    return null;
                }
                is.close();
                String text =  FileUtils.readTextFile(f.getAbsolutePath());
                // doInBackground later compares against this stored time to judge the cache's age.
                PrefsUtils.putLongPref(context, f.getName(), System.currentTimeMillis());
                return text;
            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        } finally {
            // The streams may already be closed on the success path; closing again here covers
            // early returns and exceptions.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioe) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * Downloading file in background thread
     * */
    @Override
    protected String doInBackground(String... f_url) {
        int index = f_url[0].lastIndexOf("/");
        String fileName = f_url[0].substring(index+1, f_url[0].length());

        String url = f_url[0];
        File file = JsonFileUtils.getJsonFile(context, fileName);
        long creationTime = PrefsUtils.getLongPref(context, fileName);
        long currentTime = System.currentTimeMillis();

        if (file.exists()) {
            // Check for the valid time.
            long elapsed = currentTime - creationTime;
            // The limit is 1000*60*60*24*3 = 259200000 ms, three days. A file stored one day ago
            // is read as is. One stored four days ago is refreshed when online, and the stale copy
            // is used if the download returns null.
            if (elapsed >= 1000*60*60*24*3) {
                if (NetworkUtils.isNetworkAvailable(context)) {
                    // Internet Connection is Present
                    // make HTTP requests
                    String text = downloadFile(url, file.getName());
                    return text != null ? text : FileUtils.readTextFile(file.getAbsolutePath());
                } else {
                    return FileUtils.readTextFile(file.getAbsolutePath());
                }
            } else {
                // Read from the file.
                return FileUtils.readTextFile(file.getAbsolutePath());
            }
        } else {
            // File is not present, so download.
            if (NetworkUtils.isNetworkAvailable(context)) {
                // Internet Connection is Present
                // make HTTP requests
                return downloadFile(url, file.getName());
            }
        }

        // Reached only when no cached file exists and there is no network, so the callback gets
        // null.
        return null;
    }

    /**
     * Delivers the result to the callback.
     * **/
    @Override
    protected void onPostExecute(String text) {
        // Runs on the UI thread after doInBackground; the listener receives null when no text was
        // available.
        listener.onResult(text);
        super.onPostExecute(text);
    }

    /**
     * Receives the JSON text, or null when it could neither be read from the cache nor downloaded.
     */
    public interface DownloadCallback {

        public void onResult(String json);
    }
}
