/*
 * A RecyclerView adapter for a grid whose first two cells are fixed camera and gallery entries,
 * followed by one cell for each recent image path. Every cell inflates the same layout, which
 * holds three sections, and onBindViewHolder shows one section and hides the other two based on
 * the position. Clicks go to the listener set by setItemClickListener, along with the position.
 * The path is null for the two fixed cells, and the recent cells pass the path at position minus
 * headerCount.
 */
package com.km.textoverphoto.recent;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.km.textoverphoto.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RecentAdapter extends RecyclerView.Adapter<RecentAdapter.RecentViewHolder> {
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private int spanCount = 3;
    /**
     * The number of fixed leading cells. A recent image's index is position minus this, so
     * position 2 maps to recentPaths.get(0).
     */
    private int headerCount = 2;
    private ArrayList<String> recentPaths;
    private final ImageLoader imageLoader;

    public RecentAdapter(Context context, ArrayList<String> recentPaths) {
        inflater = LayoutInflater.from(context);
        configureGrid(context, spanCount);
        imageLoader = ImageLoader.getInstance();
        // The list is held by reference. Changes to it show up only after the adapter is notified.
        this.recentPaths = recentPaths;
    }

    private void configureGrid(Context context, int newSpanCount) {
        spanCount = newSpanCount;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public void onBindViewHolder(final RecentViewHolder holder, final int position) {
        if (position == 0) {
            // position 0 shows the camera item, 1 the gallery item, the rest recent images
            holder.galleryView.setVisibility(View.GONE);
            holder.recentView.setVisibility(View.GONE);
            holder.cameraView.setVisibility(View.VISIBLE);
            // The listener is set again on every bind, and it captures the position at bind time.
            holder.cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position, null);
                    }
                }
            });
        } else if (position == 1) {
            holder.galleryView.setVisibility(View.VISIBLE);
            holder.recentView.setVisibility(View.GONE);
            holder.cameraView.setVisibility(View.GONE);
            holder.galleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position, null);
                    }
                }
            });
        } else {
            holder.galleryView.setVisibility(View.GONE);
            holder.cameraView.setVisibility(View.GONE);
            holder.recentView.setVisibility(View.VISIBLE);
            imageLoader.displayImage("file:///" + recentPaths.get(position - headerCount), holder.coverImage);
            holder.coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(position, recentPaths.get(position - headerCount));
                    }
                }
            });
        }
    }

    @Override
    public RecentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_recent_item, parent, false);
        return new RecentViewHolder(view);
    }

    @Override
    public void onViewRecycled(RecentViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list still yields the two fixed cells; five paths give 7 items.
        return recentPaths != null && recentPaths.size() > 0 ? recentPaths.size() + headerCount : headerCount;
    }

    /**
     * Caches the three sections and the cover image, so binding only switches their visibility and
     * listeners.
     */
    public static class RecentViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout cameraView;
        private LinearLayout galleryView;
        private LinearLayout recentView;
        private ImageView coverImage;

        public RecentViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.image_cover_recent);
            galleryView = (LinearLayout) view.findViewById(R.id.gallery_view);
            recentView = (LinearLayout) view.findViewById(R.id.recent_view);
            cameraView = (LinearLayout) view.findViewById(R.id.camera_view);
        }
    }

    public interface OnItemClickListener {
        /**
         * The position counts the two fixed cells, so a recent image's index is position minus 2.
         */
        void onItemClick(int position, String recentPath);
    }
}
