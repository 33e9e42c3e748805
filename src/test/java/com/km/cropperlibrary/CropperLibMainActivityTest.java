/*
 * Tests CropperLibMainActivity on a solid red 300x200 PNG passed as a file URI, with AsyncTasks
 * run inline. One test picks the 1:1 ratio and expects a 200x200 crop and a finished activity with
 * RESULT_OK. The other passes ratio and oval extras, rotates the photo, and checks the crop's
 * size, its transparent corner and its red middle. Both read the result from the static
 * CropFragment.lastCroppedBitmap, which is cleared after each test.
 */
package com.km.cropperlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics gives real pixels, which the alpha and colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropperLibMainActivityTest {

    @Before
    public void runTasksInline() {
        // The crop task then runs on the calling thread, so its bitmap is ready once the looper
        // idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        // The static field would otherwise carry one test's crop into the next.
        CropFragment.lastCroppedBitmap = null;
    }

    /** Starts the cropper as WelcomeActivity does, on a 300x200 photo. */
    private ActivityController<CropperLibMainActivity> startCropper(Intent extras) throws Exception {
        // Written under the app's cache directory, and overwritten by each test.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so every pixel stays exactly Color.RED for the later checks.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropperLibMainActivity.class)
                .putExtras(extras).setData(Uri.fromFile(photo));
        // A drawable resource id is passed under the "icon for back button" key.
        intent.putExtra("icon for back button", com.km.textoverphoto.R.drawable.ic_back);
        ActivityController<CropperLibMainActivity> controller = Robolectric.buildActivity(CropperLibMainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void cropAtOneByOneGivesSquareAndReturnsOk() throws Exception {
        CropperLibMainActivity activity = startCropper(new Intent()).get();
        activity.findViewById(R.id.textview_onebyone).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap crop = CropFragment.lastCroppedBitmap;
        // 200 is the shorter side of the 300x200 photo, the largest square that fits.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The done button sets the result and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ratioExtraFixesRatioAndOvalExtraCutsCorners() throws Exception {
        Intent extras = new Intent().putExtra("extra_cropper_ratio", "16:9").putExtra("extra_cropper_oval", true);
        CropperLibMainActivity activity = startCropper(extras).get();
        activity.findViewById(R.id.imgView_rotate).performClick();
        activity.findViewById(R.id.btn_done).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // rotated to 200x300, the widest 16:9 window is 200x112
        Bitmap crop = CropFragment.lastCroppedBitmap;
        assertEquals(200, crop.getWidth());
        // 200 * 9 / 16 = 112.5, so the delta of 1 accepts a height of 112 or 113.
        assertEquals(113, crop.getHeight(), 1);
        // The oval extra leaves the corner pixel fully transparent.
        assertEquals(0, Color.alpha(crop.getPixel(0, 0)));
        // (100, 56) is about the middle of a 200x113 crop, inside the oval, so it keeps the
        // photo's red.
        assertEquals(Color.RED, crop.getPixel(100, 56));
    }
}
