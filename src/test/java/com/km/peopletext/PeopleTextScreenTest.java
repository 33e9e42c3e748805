/*
 * Robolectric tests of the people-text screen. Native graphics mode gives bitmaps real pixels to
 * read. open() starts PeopleTextScreen with a word and waits until the StickerView canvas has its
 * bitmap. The tests then add text through the add-text activities, draw strokes with synthetic
 * touch events, undo and redo, erase, change the background colour, reach the paywall, and save
 * for sharing. Results are checked by sampling pixels from getTextureBitmap, usually at the centre
 * column 20 px above the bottom edge, where stroke() draws.
 */
package com.km.peopletext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.km.alphabetpip.ShareActivity;
import com.km.inapppurchase.InAppPurchaseOptionScreen;
import com.km.textartlib.AddTextActivityLandscape;
import com.km.textartlib.InputTextActivity;
import com.km.textartlib.customviews.TextArtSticker;
import com.km.textoverphoto.R;

import lib.common.colorpicker.dialog.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.function.BooleanSupplier;

/** The people-text picture built from the chosen letters, drawn on and saved. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTextScreenTest {

    /**
     * Polls for up to 30 seconds. Each pass idles the main looper so posted results land, then
     * tests the condition and fails with "timed out" once the deadline has passed. It sleeps 5 ms
     * between passes so work on other threads can progress.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // dispatchTouchEvent handles the event synchronously, so the event can go back to the pool
        // right after.
        event.recycle();
    }

    static PeopleTextScreen open(String word) throws InterruptedException {
        // The word travels under the "name" extra, the same key AlphabetsSelectorActivity sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PeopleTextScreen.class).putExtra("name", word);
        PeopleTextScreen screen = Robolectric.buildActivity(PeopleTextScreen.class, intent).setup().get();
        StickerView canvas = screen.findViewById(R.id.drawView);
        // open() returns only once the canvas bitmap exists, so callers can read its size and
        // pixels at once.
        await(() -> canvas.getBitmap() != null);
        return screen;
    }

    /** Opens the brush picker from the draw button and picks the named style with Done. */
    static void pickBrush(PeopleTextScreen screen, String style) {
        screen.findViewById(R.id.tv_drawonimage).performClick();
        // The picker is added as the first child of colorRelative, and its buttons are found by
        // their visible text.
        ViewGroup panel = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.colorRelative)).getChildAt(0);
        click(panel, style);
        click(panel, "Done");
    }

    /**
     * Depth-first search for the first TextView whose text equals text; its click result ends the
     * search. It returns false when nothing matches, and pickBrush ignores that, so a renamed
     * label turns the pick into a silent no-op.
     */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * A down at x0, one move at the midpoint and an up at x1, all on row y, draw a horizontal line
     * through the column the tests sample.
     */
    static void stroke(View canvas, float x0, float y, float x1) {
        touch(canvas, MotionEvent.ACTION_DOWN, x0, y);
        touch(canvas, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y);
        touch(canvas, MotionEvent.ACTION_UP, x1, y);
    }

    @Test
    public void lettersBecomeThePictureAStrokeIsDrawnAndSaved() throws Exception {
        PeopleTextScreen screen = open("LOVE");
        StickerView canvas = screen.findViewById(R.id.drawView);
        // Four letter cells, fitted to the canvas width.
        assertEquals(4f, canvas.getBitmap().getWidth() / (float) canvas.getBitmap().getHeight(), 0.05f);

        // Text: the add-text screen gets the canvas, and Done hands the text back as a sticker.
        screen.findViewById(R.id.tv_addtext).performClick();
        // The add-text button passes the canvas through the static
        // AddTextActivityLandscape.backgroundBitmap, which is checked here.
        Intent addText = shadowOf(screen).getNextStartedActivity();
        assertNotNull(AddTextActivityLandscape.backgroundBitmap);
        AddTextActivityLandscape editor = Robolectric.buildActivity(AddTextActivityLandscape.class, addText).setup().get();
        // The editor starts InputTextActivity for a result at once. The test builds that activity
        // from its intent, types and taps done, then hands the result back with receiveResult, as
        // the framework would.
        Intent entry = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity input = Robolectric.buildActivity(InputTextActivity.class, entry).setup().get();
        ((EditText) input.findViewById(R.id.edittext_content)).setText("Hello");
        input.findViewById(R.id.txt_done).performClick();
        shadowOf(editor).receiveResult(entry, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        editor.onClickDone(null);
        // The returned text becomes the canvas's first image, a TextArtSticker.
        assertEquals("Hello", ((TextArtSticker) canvas.getImages().get(0)).getText());

        pickBrush(screen, "Solid");
        // Done in the picker removes the panel, leaving colorRelative empty.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.colorRelative)).getChildCount());
        // The stroke runs 20 px above the bottom edge from x=20 to width-20. On a 400 px canvas
        // that is 20 to 380, so the sample at x=200 lies on it. Solid paints exactly the stored
        // brush colour.
        float y = canvas.getHeight() - 20;
        stroke(canvas, 20, y, canvas.getWidth() - 20);
        assertEquals(BrushPreferences.getBrushColor(screen), canvas.getTextureBitmap().getPixel(canvas.getWidth() / 2, (int) y));

        // Clearing the intent queue drops the add-text launch, so the next intent read is the
        // share.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.tv_save).performClick();
        // Saving finishes asynchronously, so the test waits until some activity has been started.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The picture is saved to the gallery (MediaStore on this API level) and shared by its Uri.
        try (InputStream saved = screen.getContentResolver().openInputStream(share.getData())) {
            assertEquals(canvas.getWidth(), BitmapFactory.decodeStream(saved).getWidth());
        }
    }

    /** Undo takes the last stroke off the picture and redo puts it back, until a new stroke is drawn. */
    @Test
    public void undoAndRedoOfStrokes() throws Exception {
        PeopleTextScreen screen = open("AB");
        StickerView canvas = screen.findViewById(R.id.drawView);
        pickBrush(screen, "Marker");
        int x = canvas.getWidth() / 2, y = canvas.getHeight() - 20;
        // The colour at the sample point before any stroke.
        int before = canvas.getTextureBitmap().getPixel(x, y);
        stroke(canvas, 20, y, canvas.getWidth() - 20);
        int drawn = canvas.getTextureBitmap().getPixel(x, y);
        assertNotEquals(before, drawn);

        // One undo restores the exact pre-stroke pixel.
        screen.findViewById(R.id.imageViewUndoClick).performClick();
        assertEquals(before, canvas.getTextureBitmap().getPixel(x, y));
        // A second undo with an empty history must leave the redo entry intact, since the
        // following redo still brings the stroke back.
        screen.findViewById(R.id.imageViewUndoClick).performClick();
        screen.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(drawn, canvas.getTextureBitmap().getPixel(x, y));

        // A stroke drawn after an undo ends the redo history: redo brings the undone stroke back no more.
        screen.findViewById(R.id.imageViewUndoClick).performClick();
        // The new stroke lies 40 px higher, off the sampled row, so the sample shows only whether
        // the undone stroke returns.
        stroke(canvas, 20, y - 40, canvas.getWidth() - 20);
        screen.findViewById(R.id.imageViewRedoClick).performClick();
        // The pixel is still the pre-stroke colour, so the redo did nothing.
        assertEquals(before, canvas.getTextureBitmap().getPixel(x, y));
    }

    /** The style picked in the brush picker draws the next stroke: the eraser clears the canvas. */
    @Test
    public void pickedStyleDrawsTheNextStroke() throws Exception {
        PeopleTextScreen screen = open("AB");
        StickerView canvas = screen.findViewById(R.id.drawView);
        pickBrush(screen, "Eraser");
        int y = canvas.getHeight() - 20;
        // The canvas starts white at the sample point.
        assertEquals(Color.WHITE, canvas.getTextureBitmap().getPixel(canvas.getWidth() / 2, y));
        stroke(canvas, 20, y, canvas.getWidth() - 20);
        // The eraser clears to alpha 0 rather than painting white.
        assertEquals(Color.TRANSPARENT, canvas.getTextureBitmap().getPixel(canvas.getWidth() / 2, y));
        // A point 40 px above the stroke stays white, so the eraser acts only along the stroke
        // path.
        assertEquals(Color.WHITE, canvas.getTextureBitmap().getPixel(canvas.getWidth() / 2, y - 40));
    }

    /** Stickers sit behind the purchase: unpaid, the sticker button opens the paywall. */
    @Test
    public void stickersOpenThePaywallWhenUnpaid() throws Exception {
        PeopleTextScreen screen = open("HI");
        screen.findViewById(R.id.tv_addStickers).performClick();
        // The paywall is started for a result, so getNextStartedActivityForResult finds it.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(InAppPurchaseOptionScreen.class.getName(), next.getComponent().getClassName());
    }

    /** The background colour picked in the colour dialog fills the canvas around the letters. */
    @Test
    public void backgroundColourFillsTheCanvas() throws Exception {
        PeopleTextScreen screen = open("HI");
        StickerView canvas = screen.findViewById(R.id.drawView);
        screen.findViewById(R.id.tv_bgcolors).performClick();
        // The colour button shows a ColorPickerDialog. Idling lets it finish showing before input.
        ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // onColorChanged is called directly, as the picker's callback would be, with a null view.
        // The positive button then confirms the colour.
        dialog.onColorChanged(null, Color.BLUE, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pixel (2,2) is in the top-left corner, away from the letters, so it shows the background
        // fill.
        assertEquals(Color.BLUE, canvas.getTextureBitmap().getPixel(2, 2));
    }
}
