package com.km.memecreator.utils;

import java.util.ArrayList;

/**
 * A meme category's feed: the base URL of its images and its templates. Filled by Gson.
 */
public class ServerResponse {

    private String baseurl;

    private ArrayList<Template> templates;

    public String getBaseurl() {
        return baseurl;
    }

    public ArrayList<Template> getTemplates() {
        return templates;
    }
}
