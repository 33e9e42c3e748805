/*
 * Covers the meme-template picker and generator against a StandInServer that setUp makes the base
 * URL. A served template picked in MemeArtSelectionScreen goes through the home screen to
 * MemeGeneratorScreen and is saved and shared; a gallery photo is returned once copied; a failing
 * category feed closes the picker. The public static helpers are shared with MemeCreatorTest:
 * await pumps the main looper while polling, and galleryImage with galleryUri captures what is
 * inserted into MediaStore images. hasColour and near compare pixels loosely, tapEntry clicks a
 * home entry, and forgetFileProviderRoots clears FileProvider's cached roots.
 */
package com.km.textoverphoto.memegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.km.alphabetpip.ShareActivity;
import com.km.memecreator.utils.Template;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** A meme from a served template, from the home screen to the saved file; a feed that fails. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeTemplateTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.startHttps();
        // Set before any activity is built, so the category, template and image URLs all point at
        // this server.
        ServerSettings.setBaseUrl(app, server.url());
        forgetFileProviderRoots();
    }

    /**
     * FileProvider keeps the folders of the first test that used it in the JVM; each test has its
     * own, so they are forgotten before a test copies a picked photo.
     */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, reachable only through reflection;
        // clearing its map makes the next use build its roots again.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until done holds (it is asked once a round), or 60 s pass. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // 3000 rounds of 20 ms of looper time plus a 20 ms sleep give the 60 s; the sleep lets
        // work on other threads progress in real time while the looper clock advances.
        for (int i = 0; i < 3000; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            // idleFor advances the paused main looper's clock by 20 ms and runs every task that
            // has become due, including delayed posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // On timeout the caller gets false, and its assertTrue then fails.
        return false;
    }

    /** Keeps what BitmapSaver writes to the gallery next from this activity. */
    public static ByteArrayOutputStream galleryImage(Activity activity) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // Fixes the id of the next insert at 1 so that its URI equals galleryUri(); otherwise the
        // registered stream would not match the row the save creates.
        resolver.setNextDatabaseIdForInserts(1);
        // Everything the app writes to that URI goes into image, which the tests decode
        // afterwards.
        resolver.registerOutputStream(galleryUri(), image);
        return image;
    }

    public static android.net.Uri galleryUri() {
        // The primary external volume's images collection with id 1, the id that galleryImage
        // makes the next insert receive.
        return ContentUris.withAppendedId(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1);
    }

    /** Whether some pixel of the rows from..to has about the colour (a JPEG changes it slightly). */
    public static boolean hasColour(Bitmap bitmap, int colour, int from, int to) {
        // Row from is included and row to is excluded; every column of each row is scanned, and
        // the scan stops at the first close match.
        for (int y = from; y < to; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (near(bitmap.getPixel(x, y), colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean near(int pixel, int colour) {
        // Each of red, green and blue must differ by less than 12, and alpha is ignored; for
        // example 0xFFF5FFFF is near white (10 off in red), while 0xFFF0FFFF is not (15 off).
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 12 && Math.abs(Color.green(pixel) - Color.green(colour)) < 12
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 12;
    }

    /** Taps the home screen's entry with the given label. */
    public static void tapEntry(MainActivity home, int labelId) {
        LinearLayout entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Each child is cast to Button and compared by its text; every matching child is
            // clicked, not only the first.
            if (home.getString(labelId).equals(((Button) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void servedTemplateIsCaptionedSavedAndShared() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapEntry(home, R.string.meme_from_template);
        Intent pick = shadowOf(home).getNextStartedActivity();
        MemeArtSelectionScreen picker = Robolectric.buildActivity(MemeArtSelectionScreen.class, pick).setup().get();

        // One tab per served category; the first one's templates fill a grid.
        assertTrue(await(() -> {
            RecyclerView grid = picker.findViewById(R.id.recycler_view);
            // A view holder at position 1 means at least two templates are bound, so the first
            // category's grid has loaded.
            return grid != null && grid.findViewHolderForAdapterPosition(1) != null;
        }));
        TabLayout tabs = picker.findViewById(R.id.category_tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Classic", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = picker.findViewById(R.id.recycler_view);
        // Taps the first template, blue.png, which returns it and finishes the picker at once, as
        // the next assertion expects.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertTrue(picker.isFinishing());
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("blue.png", ((Template) picked.getSerializableExtra("template")).getTemplateImagePath());
        // The generator is given this server's /meme/images/ folder as the base the template path
        // is joined to.
        assertEquals(server.url() + "/meme/images/", picked.getStringExtra("baseUrl"));

        // The home screen hands the template to the generator.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(MemeGeneratorScreen.class.getName(), edit.getComponent().getClassName());
        MemeGeneratorScreen generator = Robolectric.buildActivity(MemeGeneratorScreen.class, edit).setup().get();
        // Waits until the latest dialog has closed before any text is typed.
        assertTrue(await(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) generator.findViewById(R.id.edittext_top_text)).setText("TOP");
        ((EditText) generator.findViewById(R.id.edittext_bottom_text)).setText("BOTTOM");
        // Registered before the menu tap so that the save's insert is captured.
        ByteArrayOutputStream saved = galleryImage(generator);
        shadowOf(generator).clickMenuItem(R.id.action_save);

        Intent[] share = {null};
        assertTrue(await(() -> (share[0] = shadowOf(generator).getNextStartedActivity()) != null));
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        // The share intent carries the gallery row's URI, id 1, as fixed by galleryImage.
        assertEquals(galleryUri(), share[0].getData());
        Bitmap meme = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        // The template fills the saved image, with the white captions at its top and bottom only.
        assertEquals(4 * meme.getHeight(), 3 * meme.getWidth(), meme.getWidth());
        // The centre is compared with the template's colour because no caption is drawn there.
        assertTrue(near(meme.getPixel(meme.getWidth() / 2, meme.getHeight() / 2), 0xFF4A90D9));
        assertTrue(hasColour(meme, Color.WHITE, 0, meme.getHeight() / 4));
        // The middle third has no white pixel, so the captions stay out of it, while the top and
        // bottom quarters each have one.
        assertFalse(hasColour(meme, Color.WHITE, meme.getHeight() / 3, meme.getHeight() * 2 / 3));
        assertTrue(hasColour(meme, Color.WHITE, meme.getHeight() * 3 / 4, meme.getHeight()));
    }

    @Test
    public void galleryPhotoIsReturnedOnceCopied() throws Exception {
        MemeArtSelectionScreen picker = Robolectric.buildActivity(MemeArtSelectionScreen.class).setup().get();
        File photo = new File(picker.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the pick straight to onActivityResult with request code 265, skipping the
        // gallery intent.
        picker.onActivityResult(265, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The screen closes only when the copy is done, with the copy as the template.
        assertFalse(picker.isFinishing());
        assertTrue(await(picker::isFinishing));
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(new File(((Template) picked.getSerializableExtra("template")).getTemplateImagePath()).length() > 0);
        // A copied photo comes back with an empty baseUrl, whereas a served template gets the
        // server's image folder.
        assertEquals("", picked.getStringExtra("baseUrl"));
    }

    @Test
    public void feedAnsweringWithAnErrorClosesThePickerWithAMessage() throws Exception {
        // Every request for the category feed now gets a 500, so the picker never receives any
        // categories.
        server.handle("/meme/categories.json", exchange -> StandInServer.send(exchange, 500, "text/plain", "server error"));
        MemeArtSelectionScreen picker = Robolectric.buildActivity(MemeArtSelectionScreen.class).setup().get();

        assertTrue(await(picker::isFinishing));
        assertEquals(app.getString(R.string.please_check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // When the feed fails, the grid is never inflated.
        assertNull(picker.findViewById(R.id.recycler_view));
    }
}
