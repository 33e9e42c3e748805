package com.km.animatetextutil.jsonunit;

import android.widget.ProgressBar;

import java.io.Serializable;

/**
 * A downloadable template and its download state. The progress bar is the view that shows the
 * state; it is not saved with the template.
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
