package com.km.animatetextutil.jsonunit;

import android.graphics.Color;
import android.widget.ProgressBar;

import java.io.File;
import java.io.Serializable;

/**
 * A downloadable template and its download state. The progress bar is the view that shows the
 * state; it is not saved with the template. A text-animation template also holds its text and
 * style as the template lists (assets/texttemplates.txt and the served list) give them: colours
 * as "#RRGGBB", the font as a path in the assets or a file, the effect as a name of
 * AnimationNames, the thumbnail as a drawable name or a URL. Bundled templates have no
 * downloadUrl.
 */
public class TemplateStyles implements Serializable {

    public enum TemplateType {
        SVG
    }

    public enum DownloadStatus {
        QUEUED, DOWNLOADING, COMPLETE
    }

    private TemplateType templateType;
    private DownloadStatus downloadStatus;
    private int progress;
    private String filePath;
    private transient ProgressBar progressBar;
    private String text;
    private String font;
    private String textColor = "#FFFFFF";
    private float alpha = 1f;
    private float shadowRadius, shadowDx, shadowDy;
    private String backgroundColor = "#212121";
    private String animation;
    private String thumbnail;
    private String thumbnailUrl;
    private String downloadUrl;

    /** Bundled templates, and served ones whose folder has been unpacked. */
    public boolean isDownloaded() {
        return downloadUrl == null || (filePath != null && new File(filePath).exists());
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getTextColor() {
        return Color.parseColor(textColor);
    }

    public float getAlpha() {
        return alpha;
    }

    public float getShadowRadius() {
        return shadowRadius;
    }

    public float getShadowDx() {
        return shadowDx;
    }

    public float getShadowDy() {
        return shadowDy;
    }

    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public String getAnimation() {
        return animation;
    }

    public String getThumbnailResName() {
        return thumbnail;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public TemplateType getTemplateType() {
        return templateType;
    }

    public void setTemplateType(TemplateType templateType) {
        this.templateType = templateType;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }
}
