/*
 * Describes a downloadable template: metadata, links, search keywords and a list of TemplateStyle
 * entries, plus a thumbnail view, progress bar and progress value for the screen showing it. The
 * Parcel constructor and writeToParcel handle the same fields in the same order. The view,
 * progress bar, progress and downloaded state are not parceled, so a copy rebuilt from a Parcel
 * has them at their defaults.
 */
package com.km.postertemplates.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class Template implements Parcelable {
    private ImageView thumbnailView;
    private String[] keywords;
    private String searchTerm;
    private String previewImage;
    private String thumbnailBefore;
    private String title;
    private String category;
    private String zipUrl;
    private boolean downloaded;
    private boolean premium;
    private boolean featured;
    private String thumbnailUrl;
    private String baseUrl;
    private int progress;
    private List<String> categories;
    private List<TemplateStyle> styles;
    /**
     * volatile so a ProgressBar set on one thread is seen by others that read it.
     */
    private volatile ProgressBar progressBar;
    private String id;

    public Template() {
        // styles starts empty so addStyle works at once; categories and keywords stay null until
        // set.
        styles = new ArrayList<>();
    }

    public Template(Parcel in) {
        styles = new ArrayList<>();
        // The class loader lets readList rebuild each TemplateStyle through its CREATOR.
        in.readList(styles, getClass().getClassLoader());
        title = in.readString();
        categories = in.createStringArrayList();
        thumbnailUrl = in.readString();
        zipUrl = in.readString();
        category = in.readString();
        previewImage = in.readString();
        thumbnailBefore = in.readString();
        baseUrl = in.readString();
        // premium and featured travel only on API 29 and above, where Parcel has readBoolean; the
        // writer checks the same level so later fields stay aligned, but on older devices both
        // come back false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            premium = in.readBoolean();
            featured = in.readBoolean();
        }
        searchTerm = in.readString();
        keywords = in.createStringArray();
        id = in.readString();
    }

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setThumbnailView(ImageView thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<String> getCategories() {
        return categories;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Returns the live list, so changes by the caller alter this template.
     */
    public List<TemplateStyle> getStyles() {
        return styles;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * progress is an int field; the Integer comes from autoboxing.
     */
    public Integer getProgress() {
        return progress;
    }

    /**
     * Unboxing a null argument throws NullPointerException.
     */
    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setHidden(boolean hidden) {}

    public enum DownloadState {
        NOT_STARTED, QUEUED, DOWNLOADING, COMPLETE
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDownloadState(DownloadState state) {}

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getThumbnailBefore() {
        return thumbnailBefore;
    }

    public void setThumbnailBefore(String thumbnailBefore) {
        this.thumbnailBefore = thumbnailBefore;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    /**
     * Appends to the list both constructors create, so styles is never null here.
     */
    public void addStyle(TemplateStyle style) {
        this.styles.add(style);
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isPremium() {
        return premium;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList tags each element with its type so TemplateStyle entries can be rebuilt on
        // read.
        dest.writeList(styles);
        dest.writeString(title);
        dest.writeStringList(categories);
        dest.writeString(thumbnailUrl);
        dest.writeString(zipUrl);
        dest.writeString(category);
        dest.writeString(previewImage);
        dest.writeString(thumbnailBefore);
        dest.writeString(baseUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(premium);
            dest.writeBoolean(featured);
        }
        dest.writeString(searchTerm);
        // Pairs with createStringArray in the constructor, as writeStringList pairs with
        // createStringArrayList.
        dest.writeStringArray(keywords);
        dest.writeString(id);
    }

    public boolean isFeatured() {
        return featured;
    }
}
