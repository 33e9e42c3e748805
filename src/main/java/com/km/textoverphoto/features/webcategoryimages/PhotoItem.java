package com.km.textoverphoto.features.webcategoryimages;

/**
 * One feed entry. thumbnail and imageUrl are relative to CategoryData.baseUrl.
 */
public class PhotoItem {

    // small
    public String thumbnail;

    // large
    public String imageUrl;
    /**
     * Null when the entry has no "url". It is passed through to the result callback.
     */
    public String url;
    /**
     * Empty rather than null when absent.
     */
    public String name;
    /**
     * The entry's link ("url" of a feed entry), or null.
     */
    public String quoteUrl;
}
