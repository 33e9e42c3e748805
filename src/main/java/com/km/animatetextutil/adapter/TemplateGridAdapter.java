/*
 * Binds a list of template styles to the cells of a RecyclerView grid, showing each thumbnail with
 * the template's sample text drawn over it in its own font, color, opacity and shadow. Cells that
 * are not yet downloaded show a progress bar and a start icon. Taps on the icon go to
 * DownloadClickListener and taps on the cell go to SelectClickListener; both read the
 * package-private styleList, listener and context fields and write results back through the
 * adapter. Thumbnails come from Universal Image Loader, and the text is styled only after the
 * image finishes loading.
 */
package com.km.animatetextutil.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.animatetextutil.listener.OnTemplateSelectedListener;
import com.km.animatetextutil.util.FontLoader;
import com.km.textoverphoto.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

/**
 * Grid of template styles; templates that are not downloaded yet show a download control.
 */
public class TemplateGridAdapter extends RecyclerView.Adapter<TemplateGridAdapter.StyleViewHolder> {

    /**
     * Shared with the click listeners and callbacks, which replace entries in place after a
     * download; the constructor stores the caller's list reference itself.
     */
    final List<TemplateStyles> styleList;
    private final DisplayImageOptions displayOptions;
    /**
     * May be null; every caller checks it before use.
     */
    final OnTemplateSelectedListener listener;
    final Context context;
    private ImageLoader imageLoader;

    public TemplateGridAdapter(Context context, List<TemplateStyles> items,
                               OnTemplateSelectedListener listener) {
        styleList = items;
        this.listener = listener;
        this.context = context;
        // Stable ids come from getItemId below, which hashes each item's toString.
        setHasStableIds(true);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder config = new DisplayImageOptions.Builder();
        config.showImageOnLoading(R.drawable.ic_loader);
        config.showImageOnFail(R.drawable.ic_loader);
        config.postProcessor(new BitmapProcessor() {
            @Override
            public Bitmap process(Bitmap bitmap) {
                // Scales and center-crops each decoded image to 240 by 240 before it is displayed.
                return ThumbnailUtils.extractThumbnail(bitmap, 240, 240);
            }
        });
        config.cacheInMemory(true)
        ;
        displayOptions = config.build();
    }

    @Override
    public StyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StyleViewHolder vh = new StyleViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_grid_item, parent, false));
        return vh;
    }

    @Override
    public void onBindViewHolder(final StyleViewHolder holder, final int position) {
        // Keeping holders out of recycling means the image callbacks below, which run later, still
        // style the cell they were started for.
        holder.setIsRecyclable(false);
        holder.styles = styleList.get(position);
        holder.downloadProgress.setProgress(holder.styles.getProgress());
        holder.downloadProgress.setMax(100);
        // Gives the item a reference to this cell's progress bar.
        holder.styles.setProgressBar(holder.downloadProgress);
        // Clears any old text until bindTextStyle fills it in once the thumbnail loads.
        holder.contentView.setText("");
        if (holder.styles.getDownloadStatus() == TemplateStyles.DownloadStatus.DOWNLOADING) {
            holder.startDownloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.VISIBLE);
            holder.downloadProgressContainer.setVisibility(View.VISIBLE);
        } else {
            // Downloaded, queued or complete items show no download controls; any other state,
            // such as a fresh item, shows the bar, its container and the start icon.
            if (holder.styles.isDownloaded()
                    || holder.styles.getDownloadStatus() == TemplateStyles.DownloadStatus.QUEUED
                    || holder.styles.getDownloadStatus() == TemplateStyles.DownloadStatus.COMPLETE) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadProgressContainer.setVisibility(View.GONE);
                holder.startDownloadIcon.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgressContainer.setVisibility(View.VISIBLE);
                holder.startDownloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // The listeners capture this bind's position, so they act on the list index the cell had
        // when it was bound.
        holder.startDownloadIcon.setOnClickListener(new DownloadClickListener(this, holder, position));

        // Bundled thumbnails are loaded from drawables, others from their URI
        int id = context.getResources().getIdentifier(holder.styles.getThumbnailResName(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so the thumbnail URL is used
        // instead.
        if (id == 0) {
            imageLoader.displayImage(holder.styles.getThumbnailUrl(),
                    holder.thumbnail, displayOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            bindTextStyle(holder);
                        }
                    });
        } else {
            imageLoader.displayImage("drawable://" + id,
                    holder.thumbnail, displayOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            bindTextStyle(holder);
                        }
                    });
        }
        holder.rootView.setOnClickListener(new SelectClickListener(this, holder, position));
    }

    /**
     * Applies the template's text, typeface, color with scaled alpha and a black shadow to the
     * cell's TextView; it is called only from the two image-loading callbacks.
     */
    private void bindTextStyle(StyleViewHolder holder) {
        holder.contentView.setText(holder.styles.getText());
        TextPaint textPaint =  holder.contentView.getPaint();
        textPaint.setTypeface(FontLoader.getTypeface(context, holder.styles.getFont()));
        int textColor = holder.styles.getTextColor();
        // Alpha runs from 0 to 1 and is scaled to 0..255, so 0.5 gives 127.
        holder.contentView.setTextColor(Color.argb((int) (255 * holder.styles.getAlpha()),
                Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        textPaint.setShadowLayer(
                holder.styles.getShadowRadius(),
                holder.styles.getShadowDx(),
                holder.styles.getShadowDy(),
                Color.BLACK);
        // postInvalidate requests a redraw so the paint changes made directly above become
        // visible; it may be called from any thread.
        holder.contentView.postInvalidate();
    }

    @Override
    public int getItemCount() {
        return styleList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of the item's toString, so it stays the same for as long as that
        // string does.
        return styleList.get(position).toString().hashCode();
    }

    /**
     * Non-static so that the constructor can read the adapter's context for the accent color.
     */
    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public ImageView thumbnail;
        public TextView contentView;
        public TemplateStyles styles;
        public ProgressBar downloadProgress;
        public ImageView startDownloadIcon;
        public LinearLayout downloadProgressContainer;

        public StyleViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            contentView = (TextView) view.findViewById(R.id.textview_content);
            downloadProgress = (ProgressBar) view.findViewById(R.id.downloadProgressBar);
            startDownloadIcon = (ImageView) view.findViewById(R.id.imgStartDownloading);
            downloadProgressContainer = (LinearLayout) view.findViewById(R.id.downloadProgressBarContainer);
            // SRC_IN tints the progress drawable with the accent color while keeping its shape.
            downloadProgress.getProgressDrawable().setColorFilter(
                    context.getResources().getColor(R.color.colorAccent),
                    android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }
}
