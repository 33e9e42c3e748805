/*
 * Fetches a tier and a country from a remote JSON endpoint on a background thread and saves them
 * to preferences. execute is given a URL. doInBackground appends query parameters, requests it
 * only when the network is available, and parses the body. onPostExecute saves a parsed result
 * along with the first-time flag, then calls the listener on every path, passing null when nothing
 * was parsed.
 */
package com.km.textoverphoto.remote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;
import com.km.textoverphoto.remote.model.TierData;
import com.km.textoverphoto.utility.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteDataTask extends AsyncTask<String, Void, TierData> {
    private Context context;
    /**
     * Called from onPostExecute on every completion, so it must not be null.
     */
    private ResultListener callback;

    public RemoteDataTask(Context context, ResultListener resultListener) {
        this.context = context;
        this.callback = resultListener;
    }

    /**
     * Returns the body text on HTTP 200. Otherwise it returns a status or exception message, never
     * null, and the caller tells the two apart only by whether the text parses as JSON.
     */
    private String requestUrl(String urlString) {
        BufferedInputStream inputStream = null;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            // The cast means only https URLs work. Opening a plain http URL throws
            // ClassCastException, which is caught and returned as text.
            conn = (HttpsURLConnection) url.openConnection();

            conn.setRequestMethod("GET");
            // 95 * 1000 gives 95,000 ms, used for both the read and the connect timeout.
            conn.setReadTimeout(95 * 1000);
            conn.setConnectTimeout(95 * 1000);
            conn.setDoInput(true);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("X-Environment", "android");
            conn.setRequestProperty("User-Agent", System.getProperty("http.agent"));

            conn.setSSLSocketFactory((javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault());
            conn.connect();

            // Any status other than 200, including other 2xx codes, is returned as a message
            // instead of a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage();
            }

            inputStream = new BufferedInputStream(conn.getInputStream());
            return readStream(inputStream);
        } catch (Exception e) {
            return e.toString();
        } finally {
            // readStream has already closed this stream on the success path, and an IOException
            // from closing again is ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Re-adds '\n' after every line, the last one included, so a body a\nb comes back as a\nb\n.
     * On an IOException it returns whatever text was read so far.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    @Override
    protected TierData doInBackground(String... strings) {
        Log.e("KM", "doInBackground");
        String urlString = strings[0] + "?app=" + context.getPackageName() + "&osversion=" + Build.VERSION.SDK_INT + "&appversion=24";
        String urlMessage = "URL: " + urlString;
        String dataString = null;
        // With no network, dataString stays null and the task yields null.
        if (NetworkUtils.isNetworkAvailable(context)) {
            dataString = requestUrl(urlString);
        }
        String dataMessage = "Data: " + dataString;
        TierData tierData = null;
        if (dataString != null) {
            try {
                // This is created before parsing. Error text or bad JSON resets it to null in the
                // catch below.
                tierData = new TierData();
                JSONObject object = new JSONObject(dataString);
                // Missing keys leave fields null, yet a TierData is still returned, so the body {}
                // yields a TierData with a null tier and country.
                if (object.has("tier")) {
                    tierData.setTier(object.getString("tier"));
                }
                if (object.has("country")) {
                    tierData.setCountry(object.getString("country"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                tierData = null;
            }
        }
        return tierData;
    }

    @Override
    protected void onPostExecute(TierData tierData) {
        // Only a parsed result is saved, and only then is the first-time flag set to true.
        if (context != null && tierData != null) {
            PreferenceHelper.setTier(context, tierData.getTier());
            PreferenceHelper.setCountry(context, tierData.getCountry());
            PreferenceHelper.setFirstTimeInfo(context, true);
        }

        // Receives null when there was no network or when the response was not valid JSON.
        callback.onResult(tierData);
    }

    public interface ResultListener {
        void onResult(TierData tierData);
    }
}
