/*
 * Shows the image whose Uri arrives as the intent data at its full size, and lets the user confirm
 * it from the toolbar. The save menu item finishes with RESULT_OK and no data, while the
 * navigation icon goes back without setting a result.
 */
package com.km.postertemplates;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.km.textoverphoto.R;
import com.km.textoverphoto.binding.PreviewBinding;

public class PreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PreviewBinding binding = PreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.toolbarPreview.setOnMenuItemClickListener(PreviewActivity.this::onMenuItemSelected);
        binding.toolbarPreview.setNavigationOnClickListener(PreviewActivity.this::onNavigationClick);

        Uri data = this.getIntent().getData();
        // Both Glide caches are skipped, so each opening reads the Uri afresh. SIZE_ORIGINAL
        // decodes the image at its own pixel size, not the view's size.
        Glide.with(this)
                .load(data).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                binding.loadProgress.setVisibility(View.GONE);
                // Returning false from both callbacks lets Glide still carry out its own success
                // or failure handling on the image view. The progress indicator is hidden either
                // way.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                binding.loadProgress.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(binding.imageView);

    }

    private boolean onMenuItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Any other item also returns true, so it counts as handled without doing anything.
        if (id == R.id.action_save) {
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }
}
