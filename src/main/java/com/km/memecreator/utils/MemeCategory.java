/*
 * Holds a category title and its list of meme items, exposed only through getters.
 */
package com.km.memecreator.utils;

import java.util.ArrayList;

public class MemeCategory {

    private String title;

    private ArrayList<MemeItem> items;

    public String getTitle() {
        return title;
    }

    public ArrayList<MemeItem> getItems() {
        return items;
    }
}
