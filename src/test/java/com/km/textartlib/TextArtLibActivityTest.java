/*
 * Exercises TextArtLibActivity, which edits the static selectedTextView that is set before start,
 * or creates one if it is null. open() switches AsyncTask to inline execution and starts the
 * editor in edit mode with tick-mark and texture drawables, then drains the looper. On Done the
 * editor returns the path of a PNG in the "textimgurl" extra. The tests check text editing, the
 * colour used by curved text, and the refusal of blank text.
 */
package com.km.textartlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.km.textoverphoto.R;

import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The text-art editor as the collage screens open it for a text sticker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtLibActivityTest {

    private TextArtLibActivity open() {
        // Must come before buildActivity, because the editor starts its background work during
        // setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextArtLibActivity.class)
                .putExtra(TextArtExtras.EXTRA_EDIT_MODE, true)
                .putExtra(TextArtExtras.EXTRA_TICK_MARK, R.drawable.text_art_lib_ic_tickmark)
                .putExtra(TextArtExtras.EXTRA_TEXTURE, R.drawable.candy1);
        TextArtLibActivity activity = Robolectric.buildActivity(TextArtLibActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void editsTheSelectedTextAndReturnsItsPicture() throws IOException {
        TextArtLibTextArtView textView = new TextArtLibTextArtView(RuntimeEnvironment.getApplication());
        textView.setText("Hi");
        // selectedTextView is a static field shared across tests, so each test sets it before
        // opening.
        TextArtLibActivity.selectedTextView = textView;
        TextArtLibActivity activity = open();

        // On start, the editor opens the text entry screen for a result and passes the current
        // text as "content".
        Intent entry = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Hi", entry.getStringExtra("content"));
        // Stands in for the entry screen returning "Edited".
        shadowOf(activity).receiveResult(entry, Activity.RESULT_OK, new Intent().putExtra("content", "Edited"));
        activity.onClickDone(null);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("textimgurl");
        // The returned path must decode as an image, so a file was actually written.
        try (FileInputStream png = new FileInputStream(path)) {
            assertNotNull(BitmapFactory.decodeStream(png));
        }
        // The same view instance is kept and is changed in place.
        assertEquals(textView, TextArtLibActivity.selectedTextView);
        assertEquals("Edited", textView.getText().toString());
    }

    @Test
    public void curvedTextIsDrawnInTheColourChosenLast() throws IOException {
        TextArtLibTextArtView textView = new TextArtLibTextArtView(RuntimeEnvironment.getApplication());
        textView.setText("Curve");
        TextArtLibActivity.selectedTextView = textView;
        TextArtLibActivity activity = open();
        // Magenta, then a curve of 90, then green. No pixel may be magenta, so curving must not
        // bring back the earlier colour.
        activity.onTextColorChanged(Color.MAGENTA);
        activity.onCurvingAngleChanged(90);
        activity.onTextColorChanged(Color.GREEN);
        activity.onClickDone(null);

        Bitmap png = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("textimgurl"));
        boolean green = false;
        // Exact pixel equality is used. Anti-aliased edges will not match, but at least one fully
        // green pixel must exist.
        for (int x = 0; x < png.getWidth(); x++) {
            for (int y = 0; y < png.getHeight(); y++) {
                int pixel = png.getPixel(x, y);
                assertNotEquals(Color.MAGENTA, pixel);
                green |= pixel == Color.GREEN;
            }
        }
        assertTrue(green);
    }

    /**
     * Without a selected text the editor starts a new one; a text that draws nothing is not saved.
     */
    @Test
    public void blankTextIsNotReturned() {
        // With no selected text, the editor creates a new view holding the R.string.text_dummy
        // text.
        TextArtLibActivity.selectedTextView = null;
        TextArtLibActivity activity = open();
        assertEquals(activity.getString(R.string.text_dummy), TextArtLibActivity.selectedTextView.getText().toString());

        // A single space draws nothing visible, so Done shows the toast and the editor stays open.
        TextArtLibActivity.selectedTextView.setText(" ");
        activity.onClickDone(null);

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.please_write_something), ShadowToast.getTextOfLatestToast());
    }
}
