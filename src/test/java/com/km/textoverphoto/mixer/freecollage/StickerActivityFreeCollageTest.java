/*
 * Tests StickerActivityFreeCollage opened with a plain intent. Photos arrive from a GET_CONTENT
 * pick, either several as ClipData or one as data, and the content resolver serves each from a PNG
 * made in the test. One test saves a two-photo collage and reads the shared image back. The other
 * sends a tapped photo through EffectsActivity, meets the purchase screen before stickers, then
 * adds a sticker from a StandInServer and drags it twice. AsyncTasks run inline, and the main
 * looper is idled after each step that posts work.
 */
package com.km.textoverphoto.mixer.freecollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.alphabetpip.ShareActivity;
import com.km.inapppurchase.BillingHelper;
import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.textoverphoto.R;
import com.km.textoverphoto.mixer.EffectsActivity;
import com.km.textoverphoto.mixer.freecollage.core.CollageImage;
import com.km.textoverphoto.utility.TextArtSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import standin.StandInServer;

/** The free collage, as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class StickerActivityFreeCollageTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTask work runs on the calling thread, so loading and saving finish within the call
        // that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A gallery that answers GET_CONTENT for images.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // The type is a fixed, valid MIME pattern; should the checked exception still occur,
            // it becomes a test failure.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
    }

    /** A photo the gallery serves at a content:// address. */
    private Uri photo(int id, int color) {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Encoded once; the supplier hands out a new stream over the same bytes on each open, so
        // the photo can be read more than once.
        byte[] bytes = png.toByteArray();
        Uri uri = Uri.parse("content://media/external/images/media/" + id);
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    private StickerActivityFreeCollage openCollage() {
        StickerActivityFreeCollage collage = Robolectric.buildActivity(StickerActivityFreeCollage.class,
                new Intent(app, StickerActivityFreeCollage.class)).setup().get();
        // Runs the work the activity posted during setup before a test taps anything.
        shadowOf(Looper.getMainLooper()).idle();
        return collage;
    }

    /** Taps Photos and answers the gallery's pick with the given result. */
    private void pick(StickerActivityFreeCollage collage, Intent result) {
        collage.findViewById(R.id.imageViewOpenImage).performClick();
        Intent request = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The result is matched to the pick request, as the system would deliver it.
        shadowOf(collage).receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the activity has started another one, or 10 s pass. */
    private static void waitUntilStarted(Activity activity) throws InterruptedException {
        // Unlike await, it returns quietly after 10 s, and the caller's getNextStartedActivity
        // then returns null.
        long end = System.currentTimeMillis() + 10000;
        // peekNextStartedActivity leaves the intent in place for the caller's
        // getNextStartedActivity.
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void twoPhotosMakeACollageThatIsSavedAndShared() throws Exception {
        StickerActivityFreeCollage collage = openCollage();
        Intent result = new Intent();
        // Two URIs in ClipData make a multi-photo pick, and the view must end up holding both.
        ClipData clip = ClipData.newRawUri("photos", photo(1, Color.RED));
        clip.addItem(new ClipData.Item(photo(2, Color.BLUE)));
        result.setClipData(clip);
        pick(collage, result);

        StickerViewFreeCollage view = collage.findViewById(R.id.sticker);
        assertEquals(2, view.getImages().size());

        collage.findViewById(R.id.imageViewSave).performClick();
        waitUntilStarted(collage);
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        try (InputStream in = app.getContentResolver().openInputStream(share.getData())) {
            Bitmap saved = BitmapFactory.decodeStream(in);
            // The saved picture is read back through the share URI, and it is as wide as the
            // collage view.
            assertEquals(view.getWidth(), saved.getWidth());
        }
        assertTrue(view.isSaved());
    }

    /**
     * A single pick arrives as data; tapping the photo offers the filter, whose result replaces
     * the photo; stickers stay behind the purchase gate.
     */
    @Test
    public void tappedPhotoGoesThroughTheEffectsScreen() throws Exception {
        StickerActivityFreeCollage collage = openCollage();
        pick(collage, new Intent().setData(photo(3, Color.GREEN)));
        StickerViewFreeCollage view = collage.findViewById(R.id.sticker);
        CollageImage image = (CollageImage) view.getImages().get(0);

        long now = SystemClock.uptimeMillis();
        // Down and up at the photo's centre, 50 ms apart, make a tap that opens the dialog with
        // the filter option.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, image.getCenterX(), image.getCenterY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, image.getCenterX(), image.getCenterY(), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imageViewFilterPhoto).performClick();
        Intent effects = shadowOf(collage).getNextStartedActivity();
        assertEquals(EffectsActivity.class.getName(), effects.getComponent().getClassName());
        assertEquals("content://media/external/images/media/3", effects.getStringExtra("inputpath"));

        // The effects screen writes its result to the save path it was given.
        File saved = new File(effects.getStringExtra("savepath"));
        Bitmap grey = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        // The test writes the effects output itself: a gray 60 by 40 JPEG at the save path the
        // collage chose.
        try (FileOutputStream out = new FileOutputStream(saved)) {
            grey.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // On-screen width before the swap: the photo's 60 pixels times its scale.
        float width = image.getScaleX() * 60;
        shadowOf(collage).receiveResult(effects, Activity.RESULT_OK, new Intent());
        // An empty result intent is enough, because the collage takes the new image from its own
        // save path.
        assertEquals(saved.getAbsolutePath(), image.getImagePath());
        // The replacement, also 60 pixels wide, keeps the on-screen width within half a pixel.
        assertEquals(width, image.getScaleX() * 60, 0.5f);

        collage.findViewById(R.id.imageViewSticker).performClick();
        Intent gate = shadowOf(collage).getNextStartedActivity();
        // Without a purchase, the sticker tap opens the purchase screen.
        assertEquals(InAppPurchaseOptionScreen.class.getName(), gate.getComponent().getClassName());

        // Paid, a served sticker is moved and then taken up again where it now shows.
        BillingHelper.setPurchased(app, true);
        collage.findViewById(R.id.imageViewSticker).performClick();
        Intent pack = shadowOf(collage).getNextStartedActivity();
        // The sticker URL is fetched while the looper idles, so the server is stopped only after
        // that idle.
        StandInServer server = StandInServer.startHttp();
        shadowOf(collage).receiveResult(pack, Activity.RESULT_OK, new Intent().putExtra("url", server.url() + "/textover/images/smile.png"));
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // The newly added sticker is the last entry in the view's image list.
        TextArtSticker sticker = (TextArtSticker) view.getImages().get(view.getImages().size() - 1);
        drag(view, sticker.getCenterX(), sticker.getCenterY(), 90);
        float y = sticker.getCenterY();
        // The second drag starts at the sticker's moved centre, and its 10-pixel move shows the
        // sticker is taken up where it now shows.
        drag(view, sticker.getCenterX(), y, 10);
        assertEquals(y + 10, sticker.getCenterY(), 1);
    }

    /**
     * Sends a down at x,y, one move to y + dy and an up there, all at the same x.
     */
    private static void drag(StickerViewFreeCollage view, float x, float y, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
