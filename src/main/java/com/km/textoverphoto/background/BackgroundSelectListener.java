/*
 * A callback through which a picker reports the chosen background's path and name.
 */
package com.km.textoverphoto.background;

public interface BackgroundSelectListener {

    void onBackgroundSelected(String path, String name);
}
