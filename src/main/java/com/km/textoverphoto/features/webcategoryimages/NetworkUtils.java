package com.km.textoverphoto.features.webcategoryimages;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.km.textoverphoto.remote.ServerSettings;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Connectivity checks. The Context forms ask the system whether a network is connected; the
 * no-argument forms probe whether the app's services (ServerSettings' base URL) answer.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasConnection(Context context) {
        return isNetworkAvailable(context);
    }

    /** Opens a connection to the services' host; false when it can't within 3 s. Not on the main thread. */
    public static boolean isInternetAvailable() {
        try {
            URL url = new URL(ServerSettings.getBaseUrl());
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
            socket.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasInternet() {
        return isInternetAvailable();
    }

    public static boolean isReachable() {
        return isInternetAvailable();
    }
}
