package com.km.textoverphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.km.textoverphoto.features.tab.TabActivity;
import com.km.postertemplates.AllTemplatesActivity;
import com.km.textoverphoto.utility.PreferenceHelper;
import com.rennero.svgrendererlibrary.StickerRepoActivity;

import app.rating.RatingDialog;

/**
 * The home screen: one entry for each feature screen that nothing else starts. It counts the
 * launches that SplashScreen reads, and offers the rating prompt on even counts.
 */
public class MainActivity extends AppCompatActivity {
    /** This launch's number, sent with purchase reports. */
    public static int launchCount;
    private static final int REQUEST_TAB_IMAGE = 2031;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // RatingDialog keeps the launch count (the same preference SplashScreen reads) and shows
        // itself when the new count asks for it.
        RatingDialog.init(this, 0);
        launchCount = PreferenceHelper.getLaunchCount(this);
        addEntry(R.string.vector_stickers, StickerRepoActivity.class);
        addEntry(R.string.text_on_photos, ImageSelectionActivity.class);
        addEntry(R.string.text_on_background, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTabActivity(false, R.string.text_on_background);
            }
        });
        addEntry(R.string.gallery_albums, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTabActivity(true, R.string.gallery_albums);
            }
        });
        addEntry(R.string.label_poster_templates, AllTemplatesActivity.class);
    }

    /** Quote backgrounds or gallery albums; the picked image opens the editor (onActivityResult). */
    private void openTabActivity(boolean onlyGallery, int titleId) {
        Intent intent = new Intent(this, TabActivity.class);
        intent.putExtra("onlyGallery", onlyGallery);
        intent.putExtra("msg", getString(titleId));
        startActivityForResult(intent, REQUEST_TAB_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAB_IMAGE && resultCode == RESULT_OK && data != null) {
            // TabActivity returns url, licence, isFPQuotes, isEmojiQuotes and quoteUrl, which the
            // editor reads as they are.
            startActivity(new Intent(this, EasyTextOverPhotoActivity.class).putExtras(data));
        }
    }

    /** Adds a button to the home screen that runs the given action. */
    private void addEntry(int labelId, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(labelId);
        button.setOnClickListener(listener);
        ((LinearLayout) findViewById(R.id.layout_entries)).addView(button);
    }

    /** Adds a button to the home screen that opens the given screen. */
    private void addEntry(int labelId, final Class<?> screen) {
        addEntry(labelId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}
