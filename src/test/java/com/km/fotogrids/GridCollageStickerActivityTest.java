/*
 * Exercises GridCollageStickerActivity on a 360x640dp screen, with photos made in memory and
 * served through Robolectric's ContentResolver. Photos arrive as ClipData URIs and an "index"
 * extra picks the grid. Helpers open the activity, list its ImageSticker cells and send
 * single-pointer touches to the StickerView. The tests cover the home-screen pick and save flow,
 * grid switching, filters, swapping cells by drag, corner resizing, freehand undo and redo, grid
 * scaling in CollageBuilder, texts and stickers across grid changes, a missing sticker file, and
 * reopening text art in TextArtLibActivity. Some tests also set state outside the activity,
 * through TextStateHolder.getInstance() and BillingHelper.setPurchased.
 */
package com.km.fotogrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.km.alphabetpip.ShareActivity;
import com.km.alphabetpip.filter.Filters;
import com.km.fotogrids.layout.CollageBuilder;
import com.km.fotogrids.model.GridCatalog;
import com.km.fotogrids.model.GridTemplate;
import com.km.fotogrids.view.ImageSticker;
import com.km.fotogrids.view.StickerView;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.inapppurchase.BillingHelper;
import com.km.textartlib.TextArtLibActivity;
import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.utility.TextArtSticker;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The grid collage as the home screen opens it with the picked photos. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridCollageStickerActivityTest {
    /**
     * The application context, shared by photo registration and by the intents built below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A picked photo: a content address that reads as a solid PNG. */
    private Uri photo(String name, int color) {
        // Default photos are 60x40.
        return photo(name, color, 60, 40);
    }

    private Uri photo(String name, int color, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // The PNG is encoded once and kept as bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only the match with the registered supplier matters, so the authority is never resolved.
        Uri uri = Uri.parse("content://media.example/photos/" + name);
        // The supplier makes a new stream on each open, so the same URI can be read again, for
        // example when the collage is saved.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    private static GridCollageStickerActivity open(Intent intent) {
        GridCollageStickerActivity grid = Robolectric.buildActivity(GridCollageStickerActivity.class, intent).setup().get();
        // Idling after setup lets posted photo loading finish, so cells exist before the test
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return grid;
    }

    /**
     * getImages can also hold text and sticker objects, so only ImageSticker items are kept, in
     * their list order.
     */
    private static List<ImageSticker> cells(GridCollageStickerActivity grid) {
        List<ImageSticker> cells = new ArrayList<>();
        for (Object o : ((StickerView) grid.findViewById(R.id.filmstrip_view)).getImages()) {
            if (o instanceof ImageSticker) cells.add((ImageSticker) o);
        }
        return cells;
    }

    /**
     * Red comes first and blue second, and index picks the grid. twoPhotos(-1) is only used for
     * its ClipData.
     */
    private Intent twoPhotos(int index) {
        ClipData photos = ClipData.newRawUri(null, photo("red.png", Color.RED));
        photos.addItem(new ClipData.Item(photo("blue.png", Color.BLUE)));
        Intent intent = new Intent(context, GridCollageStickerActivity.class).putExtra("index", index);
        intent.setClipData(photos);
        return intent;
    }

    private static void touch(StickerView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the last argument sets metaState to 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Goes through dispatchTouchEvent, the path a real touch takes, not straight to
        // onTouchEvent.
        view.dispatchTouchEvent(event);
        // The event goes back to the pool after dispatch.
        event.recycle();
    }

    @Test
    public void twoPickedPhotosFillAGridThatChangesAndIsSaved() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            // Clicks each entry whose label is the grid_collage string.
            if (entry.getText().toString().equals(home.getString(R.string.grid_collage))) entry.performClick();
        }
        // The picker is started for a result and must allow picking more than one item.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        Intent picked = new Intent();
        picked.setClipData(twoPhotos(-1).getClipData());
        // Delivering the picked ClipData makes the home screen start the grid activity.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, picked);
        GridCollageStickerActivity grid = open(shadowOf(home).getNextStartedActivity());

        List<ImageSticker> cells = cells(grid);
        assertEquals(2, cells.size());
        // Side by side: the first cell ends at or before the left edge of the second.
        assertTrue(cells.get(0).getBounds().right <= cells.get(1).getBounds().left);

        grid.findViewById(R.id.imageView_change_grid).performClick();
        LinearLayout thumbnails = grid.findViewById(R.id.linearLayout_grid_thumbnail);
        // One thumbnail is shown for each grid that GridCatalog lists for two images.
        assertEquals(GridCatalog.forImageCount(2).length, thumbnails.getChildCount());
        // The second thumbnail switches to a layout where the cells are stacked.
        thumbnails.getChildAt(1).performClick();
        cells = cells(grid);
        assertEquals(2, cells.size());
        // Stacked: the first cell ends at or above the top of the second.
        assertTrue(cells.get(0).getBounds().bottom <= cells.get(1).getBounds().top);

        // The save task then runs inline when done is pressed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(grid).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(grid).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        // The saved image is read back through the share URI.
        Bitmap saved = BitmapFactory.decodeStream(grid.getContentResolver().openInputStream(share.getData()));
        int side = grid.findViewById(R.id.filmstrip_view).getWidth();
        assertEquals(side, saved.getWidth());
        // The saved collage is a square whose side is the filmstrip view's width.
        assertEquals(side, saved.getHeight());
    }

    @Test
    public void aFilteredLargePhotoKeepsItsSizeInItsCell() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = twoPhotos(0);
        // Replaces the ClipData so the first photo is a 1600x1200 red image, while blue stays
        // second.
        intent.setClipData(ClipData.newRawUri(null, photo("large.png", Color.RED, 1600, 1200)));
        intent.getClipData().addItem(new ClipData.Item(photo("blue.png", Color.BLUE)));
        GridCollageStickerActivity grid = open(intent);
        ImageSticker cell = cells(grid).get(0);
        // Drawn width is the bitmap width times the scale. A filter may change the bitmap's pixel
        // size, so this product is what must hold.
        float drawnWidth = cell.getBitmap().getWidth() * cell.getScaleX();
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        // A tap on the cell selects it, so the filter applies to it.
        touch(view, MotionEvent.ACTION_DOWN, cell.getBounds().centerX(), cell.getBounds().centerY());
        touch(view, MotionEvent.ACTION_UP, cell.getBounds().centerX(), cell.getBounds().centerY());

        // The strip's children follow Filters.filterNames, so the index of "Invert" in that list
        // finds its button.
        ViewGroup strip = (ViewGroup) ((ViewGroup) grid.findViewById(R.id.scrlView)).getChildAt(0);
        strip.getChildAt(Arrays.asList(Filters.filterNames).indexOf("Invert")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Inverting red (255, 0, 0) gives (0, 255, 255), which is cyan.
        assertEquals(Color.CYAN, cell.getBitmap().getPixel(1, 1));
        // The displayed width may differ by at most one pixel after filtering.
        assertEquals(drawnWidth, cell.getBitmap().getWidth() * cell.getScaleX(), 1);
    }

    @Test
    public void aPhotoDroppedOnAnotherCellSwapsWithIt() {
        GridCollageStickerActivity grid = open(twoPhotos(0));
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        ImageSticker first = cells(grid).get(0), second = cells(grid).get(1);
        // The bounds are copied, so later changes to the cells do not move these reference
        // rectangles.
        RectF from = new RectF(first.getBounds()), to = new RectF(second.getBounds());

        touch(view, MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
        touch(view, MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
        // Releasing over the second cell's centre is what triggers the swap.
        touch(view, MotionEvent.ACTION_UP, to.centerX(), to.centerY());

        assertEquals(Color.BLUE, first.getBitmap().getPixel(1, 1));
        assertEquals(Color.RED, second.getBitmap().getPixel(1, 1));
        // The image URI moves with the bitmap.
        assertEquals("blue.png", first.getImageUri().getLastPathSegment());
        // Each cell keeps its place and covers it again with the photo it got.
        assertEquals(from, first.getBounds());
        assertEquals(from.centerX(), first.getCenterX(), 0.01);
        // The new photo still covers the whole width of the cell, within rounding.
        assertTrue(first.getBitmap().getWidth() * first.getScaleX() >= from.width() - 0.01);
    }

    @Test
    public void touchingAnotherCellAfterDraggingACornerDoesNotCrash() {
        GridCollageStickerActivity grid = open(twoPhotos(0));
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        ImageSticker first = cells(grid).get(0);
        RectF other = new RectF(cells(grid).get(1).getBounds());
        touch(view, MotionEvent.ACTION_DOWN, first.getBounds().centerX(), first.getBounds().centerY());
        // The tap selects the first cell before its corner is grabbed.
        touch(view, MotionEvent.ACTION_UP, first.getBounds().centerX(), first.getBounds().centerY());
        // The corner point is read after selection, so the drag below starts exactly on it.
        float x = first.cornerTopLeft.x, y = first.cornerTopLeft.y;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 5, y + 5);
        touch(view, MotionEvent.ACTION_UP, x + 5, y + 5);
        // Dragging the top-left corner by 5 moves the left edge by 5.
        assertEquals(x + 5, first.getBounds().left, 0.01);

        touch(view, MotionEvent.ACTION_DOWN, other.centerX(), other.centerY());
        touch(view, MotionEvent.ACTION_MOVE, other.centerX() + 5, other.centerY());
        touch(view, MotionEvent.ACTION_UP, other.centerX() + 5, other.centerY());
        // Dragging in the other cell must not throw or move the first cell's edge again.
        assertEquals(x + 5, first.getBounds().left, 0.01);
    }

    @Test
    public void undoTakesTheLastStrokeOffAndRedoPutsItBack() {
        GridCollageStickerActivity grid = open(twoPhotos(0));
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        RectF cell = cells(grid).get(1).getBounds();
        int x = (int) cell.centerX(), y = (int) cell.centerY();
        // getTextureBitmap gives the pixels of the whole collage, read at the second cell's
        // centre.
        int before = view.getTextureBitmap().getPixel(x, y);

        // Turns freehand drawing on.
        grid.findViewById(R.id.imageViewDrawFreehand).performClick();
        touch(view, MotionEvent.ACTION_DOWN, cell.left + 10, y);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_MOVE, cell.right - 10, y);
        // The stroke runs across the cell through its centre, 10 pixels in from each side.
        touch(view, MotionEvent.ACTION_UP, cell.right - 10, y);
        int drawn = view.getTextureBitmap().getPixel(x, y);
        // A stroke must change the centre pixel, or the undo and redo checks would prove nothing.
        assertNotEquals(before, drawn);

        grid.findViewById(R.id.imageViewUndoClick).performClick();
        // Undo brings back the exact colour from before the stroke.
        assertEquals(before, view.getTextureBitmap().getPixel(x, y));
        grid.findViewById(R.id.imageViewRedoClick).performClick();
        assertEquals(drawn, view.getTextureBitmap().getPixel(x, y));

        // Closing the drawing panel ends drawing: a drag no longer inks the cell.
        grid.findViewById(R.id.imageViewDrawFreehand).performClick();
        touch(view, MotionEvent.ACTION_DOWN, x - 5, y + 20);
        touch(view, MotionEvent.ACTION_MOVE, x + 5, y + 20);
        touch(view, MotionEvent.ACTION_UP, x + 5, y + 20);
        // The pixel 20 below the old stroke is compared with the centre's colour before drawing,
        // so this relies on the cell being one colour there.
        assertEquals(before, view.getTextureBitmap().getPixel(x, y + 20));
    }

    @Test
    public void gridsAreScaledOntoTheCentredSquareAndUnknownOnesCloseTheScreen() {
        // Loads grid 1 of "category2" in the "rectangle" set.
        GridTemplate grid = new CollageBuilder().loadGrid(context, "rectangle", "category2", 1);
        // Scales it to 1080x1080 with its top-left at (0, 420), so its y values run from 420 to
        // 420 + 1080 = 1500.
        new CollageBuilder().scaleGrid(grid, 1080, 1080, 0, 420);
        assertEquals(0, grid.cells.get(0).get(0).x, 0.01);
        assertEquals(420, grid.cells.get(0).get(0).y, 0.01);
        assertEquals(1080, grid.cells.get(1).get(2).x, 0.01);
        assertEquals(1500, grid.cells.get(1).get(2).y, 0.01);
        // Number 99 is not in the set, so loadGrid returns null.
        assertNull(new CollageBuilder().loadGrid(context, "rectangle", "category2", 99));

        // Opening the screen with that grid number finishes it.
        assertTrue(open(twoPhotos(99)).isFinishing());
    }

    /** Every text and sticker stays on the collage when its grid changes, even past the cell count. */
    @Test
    public void textsAndStickersStayWhenTheGridChanges() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GridCollageStickerActivity grid = open(twoPhotos(0));
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        for (int i = 0; i < 3; i++) {
            TextStateSnapshot text = new TextStateSnapshot();
            text.setSticker(new com.km.textartlib.customviews.TextArtSticker(100, 40, new TextArtView(grid), grid.getResources()));
            // Each of the three snapshots holds its own TextArtSticker and is handed to
            // TextStateHolder one after the other.
            TextStateHolder.getInstance().setTextState(text);
        }
        // Marked as purchased before the sticker button is tapped.
        BillingHelper.setPurchased(context, true);
        grid.findViewById(R.id.imageViewSticker).performClick();
        // The SVG is written to the folder that getUnzipDir gives for this URL, so the picked name
        // "box" has a file to load.
        File svgs = TemplateDownloadTask.getUnzipDir(grid, "https://cdn3.assets.example/textover/svgs.zip");
        svgs.mkdirs();
        Files.write(new File(svgs, "box.svg").toPath(), "<svg width=\"20\" height=\"20\"><path d=\"M0,0 H20 V20 Z\"/></svg>".getBytes());
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("url", "box"));
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> kept = new ArrayList<>(view.getImages());
        // With the two cells removed, four items remain: three texts and one sticker.
        kept.removeAll(cells(grid));
        assertEquals(4, kept.size());

        grid.findViewById(R.id.imageView_change_grid).performClick();
        ((LinearLayout) grid.findViewById(R.id.linearLayout_grid_thumbnail)).getChildAt(1).performClick();
        // Switching the grid must keep every one of those objects.
        assertTrue(view.getImages().containsAll(kept));
    }

    /** A picked sticker whose SVG file is missing adds nothing. */
    @Test
    public void aStickerWithoutItsFileAddsNothing() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GridCollageStickerActivity grid = open(twoPhotos(0));
        BillingHelper.setPurchased(context, true);
        grid.findViewById(R.id.imageViewSticker).performClick();
        // No file was written for "gone".
        shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("url", "gone"));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the two photo cells remain.
        assertEquals(2, ((StickerView) grid.findViewById(R.id.filmstrip_view)).getImages().size());
    }

    /** The pixels that a text sticker draws, as the grid draws it. */
    private static int inked(TextArtSticker sticker, StickerView view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Only this sticker is drawn, on a clear bitmap the size of the view.
        sticker.drawContent(new Canvas(drawn));
        int inked = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Counts every pixel that is not fully transparent.
                if (Color.alpha(drawn.getPixel(x, y)) != 0) inked++;
            }
        }
        return inked;
    }

    /** A text art made from the grid comes back as a sticker that, once moved, is selected where it shows and whose edit handle reopens it. */
    @Test
    public void aTextArtStickerReopensItsTextInTheTextArtEditor() {
        GridCollageStickerActivity grid = open(twoPhotos(0));
        StickerView view = grid.findViewById(R.id.filmstrip_view);
        grid.findViewById(R.id.imageViewTextArt).performClick();
        Intent start = shadowOf(grid).getNextStartedActivityForResult().intent;
        TextArtLibActivity editor = Robolectric.buildActivity(TextArtLibActivity.class, start).setup().get();
        // Inside the editor, a text input screen returns "Grid" under "content".
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("content", "Grid"));
        editor.onClickDone(null);
        // The editor's result, set by onClickDone, is handed back to the grid's text-art request.
        shadowOf(grid).receiveResult(start, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

        TextArtSticker sticker = null;
        for (Object o : view.getStickerAndTextImages()) {
            // The last TextArtSticker in the list is kept.
            if (o instanceof TextArtSticker) sticker = (TextArtSticker) o;
        }
        int inked = inked(sticker, view);
        float y0 = sticker.getCenterY();
        touch(view, MotionEvent.ACTION_DOWN, sticker.getCenterX(), y0);
        touch(view, MotionEvent.ACTION_MOVE, sticker.getCenterX(), y0 + 90);
        touch(view, MotionEvent.ACTION_UP, sticker.getCenterX(), y0 + 90);
        // The sticker's centre follows the 90-pixel drag, within one pixel.
        assertEquals(y0 + 90, sticker.getCenterY(), 1);
        // The same number of inked pixels shows the move did not clip or change the text.
        assertEquals(inked, inked(sticker, view));
        touch(view, MotionEvent.ACTION_DOWN, sticker.getCenterX(), sticker.getCenterY());
        touch(view, MotionEvent.ACTION_UP, sticker.getCenterX(), sticker.getCenterY());
        // The view is drawn once after selection, before the search for the left handle.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        int x = 0, y = 0;
        // Scans even coordinates row by row until the left handle is hit or y passes the bottom.
        while (!sticker.isLeftHandleHit(x, y) && y < view.getHeight()) {
            // x wraps to 0 at the view width and then y moves down 2, e.g. width 720: x = 718 + 2
            // = 720 % 720 = 0.
            x = (x + 2) % view.getWidth();
            if (x == 0) y += 2;
        }
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // A down followed by a one-pixel move on the handle opens the text-art editor.
        touch(view, MotionEvent.ACTION_MOVE, x + 1, y);

        Intent edit = shadowOf(grid).getNextStartedActivityForResult().intent;
        assertEquals(TextArtLibActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Grid", TextArtLibActivity.selectedTextView.getText().toString());
        // The static selectedTextView is the sticker's own TextArtView.
        assertEquals(sticker.getTextArtView(), TextArtLibActivity.selectedTextView);

        editor = Robolectric.buildActivity(TextArtLibActivity.class, edit).setup().get();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("content", "Edited"));
        editor.onClickDone(null);
        shadowOf(grid).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // The edited text replaces the sticker rather than adding a second one.
        assertEquals(1, view.getStickerAndTextImages().size());
        assertEquals("Edited", ((TextArtSticker) view.getStickerAndTextImages().get(0)).getTextArtView().getText().toString());
    }
}
