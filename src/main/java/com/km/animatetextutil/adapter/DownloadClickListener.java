/*
 * Handles taps on a cell's start-download icon: when a network is available it marks the cell's
 * styles QUEUED, hides the icon and runs a TemplateDownloadTask with a DownloadCallback that
 * writes the result back to the adapter; otherwise it shows a toast.
 */
package com.km.animatetextutil.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.textoverphoto.features.webcategoryimages.NetworkUtils;

class DownloadClickListener implements View.OnClickListener {
    final TemplateGridAdapter adapter;
    final TemplateGridAdapter.StyleViewHolder holder;
    final int position;

    DownloadClickListener(TemplateGridAdapter adapter, TemplateGridAdapter.StyleViewHolder holder,
                          int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkAvailable(adapter.context)) {
            holder.styles.setDownloadStatus(TemplateStyles.DownloadStatus.QUEUED);
            TemplateStyles styles = adapter.styleList.get(position);
            String url = styles.getDownloadUrl();
            holder.startDownloadIcon.setVisibility(View.GONE);
            // THREAD_POOL_EXECUTOR lets several cells download at once rather than waiting in line
            // on AsyncTask's serial default executor.
            new TemplateDownloadTask(holder.styles,
                    adapter.context, url, new DownloadCallback(DownloadClickListener.this))
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(adapter.context, "Please check network conection", Toast.LENGTH_SHORT).show();
        }
    }
}
