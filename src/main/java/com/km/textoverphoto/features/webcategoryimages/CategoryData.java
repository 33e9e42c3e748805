/*
 * Holds one parsed category feed: its resolved base address and entries.
 */
package com.km.textoverphoto.features.webcategoryimages;

import java.util.ArrayList;

public class CategoryData {

    public String baseUrl;
    public ArrayList<PhotoItem> items;
}
