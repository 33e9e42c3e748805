/*
 * Drives EasyTextOverPhotoActivity with the extras built by editorIntent(). editorWithText() waits
 * for the photo to load, adds a typed text through AddTextActivity and feeds the result back,
 * which leaves one sticker. The tests move and save that sticker and share the result, scale and
 * turn a sticker with two fingers, open the licence page, refuse to save without text, and close
 * on a missing photo. Screens supplies the test photos, single touches and waiting.
 */
package com.km.textoverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import com.km.alphabetpip.ShareActivity;
import com.km.textoverphoto.features.flickr.PhotoLicenseActivity;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.view.EasyTextOverPhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

/** The text-over-photo editor as ImageSelectionActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    static Intent editorIntent(File photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyTextOverPhotoActivity.class);
        // "url" carries a file path, not a URI.
        intent.putExtra("url", photo.getPath());
        intent.putExtra("iscut", false);
        intent.putExtra("iscollage", false);
        intent.putExtra("title", "Text on Photos");
        return intent;
    }

    /** Opens the editor, adds a typed text through AddTextActivity, and returns the editor. */
    static EasyTextOverPhotoActivity editorWithText(Intent intent) throws Exception {
        final EasyTextOverPhotoActivity editor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, intent).setup().get();
        final EasyTextOverPhotoView view = editor.findViewById(R.id.sticker);
        // The photo loads asynchronously, so the text is added only after the view holds a bitmap.
        Screens.await(() -> view.getBitmap() != null);

        editor.findViewById(R.id.imageview_add_text).performClick();
        Intent addText = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(AddTextActivity.class.getName(), addText.getComponent().getClassName());
        AddTextActivity typing = startAddText(addText);
        ((EditText) typing.findViewById(R.id.edittext_content)).setText("Hello");
        // Clicks the child of the colour row whose view id is 3.
        typing.findViewById(R.id.linearLayout_color).findViewById(3).performClick();
        typing.findViewById(R.id.button_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(typing).getResultCode());
        Intent text = shadowOf(typing).getResultIntent();
        // Done writes the text image to a file and returns its path in "textimgurl".
        assertTrue(new File(text.getStringExtra("textimgurl")).exists());

        // Feeding that result back to the editor adds the text as its first and only sticker.
        shadowOf(editor).receiveResult(addText, Activity.RESULT_OK, text);
        assertEquals(1, view.getImages().size());
        return editor;
    }

    /**
     * Robolectric's Spinner reports a selection at once with no row view (a device does it after
     * layout, with the row), so the font listener is attached again only after onResume.
     */
    static AddTextActivity startAddText(Intent intent) {
        // Only create and start run here, so the font listener can be detached before the later
        // lifecycle steps.
        ActivityController<AddTextActivity> controller = Robolectric.buildActivity(AddTextActivity.class, intent).create().start();
        Spinner fonts = controller.get().findViewById(R.id.dropdown_font_list);
        AdapterView.OnItemSelectedListener listener = fonts.getOnItemSelectedListener();
        // While detached, the selection that Robolectric reports at once, without a row view,
        // reaches no listener.
        fonts.setOnItemSelectedListener(null);
        controller.postCreate(null).resume().visible();
        fonts.setOnItemSelectedListener(listener);
        // After re-attaching, pending main-looper work runs so the screen is settled before
        // typing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addTextMoveItSaveAndShare() throws Exception {
        File photo = Screens.photo(RuntimeEnvironment.getApplication(), "beach.png", Color.BLUE);
        EasyTextOverPhotoActivity editor = editorWithText(editorIntent(photo));
        EasyTextOverPhotoView view = editor.findViewById(R.id.sticker);
        TextArtSticker sticker = (TextArtSticker) view.getImages().get(0);
        // The baseline count of text pixels, compared later with the saved image.
        int textPixels = textPixels(view.getTextureBitmap());

        float x = sticker.getCenterX(), y = sticker.getCenterY();
        // A down at the sticker's centre selects it. A move of (20, 90) followed by an up should
        // shift the centre by the same amount, within 1 px.
        Screens.touch(view, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(sticker.isSelected());
        Screens.touch(view, MotionEvent.ACTION_MOVE, x + 20, y + 90);
        Screens.touch(view, MotionEvent.ACTION_UP, x + 20, y + 90);
        assertEquals(x + 20, sticker.getCenterX(), 1);
        assertEquals(y + 90, sticker.getCenterY(), 1);

        // Clears earlier starts, so the next started activity is the one that saving opens.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.button_save).performClick();
        // Saving finishes asynchronously, so the test waits for the share screen to be started.
        Screens.await(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        // The moved text is whole in the saved image, and a touch where it now shows selects it.
        try (InputStream in = editor.getContentResolver().openInputStream(share.getData())) {
            // The saved image may differ by at most a fifth of the baseline count. For 1000
            // pixels, anything from 800 to 1200 passes.
            assertEquals(textPixels, textPixels(BitmapFactory.decodeStream(in)), textPixels / 5);
        }
        // A touch at the new position selects the sticker again, so its hit area moved with it.
        Screens.touch(view, MotionEvent.ACTION_DOWN, x + 20, y + 90);
        assertTrue(sticker.isSelected());

        ShareActivity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        shareScreen.onClickShare(null);
        Intent chooser = shadowOf(shareScreen).getNextStartedActivity();
        // The chooser wraps an ACTION_SEND whose EXTRA_STREAM must be the saved image's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(share.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Counts the pixels that differ clearly from the blue photo. */
    private static int textPixels(Bitmap image) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getPixel(x, y);
                // A pixel counts as text when red + green + (255 − blue) > 96. Pure blue (0, 0,
                // 255) scores 0 and white scores 765, so only clear departures from the blue photo
                // count.
                count += Color.red(p) + Color.green(p) + 255 - Color.blue(p) > 96 ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Builds one event from x,y pairs. Pointer i gets id i and coordinates xy[2i], xy[2i+1]. An
     * odd trailing value is ignored.
     */
    private static MotionEvent pointers(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        // Times, meta and button state, device, edge flags, source and flags are 0, and both
        // precisions are 1.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersScaleAndTurnTheText() throws Exception {
        File photo = Screens.photo(RuntimeEnvironment.getApplication(), "street.png", Color.DKGRAY);
        Activity host = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, editorIntent(photo)).setup().get();
        EasyTextOverPhotoView view = host.findViewById(R.id.sticker);
        // The sticker is added directly rather than through AddTextActivity. Bounds of 100–140 by
        // 150–170 put its centre at (120, 160).
        TextArtSticker sticker = new TextArtSticker(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), host.getResources());
        view.addItem(sticker);
        view.updateLastItemBounds(host, new android.graphics.RectF(100, 150, 140, 170));
        float x = sticker.getCenterX(), y = sticker.getCenterY();

        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_DOWN, x - 10, y));
        // The second finger goes down with pointer index 1 encoded in the action bits, 20 px from
        // the first.
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 10, y, x + 10, y));
        // The finger gap grows from 20 to 40 around the same midpoint, so the scale doubles.
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, x - 20, y, x + 20, y));
        assertEquals(2, sticker.getScaleX(), 0.01);
        // The fingers turn from horizontal to vertical, still 40 apart around the same midpoint.
        // The rotation becomes π/2 while the centre stays put.
        view.dispatchTouchEvent(pointers(MotionEvent.ACTION_MOVE, x, y - 20, x, y + 20));
        assertEquals(Math.PI / 2, sticker.getRotation(), 0.01);
        assertEquals(x, sticker.getCenterX(), 0.5);
        assertEquals(y, sticker.getCenterY(), 0.5);
    }

    @Test
    public void licenceIconOpensTheLicencePage() throws Exception {
        File photo = Screens.photo(RuntimeEnvironment.getApplication(), "quote.png", Color.GREEN);
        // The "licence" extra is the URL the licence page must load.
        Intent intent = editorIntent(photo).putExtra("licence", "https://images.example/licence");
        EasyTextOverPhotoActivity editor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, intent).setup().get();
        editor.findViewById(R.id.imgShowLicence).performClick();
        Intent licence = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoLicenseActivity.class.getName(), licence.getComponent().getClassName());

        PhotoLicenseActivity page = Robolectric.buildActivity(PhotoLicenseActivity.class, licence).setup().get();
        assertEquals("https://images.example/licence", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview_license)).getLastLoadedUrl());
        page.onClickClose(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void savingWithoutTextAsksForText() throws Exception {
        File photo = Screens.photo(RuntimeEnvironment.getApplication(), "plain.png", Color.GRAY);
        EasyTextOverPhotoActivity editor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, editorIntent(photo)).setup().get();
        // With no sticker, saving only shows the toast and starts no activity.
        editor.findViewById(R.id.button_save).performClick();
        assertEquals(editor.getString(R.string.msg_pls_add_sticker), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void unreadablePhotoClosesTheEditor() throws Exception {
        // The path does not exist. The editor must finish on its own and show the unable-to-load
        // toast.
        EasyTextOverPhotoActivity editor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class,
                editorIntent(new File("/no/such/photo.jpg"))).setup().get();
        Screens.await(editor::isFinishing);
        assertEquals(editor.getString(R.string.unable_to_load_photo), ShadowToast.getTextOfLatestToast());
    }
}
