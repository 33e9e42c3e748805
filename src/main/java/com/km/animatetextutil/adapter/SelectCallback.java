/*
 * Receives the result of a download started by tapping a whole cell: it stores the new styles at
 * the tapped position, redraws that cell, and then hands the styles to the adapter's listener if
 * one is set.
 */
package com.km.animatetextutil.adapter;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.listener.DownloadListener;

class SelectCallback implements DownloadListener {
    final SelectClickListener clickListener;

    SelectCallback(SelectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDownloadComplete(TemplateStyles styles) {
        clickListener.adapter.styleList.set(clickListener.position, styles);
        clickListener.adapter.notifyItemChanged(clickListener.position);
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onTemplateSelected(styles);
        }
    }
}
