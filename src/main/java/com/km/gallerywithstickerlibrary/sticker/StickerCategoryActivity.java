package com.km.gallerywithstickerlibrary.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

/**
 * A grid of the stickers under assets/stickers. Tapping one returns RESULT_OK with
 * "StickerpathList", a list holding its Glide-loadable path.
 */
public class StickerCategoryActivity extends AppCompatActivity {
    private static final String FOLDER = "stickers";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so that the anonymous adapter and the click lambda can both capture it.
        final ArrayList<String> paths = new ArrayList<>();
        try {
            // If listing fails, the error is printed and the grid stays empty instead of the
            // activity failing.
            for (String name : getAssets().list(FOLDER)) {
                paths.add("file:///android_asset/" + FOLDER + "/" + name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled ImageView when the grid offers one. Each cell spans its
                // column's width and is 200 pixels high.
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(StickerCategoryActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
                Glide.with(image).load(paths.get(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> picked = new ArrayList<>();
            picked.add(paths.get(position));
            // Only the tapped path is returned, as a one-element list, and the activity closes at
            // once.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", picked));
            finish();
        });
        setContentView(grid);
    }
}
