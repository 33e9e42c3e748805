/*
 * Reads every image row from the external MediaStore once, in the constructor and on the calling
 * thread, and groups the file paths by bucket name. It then shows those groups as a clickable list
 * that turns into a grid of thumbnails. The album map is the only state the two views share.
 * Nothing in the class queries again, so photos added later appear only in a new loader.
 */
package com.km.textoverphoto.callback;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a layout with the device's photo albums, newest first. Tapping an album lists its photos;
 * tapping a photo reports its path through the callback.
 */
public class GalleryLoader {
    private final Activity activity;
    private final LinearLayout layout;
    private final ResultCallback callback;
    /**
     * Keyed by bucket display name, and LinkedHashMap keeps albums in the order their first row
     * arrived. Rows come newest first, so an album's place follows its newest photo: rows A (X), B
     * (Y), C (X) give X=[A, C] and then Y=[B].
     */
    private final Map<String, List<String>> albums = new LinkedHashMap<>();

    public GalleryLoader(Activity activity, LinearLayout layout, ResultCallback callback) {
        this.activity = activity;
        this.layout = layout;
        this.callback = callback;
        // Column order matters: index 0 is the file path and index 1 the album name, as read in
        // the loop below.
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String album = cursor.getString(1);
                if (!albums.containsKey(album)) {
                    albums.put(album, new ArrayList<String>());
                }
                albums.get(album).add(cursor.getString(0));
            }
            cursor.close();
        }
        showAlbums();
    }

    public int getAlbumCount() {
        return albums.size();
    }

    private void showAlbums() {
        layout.removeAllViews();
        for (final Map.Entry<String, List<String>> album : albums.entrySet()) {
            TextView albumView = new TextView(activity);
            albumView.setText(album.getKey() + " (" + album.getValue().size() + ")");
            albumView.setPadding(24, 24, 24, 24);
            albumView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the album list with this album's photos; only the constructor
                    // builds the album list.
                    showPhotos(album.getValue());
                }
            });
            layout.addView(albumView);
        }
    }

    private void showPhotos(List<String> paths) {
        layout.removeAllViews();
        // Each tile is a square a third of the screen width, e.g. 360 px on a 1080 px wide
        // display.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        for (final String path : paths) {
            ImageView photoView = new ImageView(activity);
            photoView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // The DATA column holds a plain file path, so the scheme is added to form the URI
            // string the image loader takes.
            ImageLoader.getInstance().displayImage("file://" + path, photoView);
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the path is reported; the second argument is always null here.
                    callback.onResult(path, null);
                }
            });
            layout.addView(photoView);
        }
    }
}
