/*
 * Serializable name-and-URL pair for one meme, exposed only through getters.
 */
package com.km.memecreator.utils;

import java.io.Serializable;

public class MemeItem implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
