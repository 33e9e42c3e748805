/*
 * A plain data holder for one background category: a base, a title, a thumbnail name, a JSON name,
 * a sort order and a subtitle. Nothing here fills or checks the fields; callers set them with the
 * setters. toString leaves out the order and the subtitle.
 */
package com.km.textoverphoto.background;

public class BackgroundCategory {
    private String base;
    private String title;
    private String thumbName;
    private String jsonName;
    /**
     * Defaults to 0 when setOrder is never called.
     */
    private int order = 0;
    private String subtitle;

    public String getBase() {
        return base;
    }

    public String getJsonName() {
        return jsonName;
    }

    public int getOrder() {
        return order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getThumbName() {

        return thumbName;
    }

    public String getTitle() {
        return title;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "BackgroundCategory{" +
                "base='" + base + '\'' +
                ", title='" + title + '\'' +
                ", thumbName='" + thumbName + '\'' +
                ", jsonName='" + jsonName + '\'' +
                '}';
    }
}
