package com.km.postertemplates.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A catalog entry for one template. The view references and the progress state are held for the UI
 * and are never written to the parcel.
 */
public class Template implements Parcelable {
    private ImageView thumbnailView;
    private String[] keywords;
    private String previewPath;
    private String creatorName;
    private String description;
    private String category;
    private String downloadUrl;
    private String thumbUrl;
    private boolean downloaded;
    private boolean premium;
    private boolean featured;
    private String name;
    private String title;
    private int progress;
    private List<String> imageUrls;
    private List<TemplateStyle> styles;
    /**
     * volatile lets a thread that swaps the bar and a thread that reads it see the latest
     * reference without locking.
     */
    private volatile ProgressBar progressBar;
    private String sourcePath;

    /**
     * styles starts empty, so addStyle never appends to null.
     */
    public Template() {
        DownloadState downloadState = DownloadState.NOT_STARTED;
        styles = new ArrayList<>();
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    public Template(Parcel in) {
        DownloadState downloadState = DownloadState.NOT_STARTED;
        styles = new ArrayList<>();
        // The class loader is used to resolve the Parcelable element type, TemplateStyle, while
        // reading the list.
        in.readList(styles, getClass().getClassLoader());
        category = in.readString();
        imageUrls = in.createStringArrayList();
        name = in.readString();
        thumbUrl = in.readString();
        downloadUrl = in.readString();
        creatorName = in.readString();
        description = in.readString();
        title = in.readString();
        // Parcel.readBoolean only exists from API 29. The write side makes the same check, so on
        // older versions both flags are skipped on both ends and stay false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            premium = in.readBoolean();
            featured = in.readBoolean();
        }
        previewPath = in.readString();
        keywords = in.createStringArray();
        sourcePath = in.readString();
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

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setThumbnailView(ImageView thumbnailView) {
        this.thumbnailView = thumbnailView;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public List<TemplateStyle> getStyles() {
        // Returns the live list, so callers and addStyle both change the same styles.
        return styles;
    }

    public String getName() {
        return name;
    }

    /**
     * The int field is boxed on the way out. Passing null to setProgress throws
     * NullPointerException when it is unboxed.
     */
    public Integer getProgress() {
        return progress;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public String getPreviewPath() {
        return previewPath;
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

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setDownloadState(DownloadState state) {}

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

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
        dest.writeList(styles);
        dest.writeString(category);
        dest.writeStringList(imageUrls);
        dest.writeString(name);
        dest.writeString(thumbUrl);
        dest.writeString(downloadUrl);
        dest.writeString(creatorName);
        dest.writeString(description);
        dest.writeString(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(premium);
            dest.writeBoolean(featured);
        }
        dest.writeString(previewPath);
        dest.writeStringArray(keywords);
        dest.writeString(sourcePath);
    }

    public boolean isFeatured() {
        return featured;
    }
}
