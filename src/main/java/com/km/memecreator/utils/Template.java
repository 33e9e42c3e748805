package com.km.memecreator.utils;

import java.io.Serializable;

/**
 * One meme template of a feed: its name and its image path, relative to the feed's base URL (or a
 * local file path when the base URL is empty). Filled by Gson, or by the gallery pick.
 */
public class Template implements Serializable {

    private String templateName;
    private String templateImagePath;

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplateImagePath() {
        return templateImagePath;
    }

    public void setTemplateImagePath(String templateImagePath) {
        this.templateImagePath = templateImagePath;
    }
}
