package com.km.textoverphoto;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.km.alphabetpip.AlphabetPIPActivity;
import com.km.fotogrids.GridCollageStickerActivity;
import com.km.animatetextutil.WelcomeActivity;
import com.km.textoverphoto.features.tab.TabActivity;
import com.km.postertemplates.AllTemplatesActivity;
import com.km.textoverphoto.memecreator.MemeCreatorActivity;
import com.km.textoverphoto.memegenerator.MemeArtSelectionScreen;
import com.km.textoverphoto.memegenerator.MemeGeneratorScreen;
import com.km.textoverphoto.utility.CopyUriToFileTask;
import com.km.textoverphoto.mixer.freecollage.StickerActivityFreeCollage;
import com.km.peopletext.AlphabetsSelectorActivity;
import com.km.textoverphoto.utility.PreferenceHelper;
import com.rennero.svgrendererlibrary.StickerRepoActivity;

import java.io.File;

import app.rating.RatingDialog;

/**
 * The home screen: one entry for each feature screen that nothing else starts. It counts the
 * launches that SplashScreen reads, and offers the rating prompt on even counts.
 */
public class MainActivity extends AppCompatActivity {
    /** This launch's number, sent with purchase reports. */
    public static int launchCount;
    private static final int REQUEST_TAB_IMAGE = 2031;
    private static final int REQUEST_MEME_TEMPLATE = 801;
    private static final int REQUEST_MEME_PHOTO = 802;
    private static final int REQUEST_ALPHABET_PHOTO = 1901;
    private static final int REQUEST_GRID_PHOTOS = 1801;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // RatingDialog keeps the launch count (the same preference SplashScreen reads) and shows
        // itself when the new count asks for it.
        RatingDialog.init(this, 0);
        launchCount = PreferenceHelper.getLaunchCount(this);
        addEntry(R.string.vector_stickers, StickerRepoActivity.class);
        addEntry(R.string.animated_text, WelcomeActivity.class);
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
        addEntry(R.string.meme_from_template, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, MemeArtSelectionScreen.class), REQUEST_MEME_TEMPLATE);
            }
        });
        addEntry(R.string.meme_from_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_MEME_PHOTO);
            }
        });
        addEntry(R.string.alphabet_pip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALPHABET_PHOTO);
            }
        });
        addEntry(R.string.free_collage, StickerActivityFreeCollage.class);
        addEntry(R.string.grid_collage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                startActivityForResult(pick, REQUEST_GRID_PHOTOS);
            }
        });
        addEntry(R.string.people_text, AlphabetsSelectorActivity.class);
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
        } else if (requestCode == REQUEST_MEME_TEMPLATE && resultCode == RESULT_OK && data != null) {
            // The picked template and its base URL are captioned in the meme generator.
            startActivity(new Intent(this, MemeGeneratorScreen.class).putExtras(data));
        } else if (requestCode == REQUEST_MEME_PHOTO && resultCode == RESULT_OK && data != null) {
            // The picked photo is copied to a file, which the meme creator opens.
            new CopyUriToFileTask(this, data.getData(), new CopyUriToFileTask.ResultCallback() {
                @Override
                public void onResult(Uri uri, File file, boolean result) {
                    if (result) {
                        startActivity(new Intent(MainActivity.this, MemeCreatorActivity.class).putExtra("imageUrl", file.getAbsolutePath()));
                    }
                }
            }).execute();
        } else if (requestCode == REQUEST_ALPHABET_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The alphabet screen reads a file path, so the picked photo is copied to a file first.
            new CopyUriToFileTask(this, data.getData(), new CopyUriToFileTask.ResultCallback() {
                @Override
                public void onResult(Uri uri, File file, boolean result) {
                    if (result) {
                        startActivity(new Intent(MainActivity.this, AlphabetPIPActivity.class)
                                .putExtra("path", file.getAbsolutePath()).putExtra("word", "LOVE"));
                    }
                }
            }).execute();
        }
        if (requestCode == REQUEST_GRID_PHOTOS && resultCode == RESULT_OK && data != null) {
            openGridCollage(data);
        }
    }

    /** The grid screen reads the photos from ClipData only; a single pick comes as data. */
    private void openGridCollage(Intent data) {
        ClipData photos = data.getClipData();
        if (photos == null && data.getData() != null) {
            photos = ClipData.newRawUri(null, data.getData());
        }
        if (photos != null) {
            Intent grid = new Intent(this, GridCollageStickerActivity.class);
            grid.setClipData(photos);
            grid.putExtra("index", -1);
            grid.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(grid);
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
