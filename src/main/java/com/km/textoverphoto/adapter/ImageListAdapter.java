/*
 * Shows a list of photos by loading each photo's URL into a row image through the shared Universal
 * Image Loader instance. A loading drawable stands in until the bitmap arrives, and the image then
 * fades in. Each row is inflated from the given layout once, and its ImageView lookup is kept in a
 * ViewHolder stored in the view's tag, so recycled rows skip findViewById.
 */
package com.km.textoverphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.km.textoverphoto.R;
import com.km.textoverphoto.unsplash.model.UnsplashPhoto;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ImageListAdapter extends ArrayAdapter<UnsplashPhoto> {
    private ArrayList<UnsplashPhoto> images = new ArrayList<>();
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused for every row. It shows the loading drawable both
     * while loading and when the URL is empty, and it caches downloads on disk.
     */
    private DisplayImageOptions displayOptions;
    private int layoutId;
    private Context context;

    /**
     * The resource id is the whole row layout, not a text view, and it must contain a view with id
     * image. The context must be an Activity, because getView casts it to inflate rows.
     */
    public ImageListAdapter(Context context, int textViewResourceId, ArrayList<UnsplashPhoto> images) {
        super(context, textViewResourceId, images);
        this.layoutId = textViewResourceId;
        this.context = context;
        this.images = images;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.ic_loading);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.ic_loading);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptions = displayOptionsBuilder.build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            view = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The row reads from the list passed to the constructor, which is also the list given to
        // the ArrayAdapter superclass.
        final UnsplashPhoto image = (UnsplashPhoto) images.get(position);
        imageLoader.displayImage(image.getUrl(), holder.imageView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The view here is the ImageView the loader filled, so the fade-in plays on every
                // completed load, cached ones included.
                view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
        return view;
    }

    /**
     * Holds the row's ImageView so a recycled row reuses it without a second findViewById.
     */
    static class ViewHolder {
        ImageView imageView;
    }
}
