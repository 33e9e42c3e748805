/*
 * Handles taps on a whole grid cell. A template that is already downloaded goes straight to the
 * adapter's listener. Otherwise the tap starts the same download as the icon does, but through
 * SelectCallback, so the template is also selected once it arrives. A tap while the item is
 * DOWNLOADING is ignored, and without a network a toast is shown.
 */
package com.km.animatetextutil.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;

class SelectClickListener implements View.OnClickListener {
    final TemplateGridAdapter adapter;
    final TemplateGridAdapter.StyleViewHolder holder;
    final int position;

    SelectClickListener(TemplateGridAdapter adapter, TemplateGridAdapter.StyleViewHolder holder,
                        int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Both conditions are needed here; with no listener set, a downloaded template takes the
        // download branch below.
        if (adapter.listener != null && holder.styles.isDownloaded()) {
            adapter.listener.onTemplateSelected(holder.styles);
        } else {
            // A download for this item is already under way.
            if (holder.styles.getDownloadStatus() == TemplateStyles.DownloadStatus.DOWNLOADING) {
                return;
            }
            if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                holder.styles.setDownloadStatus(TemplateStyles.DownloadStatus.QUEUED);
                TemplateStyles item = adapter.styleList.get(position);
                String url = item.getDownloadUrl();

                holder.startDownloadIcon.setVisibility(View.GONE);
                // The url is read from the list entry, while the task is given the holder's styles
                // object.
                new TemplateDownloadTask(holder.styles,
                        adapter.context, url, new SelectCallback(SelectClickListener.this))
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(adapter.context, "Please check network conection", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
