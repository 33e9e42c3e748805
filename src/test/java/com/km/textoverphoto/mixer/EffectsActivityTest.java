package com.km.textoverphoto.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** An effect applied to a photo and saved where the caller asked. */
@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    private File input;
    private File output;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks then run their background work on the calling thread, so the image is loaded
        // and saved before performClick returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        input = new File(dir, "photo.png");
        output = new File(dir, "effect.jpeg");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 60, 40));
        try (FileOutputStream out = new FileOutputStream(input)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the screen as the free collage does, taps the effects (by position), then Done. */
    private EffectsActivity applyAndSave(String inputPath, int... effects) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsActivity.class)
                .putExtra("inputpath", inputPath).putExtra("savepath", output.getAbsolutePath());
        EffectsActivity activity = Robolectric.buildActivity(EffectsActivity.class, intent).setup().get();
        for (int effect : effects) {
            // Effect buttons are found by the id 1000 plus their position, so effect 1 is id 1001.
            activity.findViewById(1000 + effect).performClick();
        }
        // Runs what the taps posted to the main looper before Done saves.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.km.textoverphoto.R.id.imageButtonActivityEffectsDone).performClick();
        return activity;
    }

    @Test
    public void greyEffectIsSavedToTheSavePath() {
        EffectsActivity activity = applyAndSave(input.getAbsolutePath(), 1);
        assertTrue(activity.isFinishing());
        // RESULT_OK together with the output file shows that Done saved to the savepath it was
        // given.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(output.getAbsolutePath());
        assertEquals(40, saved.getWidth());
        // 20,15 is the centre of the 40 by 30 image.
        int pixel = saved.getPixel(20, 15);
        // Grey: the three channels are (about) equal.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 6);
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 6);
    }

    /** The collage hands on picked photos as content:// strings; effects replace each other. */
    @Test
    public void contentUriInputAndEffectsDoNotStack() {
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Each read of the content URI opens a new stream on setUp's PNG; the checked IOException
        // is wrapped because the supplier cannot throw it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(input);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        // Red is tapped first and green last; only the last one should show in the output.
        applyAndSave(uri.toString(), 4, 3); // red, then green
        int pixel = BitmapFactory.decodeFile(output.getAbsolutePath()).getPixel(20, 15);
        // Red near 200 and green near 140 from the original 200,60,40 are the values the test
        // expects from green alone on the original pixel.
        assertTrue(Math.abs(Color.red(pixel) - 200) < 6);
        assertTrue(Math.abs(Color.green(pixel) - 140) < 6);
    }
}
