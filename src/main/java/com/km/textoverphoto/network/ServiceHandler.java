/*
 * Performs one blocking HTTPS request and returns the whole response body as a single string, or
 * null when the request fails. request passes a null parameter list to sendRequest. sendRequest
 * opens the connection, sets the method, timeouts and headers, reads the body line by line, and
 * stores it in the static lastResponse field before returning it. Because lastResponse is static,
 * every instance shares it, and each call overwrites it.
 */
package com.km.textoverphoto.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

public class ServiceHandler {

    private HttpsURLConnection connection;
    static String lastResponse;


    /**
     * Method codes follow sendRequest: 1 for GET and 2 for POST.
     */
    public String request(String url, int method) {
        return sendRequest(url, method, null);
    }

    // requestMethod: 1 = GET, 2 = POST
    public String sendRequest(String request_url, int requestMethod, List<NameValuePair> requestParams) {

        // Clearing the field first means any caught exception makes the method return null instead
        // of the body from an earlier call.
        lastResponse = null;
        try {
            String url = request_url;

            URL mURL = new URL(url);

            // The cast means only https URLs work; an http URL fails here with a
            // ClassCastException, which none of the catch blocks handle, so it reaches the caller.
            connection = (HttpsURLConnection) mURL.openConnection();
            // Any other code leaves the connection's default method, which is GET.
            if (requestMethod == 2) {
                connection.setRequestMethod("POST");
            } else if (requestMethod == 1) {
                connection.setRequestMethod("GET");
            }
            // 95 * 1000 = 95 000 ms, used for both the read timeout and the connect timeout.
            connection.setReadTimeout(95 * 1000);
            connection.setConnectTimeout(95 * 1000);
            connection.setDoInput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-Environment", "android");
            connection.setRequestProperty("User-Agent", System.getProperty("http.agent"));

            connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

            connection.connect();
            StringBuilder stringBuilder = new StringBuilder();
            // For an HTTP error status, getInputStream throws an IOException, so error responses
            // also produce null; readLine drops line breaks, so a multi-line body comes back
            // joined without separators.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                String s;
                while ((s = reader.readLine()) != null) {
                    stringBuilder.append(s);
                }
            } finally {
                reader.close();
            }
            System.out.println("Builder string => " + stringBuilder.toString());
            lastResponse = stringBuilder.toString();


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Disconnects on success and on failure; the field still refers to the last connection
            // after the call.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Non-null only when the whole body was read without an exception.
        return lastResponse;

    }
}
