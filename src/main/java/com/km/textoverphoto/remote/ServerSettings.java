package com.km.textoverphoto.remote;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.km.textoverphoto.R;

/**
 * Where the app's remote services live. The hosts written in the code are placeholders: every
 * request goes to the one base URL held here, R.string.server_base_url, or the "server_base_url"
 * preference where it is set, keeping the placeholder URL's path and query.
 */
public class ServerSettings {
    private static String baseUrl;

    public static String getBaseUrl(Context context) {
        if (baseUrl == null) {
            baseUrl = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                    .getString("server_base_url", context.getString(R.string.server_base_url));
        }
        return baseUrl;
    }

    /** The base URL as read at the app's start, for callers without a Context. */
    public static String getBaseUrl() {
        return baseUrl;
    }

    /** Stores a new base URL, e.g. the address of the stand-in server that a run starts. */
    public static void setBaseUrl(Context context, String url) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putString("server_base_url", url).commit();
        baseUrl = url;
    }

    /** "https://cdn.example/a/b.json?x=1" becomes base URL + "/a/b.json?x=1". */
    public static String resolve(Context context, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return getBaseUrl(context) + path + query;
    }
}
