/*
 * Shows one square ImageView per drawable resource id in the list, each displaying the id at its
 * position. setImageIds only replaces the list; the grid shows the new ids once
 * notifyDataSetChanged is called.
 */
package app.common.gallery.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Grid of texture thumbnails, one per drawable id.
 */
public class ShaderImageAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Integer> imageIds;

    public ShaderImageAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    public void setImageIds(ArrayList<Integer> imageIds) {
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public Object getItem(int position) {
        return imageIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view from the grid keeps its size and scale type and only gets a new image; a
        // new view is built only when convertView is null.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // Converts 72 dp to pixels, so density 2.0 gives 144 px squares.
            int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setImageResource(imageIds.get(position));
        return imageView;
    }
}
