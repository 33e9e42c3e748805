package com.km.animatetextutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;

import lib.common.storage.paths.StoragePaths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationActivityTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** FileProvider keeps each run's folders in a static cache: drop them for the next test. */
    @After
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Opens the home screen's animated-text entry and taps the first template of the grid. */
    private AnimationActivity openTemplate() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (home.getString(R.string.animated_text).equals(((Button) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent welcomeIntent = shadowOf(home).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = welcome.findViewById(R.id.list);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        assertEquals("Hello", ((TemplateStyles) intent.getSerializableExtra(AnimationActivity.TEMPLATE_KEY)).getText());
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void exportedGifOpensInShareScreen() throws Exception {
        AnimationActivity activity = openTemplate();
        activity.findViewById(R.id.btn_export).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifShareActivity.class.getName(), share.getComponent().getClassName());
        File gif = new File(StoragePaths.getInstance(activity).folderPath, share.getData().getLastPathSegment());
        assertEquals("GIF89a", new String(java.nio.file.Files.readAllBytes(gif.toPath()), 0, 6, StandardCharsets.US_ASCII));
    }

    @Test
    public void editedTextComesBackFromTextEditScreen() {
        AnimationActivity activity = openTemplate();
        activity.editText();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Hello", edit.getStringExtra("content"));

        TextEditActivity editor = Robolectric.buildActivity(TextEditActivity.class, edit).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.edittext_content)).setText("Hello there");
        editor.onClickDone(null);
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        activity.editText();
        assertEquals("Hello there", shadowOf(activity).getNextStartedActivity().getStringExtra("content"));
    }

    @Test
    public void videoExportWritesMp4() throws Exception {
        AnimationActivity activity = openTemplate();
        activity.findViewById(R.id.btn_export_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File[] videos = new File(StoragePaths.getInstance(activity).folderPath).listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, videos.length);
        byte[] head = java.nio.file.Files.readAllBytes(videos[0].toPath());
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
    }
}
