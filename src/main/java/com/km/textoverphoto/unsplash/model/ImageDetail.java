/*
 * Serializable holder for an image title; the source and size setters accept values but store
 * nothing.
 */
package com.km.textoverphoto.unsplash.model;

import java.io.Serializable;

public class ImageDetail implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSource(String source) {
    }

    public void setSize(int size) {
    }
}
