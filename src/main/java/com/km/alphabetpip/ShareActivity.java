package com.km.alphabetpip;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.km.textoverphoto.R;

import java.io.File;
import java.io.InputStream;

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
        Bitmap image = path != null ? BitmapFactory.decodeFile(path) : null;
        if (image == null && imageUri != null) {
            try (InputStream in = getContentResolver().openInputStream(imageUri)) {
                image = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // The image can't be read back; it is still shared by its Uri.
            }
        }
        ((ImageView) findViewById(R.id.imageview_share)).setImageBitmap(image);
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
