/*
 * Callback that receives a result code and a result, both as strings.
 */
package com.km.textoverphoto.callback;

public interface ResultCallback {
    void onResult(String resultCode, String result);
}
