/*
 * Callback carrying a picked image path, licence and quote URL to the host.
 */
package com.km.textoverphoto.features.tab;

public interface ImageSelectListener {
    void onImageSelected(String path, String licence, String quoteUrl);
}
