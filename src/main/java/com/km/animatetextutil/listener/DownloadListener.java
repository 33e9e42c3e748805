package com.km.animatetextutil.listener;

import com.km.animatetextutil.jsonunit.TemplateStyles;

/**
 * Told by TemplateDownloadTask when a download has been saved and unpacked.
 */
public interface DownloadListener {
    void onDownloadComplete(TemplateStyles template);
}
