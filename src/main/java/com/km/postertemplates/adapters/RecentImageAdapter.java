/*
 * Shows image files as thumbnails in a layout the caller chooses, and reports the tapped file's
 * position and absolute path to one listener. Glide loads each file into the row's image view.
 */
package com.km.postertemplates.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.km.textoverphoto.R;

import java.io.File;
import java.util.List;

public class RecentImageAdapter extends RecyclerView.Adapter<RecentImageAdapter.RecentImageHolder> {

    private OnFileSelectedListener listener;
    private final List<File> files;
    private LayoutInflater inflater;
    /**
     * This layout must contain a view with the id image_cover_recent, which each holder uses as
     * its thumbnail.
     */
    private int layoutResId;

    public RecentImageAdapter(Context context, List<File> files, int layoutResId) {
        this.files = files;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public RecentImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(layoutResId, parent, false);
        return new RecentImageHolder(v);
    }

    public void setOnFileSelectedListener(OnFileSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecentImageHolder holder, int position) {
        Glide.with(holder.image)
            .load(files.get(position))
            .into(holder.image);

        // The listener is attached on every bind and replaces the one set by the row's previous
        // binding.
        holder.image.setOnClickListener(v -> onItemClick(holder, v));
    }

    /**
     * With no listener the tap is ignored. The position is read at click time rather than captured
     * at bind time.
     */
    private void onItemClick(RecentImageHolder holder, View v) {
        if (listener != null) {
            listener.onFileSelected(holder.getAdapterPosition(), files.get(holder.getAdapterPosition()).getAbsolutePath());
        }
    }

    public static class RecentImageHolder extends RecyclerView.ViewHolder {

        private final ImageView image;

        public RecentImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_cover_recent);
        }
    }

    public interface OnFileSelectedListener {
        void onFileSelected(int position, String imagePath);
    }
}
