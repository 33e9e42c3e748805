/*
 * Drives the animated-text flow end to end under Robolectric, from the home screen through
 * WelcomeActivity's template grid into AnimationActivity. Each test reaches the same template
 * through openTemplate, which taps the fifth entry the server lists and checks that its text is
 * "Neon Nights". The tests then check that the preview text sits near the middle of its view, that
 * GIF export opens GifShareActivity with a real GIF file and a matching send intent, that edited
 * text returns from TextEditActivity, and that video export writes one MP4 file. Setup and
 * teardown bracket every test: a new HTTPS StandInServer is started, its URL becomes the app's
 * base URL, and it is stopped afterwards.
 */
package com.km.animatetextutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.km.animatetextutil.jsonunit.TemplateStyles;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lib.common.storage.paths.StoragePaths;
import standin.StandInServer;

/**
 * Native graphics mode makes bitmaps and canvases hold real pixels, which the centring scan and
 * the GIF encoder both read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationActivityTest {

    private StandInServer server;

    /** Background tasks run inline; the stand-in server serves the template list, as at the start. */
    @Before
    public void setUp() throws Exception {
        // AsyncTask work now runs on the calling thread, so downloads and exports finish before
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = StandInServer.startHttps();
        // This must run before any activity loads the template list, or the list would be
        // requested from the default base URL.
        ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
    }

    /** FileProvider keeps each run's folders in a static cache: drop them for the next test. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field, so get(null) reads it without an instance, and
        // setAccessible is needed before that read.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Stopped after the cache is cleared; if the field lookup throws, this line is not
        // reached.
        server.stop();
    }

    /** Opens the home screen's animated-text entry and taps the served template, which downloads. */
    private AnimationActivity openTemplate() {
        // setup() takes the activity through create, start and resume, so its entry buttons exist.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Every child is cast to Button, so any other view type in layout_entries would throw
            // here.
            if (home.getString(R.string.animated_text).equals(((Button) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // Robolectric only records the started intent, so the next screen is built by hand from
        // it.
        Intent welcomeIntent = shadowOf(home).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        // Idling runs the posted main-thread work, including delivery of the downloaded template
        // list into the grid.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = welcome.findViewById(R.id.list);
        grid.scrollToPosition(4);
        // Scrolling alone binds no views, so a forced layout pass is needed before position 4 has
        // a view holder to click.
        grid.layout(0, 0, grid.getWidth(), grid.getHeight());
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        // The chosen template arrives as a Serializable TemplateStyles extra under TEMPLATE_KEY.
        assertEquals("Neon Nights", ((TemplateStyles) intent.getSerializableExtra(AnimationActivity.TEMPLATE_KEY)).getText());
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
        // Lets work that AnimationActivity posts during setup finish before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void exportedGifOpensInShareScreen() throws Exception {
        AnimationActivity activity = openTemplate();
        // The preview, drawn into the window's canvas, has its text about its own middle
        View preview = ((ViewGroup) activity.findViewById(R.id.animation_container)).getChildAt(0);
        // The root view is drawn rather than the preview alone, so the check sees what the window
        // shows.
        View root = preview.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        // Window coordinates of the preview's corner, used below to offset each scan pixel into
        // the full-window shot.
        preview.getLocationInWindow(at);
        int top = -1, bottom = -1;
        for (int y = 0; y < preview.getHeight(); y++) {
            for (int x = 0; x < preview.getWidth(); x++) {
                // A green channel above 128 counts as text; top keeps the first such row and
                // bottom the last.
                if (Color.green(shot.getPixel(at[0] + x, at[1] + y)) > 128) {
                    top = top < 0 ? y : top;
                    bottom = y;
                }
            }
        }
        // top + bottom is twice the text's middle row, so it is compared with the full height.
        // Example: height 400, text rows 150 to 250, sum 400, gap 0, within the bound of 100. top
        // >= 0 fails when no text pixel was found.
        assertTrue(top + " " + bottom, top >= 0 && Math.abs(top + bottom - preview.getHeight()) < preview.getHeight() / 4);

        activity.findViewById(R.id.btn_export).performClick();
        // Inline tasks plus this idle let the export finish and start the share screen before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifShareActivity.class.getName(), share.getComponent().getClassName());
        // The GIF is found by joining the URI's last path segment to StoragePaths' folderPath.
        File gif = new File(StoragePaths.getInstance(activity).folderPath, share.getData().getLastPathSegment());
        // GIF files begin with the six ASCII bytes "GIF89a", so this checks that a real GIF was
        // written.
        assertEquals("GIF89a", new String(java.nio.file.Files.readAllBytes(gif.toPath()), 0, 6, StandardCharsets.US_ASCII));

        GifShareActivity shareScreen = Robolectric.buildActivity(GifShareActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.imgView_share).performClick();
        Intent send = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/gif", send.getType());
        // The send intent shares the same URI the share screen was opened with.
        assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void editedTextComesBackFromTextEditScreen() {
        AnimationActivity activity = openTemplate();
        // editText starts TextEditActivity with the current text under the "content" extra.
        activity.editText();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Neon Nights", edit.getStringExtra("content"));

        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, edit).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.edittext_content)).setText("Hello there");
        editor.onClickDone(null);
        // Feeds the editor's result code and intent back to AnimationActivity as the result of the
        // edit request.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        activity.editText();
        // A second editText call proves the returned text replaced the template text.
        assertEquals("Hello there", shadowOf(activity).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void videoExportWritesMp4() throws Exception {
        AnimationActivity activity = openTemplate();
        activity.findViewById(R.id.btn_export_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one .mp4 in the folder is required, so any leftover video there would fail the
        // test.
        File[] videos = new File(StoragePaths.getInstance(activity).folderPath).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        byte[] head = java.nio.file.Files.readAllBytes(videos[0].toPath());
        // An MP4 file starts with a box whose 4-byte size is followed by its type, "ftyp".
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
    }
}
