package com.km.textoverphoto.unsplash.model;

/**
 * One image search result: its thumbnail and regular-size URLs, and its photographer's name and
 * page.
 */
public class UnsplashPhoto {
    private String thumbUrl;
    private String regularUrl;
    private String userName;
    private String userLink;

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setRegularUrl(String regularUrl) {
        this.regularUrl = regularUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserLink(String userLink) {
        this.userLink = userLink;
    }

    /** The thumbnail URL, shown in the results grid. */
    public String getUrl() {
        return thumbUrl;
    }

    /** The regular-size URL, downloaded when the photo is picked. */
    public String getImageUrl() {
        return regularUrl;
    }

    /** The photographer's name. */
    public String getTitle() {
        return userName;
    }

    /** The photographer's page. */
    public String getSource() {
        return userLink;
    }
}
