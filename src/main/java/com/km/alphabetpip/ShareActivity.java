package com.km.alphabetpip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.km.textoverphoto.R;

import java.io.File;

/**
 * Shows a saved image and shares it. The editors start it after a save with the image's Uri as
 * data and its file path as "savedImagePath" (or "imageUrl"); either one is enough.
 */
public class ShareActivity extends AppCompatActivity {
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageUri = getIntent().getData();
        String path = getIntent().getStringExtra("savedImagePath");
        if (path == null) {
            path = getIntent().getStringExtra("imageUrl");
        }
        if (imageUri == null && path != null) {
            imageUri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", new File(path));
        }
        ImageView imageView = (ImageView) findViewById(R.id.imageview_share);
        if (path != null && new File(path).exists()) {
            imageView.setImageURI(Uri.fromFile(new File(path)));
        } else if (imageUri != null) {
            imageView.setImageURI(imageUri);
        }
    }

    public void onClickShare(View view) {
        if (imageUri == null) {
            return;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, getString(R.string.share_image)));
    }

    public void onClickHome(View view) {
        finish();
    }
}
