/*
 * Robolectric tests of the letter-sticker screen with native graphics, so that drawn pixels can be
 * read back. Each test opens the screen on a solid red photo and drives it with clicks, dialog
 * input and synthetic single-pointer touches. The main looper is idled after each step, so posted
 * work has run before the assertions. The setup runs AsyncTasks at once and clears FileProvider's
 * cache between tests.
 */
package com.km.alphabetpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.km.alphabetpip.view.StickerView;
import com.km.alphabetpip.view.TextSticker;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.util.ColorPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lib.common.storage.paths.StoragePaths;

/** A word cut from a photo as letter-shaped stickers, rearranged and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AlphabetPIPActivityTest {
    /**
     * The Robolectric application, shared by the photo files, the content resolver and the storage
     * paths.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() throws Exception {
        // With AsyncTask work run on the calling thread, background loading and saving finish
        // before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps the folders of the first test that used it; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is reached by reflection and cleared through the
        // map it holds.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * An 80 x 60 PNG of one colour, written out as the photo file and served as the content of a
     * picked image.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Opens the screen with the photo's path and the word as extras. setup runs create, start and
     * resume, and the idle lets the letters be built.
     */
    private AlphabetPIPActivity open(String word) throws Exception {
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(png(Color.RED));
        }
        Intent intent = new Intent(context, AlphabetPIPActivity.class).putExtra("path", photo.getPath()).putExtra("word", word);
        AlphabetPIPActivity screen = Robolectric.buildActivity(AlphabetPIPActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static List<TextSticker> letters(AlphabetPIPActivity screen) {
        List<TextSticker> letters = new ArrayList<>();
        // Every image on the sticker view is expected to be a letter; any other kind fails the
        // cast.
        for (Object o : ((StickerView) screen.findViewById(R.id.filmstrip_view)).getImages()) {
            letters.add((TextSticker) o);
        }
        return letters;
    }

    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (x, y), with the same down time and event time; the event is recycled
        // after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Follows the app end to end. The main screen's entry starts an image pick, and the picked
     * content becomes the screen's photo with the default word. The save then writes a JPEG and
     * opens the share screen.
     */
    @Test
    public void aPickedPhotoBecomesTheWordsLettersAndIsSaved() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            if (entry.getText().toString().equals(home.getString(R.string.alphabet_pip))) entry.performClick();
        }
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media.example/photos/red.png");
        byte[] photo = png(Color.RED);
        // The resolver serves the PNG bytes for the picked Uri, as a gallery app would.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(photo));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(home).getNextStartedActivity();
        // The word defaults to LOVE, which gives the four letters checked below.
        assertEquals("LOVE", start.getStringExtra("word"));

        AlphabetPIPActivity screen = Robolectric.buildActivity(AlphabetPIPActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<TextSticker> letters = letters(screen);
        assertEquals(4, letters.size());
        // The photo shows through the letter's outline and not around it.
        Bitmap canvas = ((StickerView) screen.findViewById(R.id.filmstrip_view)).getTextureBitmap();
        // A point 20% in from the left, at half height, is expected to fall inside the first
        // letter's glyph.
        RectF l = letters.get(0).getFrame();
        assertEquals(Color.RED, canvas.getPixel((int) (l.left + l.width() * 0.2f), (int) l.centerY()));

        Uri saved = Uri.parse("content://media/external_primary/images/media/1");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Whatever the save writes to this media Uri lands in the byte buffer, which must decode
        // as an image.
        shadowOf(context.getContentResolver()).registerOutputStream(saved, jpeg);
        shadowOf(screen).clickMenuItem(R.id.action_save);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved, share.getData());
        assertNotNull(BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size()));

        // Leaving after the save empties the temporary folder, not the saved pictures.
        File earlier = new File(StoragePaths.getInstance(context).savePath, "earlier.jpg");
        // A file in the saved folder that the screen did not make; it must survive the cleanup.
        assertTrue(earlier.createNewFile());
        screen.onBackPressed();
        assertTrue(earlier.exists());
    }

    /**
     * Eight letters need a 3 x 3 grid. 362 is not a multiple of three, so the cells must round to
     * whole pixels without passing the view's right edge.
     */
    @Test
    @Config(qualifiers = "w362dp-h640dp")
    public void aRetypedWordFillsASquareGridOfWholeCells() throws Exception {
        AlphabetPIPActivity screen = open("LOVE");
        screen.findViewById(R.id.imageView_addText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtAddAlphabet)).setText("alphabet");
        dialog.findViewById(R.id.btnYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<TextSticker> letters = letters(screen);
        assertEquals(8, letters.size());
        int width = screen.findViewById(R.id.filmstrip_view).getWidth();
        // Eight letters take a 3 x 3 grid; each row holds three whole cells of the view.
        for (int i = 0; i < letters.size(); i++) {
            RectF frame = letters.get(i).getFrame();
            // width / 3 is integer division; a 362 px view, for example, gives 120 px cells and
            // leaves 2 px unused at the right.
            assertEquals(width / 3, frame.width(), 0.01);
            assertEquals((i % 3) * (width / 3), frame.left, 0.01);
            assertTrue(frame.right <= width);
        }
        // The fourth letter opens the second row directly below the first, with no gap.
        assertEquals(letters.get(0).getFrame().bottom, letters.get(3).getFrame().top, 0.01);
    }

    /**
     * Tapping a letter selects it and shows the filter panel. Dropping it on another letter swaps
     * their bitmaps, while both frames stay where they were.
     */
    @Test
    public void aFilteredLetterDroppedOnAnotherSwapsPhotosAndFramesNeverOverlap() throws Exception {
        AlphabetPIPActivity screen = open("LOVE");
        StickerView view = screen.findViewById(R.id.filmstrip_view);
        TextSticker first = letters(screen).get(0), second = letters(screen).get(1);
        RectF from = new RectF(first.getFrame()), to = new RectF(second.getFrame());

        touch(view, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        touch(view, MotionEvent.ACTION_UP, from.centerX(), from.centerY());
        // A down and an up at one point count as a tap, which selects the letter.
        assertTrue(screen.findViewById(R.id.view_filter).isShown());
        ViewGroup strip = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.scrlView)).getChildAt(0);
        // The third filter in the strip; its result has equal red and green at the centre, unlike
        // the red photo.
        strip.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap gray = first.getBitmap();
        int pixel = gray.getPixel(gray.getWidth() / 2, gray.getHeight() / 2);
        assertEquals(Color.red(pixel), Color.green(pixel));

        touch(view, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        touch(view, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        touch(view, MotionEvent.ACTION_UP, to.centerX(), to.centerY());
        // After the drop, the second letter holds the filtered bitmap object itself, and the first
        // takes back the red photo. The first frame returns to where it started.
        assertSame(gray, second.getBitmap());
        assertEquals(Color.RED, first.getBitmap().getPixel(1, 1));
        assertEquals(from, first.getFrame());

        // The dragged letter stays selected: its right handle moves in, but not over its neighbour.
        touch(view, MotionEvent.ACTION_DOWN, from.right, from.centerY());
        touch(view, MotionEvent.ACTION_MOVE, from.right - 20, from.centerY());
        touch(view, MotionEvent.ACTION_UP, from.right - 20, from.centerY());
        assertEquals(from.right - 20, first.getFrame().right, 0.01);
        touch(view, MotionEvent.ACTION_DOWN, from.right - 20, from.centerY());
        // Pushing the handle 20 px past the old edge would overlap the neighbour, so the edge
        // stays put even mid-gesture, before any up event.
        touch(view, MotionEvent.ACTION_MOVE, from.right + 20, from.centerY());
        assertEquals(from.right - 20, first.getFrame().right, 0.01);
    }

    @Test
    public void aDrawnStrokeIsUndoneAndRedone() throws Exception {
        // Saved before opening, so the screen picks up blue as its brush colour.
        ColorPreferences.saveColor(context, Color.BLUE);
        AlphabetPIPActivity screen = open("LOVE");
        StickerView view = screen.findViewById(R.id.filmstrip_view);
        // Freehand mode makes touches draw a stroke instead of moving letters.
        screen.findViewById(R.id.imageViewDrawFreehand).performClick();
        touch(view, MotionEvent.ACTION_DOWN, 20, 100);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_UP, 150, 100);
        // The stroke runs along y = 100 from x 20 to x 150, so (80, 100) lies on it.
        assertTrue(isBlue(view.getTextureBitmap().getPixel(80, 100)));

        // Undo clears the stroke from the texture and redo draws it again; both are checked at the
        // same pixel.
        screen.findViewById(R.id.imageViewUndoClick).performClick();
        assertFalse(isBlue(view.getTextureBitmap().getPixel(80, 100)));
        screen.findViewById(R.id.imageViewRedoClick).performClick();
        assertTrue(isBlue(view.getTextureBitmap().getPixel(80, 100)));
    }

    /**
     * The background photo is pure red, so a pixel where blue exceeds red is taken as part of the
     * stroke.
     */
    private static boolean isBlue(int pixel) {
        return Color.blue(pixel) > Color.red(pixel);
    }
}
