/*
 * Bridges a finished download started from the start-download icon back into the grid: it passes
 * the new styles to the adapter's listener, if one is set, then stores them at the clicked
 * position and redraws that cell.
 */
package com.km.animatetextutil.adapter;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.listener.DownloadListener;

class DownloadCallback implements DownloadListener {
    final DownloadClickListener clickListener;

    DownloadCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onDownloadComplete(TemplateStyles styles) {
        if (clickListener.adapter.listener != null) {
            clickListener.adapter.listener.onTemplateSelected(styles);
        }
        clickListener.adapter.styleList.set(clickListener.position, styles);
        clickListener.adapter.notifyItemChanged(clickListener.position);
    }
}
