/*
 * Robolectric test of ImageSelectionScreen. A file placed in StoragePaths.savePath appears in the
 * recent list, and tapping it returns its absolute path under "selectedImage" with RESULT_OK.
 * After two more increments of the AppPrefs image-select count, a new screen starts
 * InAppPurchaseOptionScreen for a result with request code 104.
 */
package com.km.postertemplates;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import lib.common.storage.paths.StoragePaths;

/** The editor's image picker: a recent file is handed back; past the free picks an unpaid user meets the paywall. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectionScreenTest {

    @Test
    public void recentFileIsReturnedAndTheThirdPickOpensThePaywall() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File saved = new File(StoragePaths.getInstance(context).savePath, "poster.jpg");
        // mkdirs creates the save folder in case it doesn't exist yet. An empty file is enough,
        // since the screen's result is the file's path.
        saved.getParentFile().mkdirs();
        new FileOutputStream(saved).close();

        ImageSelectionScreen screen = Robolectric.buildActivity(ImageSelectionScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = screen.findViewById(R.id.recycler_view_recent);
        // The click goes to the cover image inside the first row, not to the row itself.
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_cover_recent).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(saved.getAbsolutePath(), shadowOf(screen).getResultIntent().getStringExtra("selectedImage"));

        // The two increments raise the stored count that the screen reads.
        AppPrefs.incrementImageSelectCount(context);
        AppPrefs.incrementImageSelectCount(context);
        ImageSelectionScreen limited = Robolectric.buildActivity(ImageSelectionScreen.class).setup().get();
        // The paywall is found without any tap, so the screen checks the count while it is being
        // set up.
        ShadowActivity.IntentForResult paywall = shadowOf(limited).getNextStartedActivityForResult();
        assertEquals(InAppPurchaseOptionScreen.class.getName(), paywall.intent.getComponent().getClassName());
        // 104 is the request code the screen uses for the paywall, so the handler for its result
        // must match it.
        assertEquals(104, paywall.requestCode);
    }
}
