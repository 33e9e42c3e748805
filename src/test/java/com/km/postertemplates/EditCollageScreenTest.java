/*
 * Robolectric tests of the poster editor EditCollageScreen. Each test opens the editor on the
 * Intent from TemplateDownloaderScreenTest.download("t1.zip"), with AsyncTask work run inline. The
 * tests add and colour a text through the text-editor fragment, save and share, apply the "Gray"
 * filter to the subject bitmap, check that a preview still leaves changes to save, and step
 * through texts with Next. Layers are read from the EditorState singleton's element list, which
 * the screen edits. Clicks are followed by idling the main looper so fragment transactions and
 * posted work complete.
 */
package com.km.postertemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import com.km.alphabetpip.ShareActivity;
import com.km.alphabetpip.filter.Filters;
import com.km.postertemplates.model.BitmapElement;
import com.km.postertemplates.model.ShapeElement;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import lib.common.storage.paths.StoragePaths;
import java.util.Arrays;
import java.util.List;

/** Add a text to the poster, give it a colour in the text editor, save, and share; filter the subject and apply, and save with the panel open. */
@RunWith(RobolectricTestRunner.class)
public class EditCollageScreenTest {

    @Test
    public void addedTextTakesTheChosenColourAndTheSavedPosterIsShared() throws Exception {
        // This must be set before the download and setup so their loading tasks run synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent open = TemplateDownloaderScreenTest.download("t1.zip");
        EditCollageScreen editor = Robolectric.buildActivity(EditCollageScreen.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        editor.findViewById(R.id.btn_add).performClick();
        // btn_add opens the add options, and btn_add_text then shows the text-editor fragment,
        // which the idle commits.
        editor.findViewById(R.id.btn_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View textEditor = editor.findViewById(R.id.fragment_container_edit_text);
        View options = textEditor.findViewById(R.id.options);
        options.findViewById(R.id.btn_shader).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView colours = textEditor.findViewById(R.id.tool_colors).findViewById(R.id.recycler);
        // Adapter position 1 is the second swatch, and its iv_shader child takes the click. The
        // expected 0xFFE91E63 is tied to that position, so reordering the swatches breaks the
        // test.
        colours.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_shader).performClick();
        options.findViewById(R.id.btn_apply_text_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> layers = EditorState.getInstance().getElements();
        // The added text is appended at the end of the element list.
        ShapeElement added = (ShapeElement) layers.get(layers.size() - 1);
        // A new text layer carries the text_dummy string until the user types.
        assertEquals(editor.getString(R.string.text_dummy), added.getText());
        assertEquals(0xFFE91E63, added.getPaint().getColor());

        Toolbar toolbar = editor.findViewById(R.id.toolbar_edit_collage);
        // performIdentifierAction runs the toolbar's menu handler as a tap on Save would.
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertNotNull(share.getData());
        // Besides its Uri, the share Intent carries a file path in "savedImagePath". Looking the
        // name up under StoragePaths.savePath confirms a non-empty file was written there.
        File saved = new File(share.getStringExtra("savedImagePath"));
        assertTrue(new File(StoragePaths.getInstance(editor).savePath, saved.getName()).length() > 0);
        assertTrue(editor.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterFromTheStripRecoloursTheSubject() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent open = TemplateDownloaderScreenTest.download("t1.zip");
        EditCollageScreen editor = Robolectric.buildActivity(EditCollageScreen.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BitmapElement subject = (BitmapElement) EditorState.getInstance().getElements().get(0);
        // Before filtering, pixel (1,1) has unequal red and green, so the grey check below proves
        // a change. Native graphics mode gives real pixel values.
        assertTrue(Color.red(subject.getBitmap().getPixel(1, 1)) != Color.green(subject.getBitmap().getPixel(1, 1)));

        editor.findViewById(R.id.btn_filter).performClick();
        ViewGroup strip = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.scrlView)).getChildAt(0);
        // The strip has one child per entry of Filters.FILTER_ITEMS in the same order, so the
        // index of "Gray" in the array finds its view.
        assertEquals(Filters.FILTER_ITEMS.length, strip.getChildCount());
        strip.getChildAt(Arrays.asList(Filters.FILTER_ITEMS).indexOf("Gray")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        int pixel = subject.getBitmap().getPixel(1, 1);
        // Grey makes the three channels equal, with a tolerance of 1 for rounding.
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.green(pixel), Color.blue(pixel), 1);

        View panel = editor.findViewById(R.id.view_filter);
        // Apply hides the panel and unchecks the filter button, and the filtered pixel is kept.
        panel.findViewById(R.id.btn_apply).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(((MaterialButton) editor.findViewById(R.id.btn_filter)).isChecked());
        assertEquals(pixel, subject.getBitmap().getPixel(1, 1));

        // With the panel open again, Save still gives the poster at its frame size.
        editor.findViewById(R.id.btn_filter).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((Toolbar) editor.findViewById(R.id.toolbar_edit_collage)).getMenu().performIdentifierAction(R.id.action_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        String name = new File(shadowOf(editor).getNextStartedActivity().getStringExtra("savedImagePath")).getName();
        Bitmap saved = BitmapFactory.decodeFile(new File(StoragePaths.getInstance(editor).savePath, name).getPath());
        // The saved size must equal the frame rect truncated to int, so the open filter panel does
        // not change the output size.
        RectF frame = ((StickerViewEditCollage) editor.findViewById(R.id.sticker)).getFrameRect();
        assertEquals((int) frame.width(), saved.getWidth());
        assertEquals((int) frame.height(), saved.getHeight());
    }

    /** A moved layer that was only previewed still asks to be saved on the way out. */
    @Test
    public void aPreviewIsNoSave() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditCollageScreen editor = Robolectric.buildActivity(EditCollageScreen.class, TemplateDownloaderScreenTest.download("t1.zip")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View poster = editor.findViewById(R.id.sticker);
        long now = SystemClock.uptimeMillis();
        // A drag from (100,100) to (100,200) moves whatever layer lies under the start point,
        // which makes the poster changed.
        poster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        poster.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        poster.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 100, 200, 0));
        // Preview follows the move. Back must then show a dialog instead of finishing, so a
        // preview does not count as a save.
        editor.findViewById(R.id.btn_preview).performClick();
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** In the editor, a retyped text of the user's own is kept, and Next moves on from it. */
    @Test
    public void nextAfterRetypingAnAddedTextMovesToTheNextText() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EditCollageScreen editor = Robolectric.buildActivity(EditCollageScreen.class, TemplateDownloaderScreenTest.download("t1.zip")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.btn_add).performClick();
        editor.findViewById(R.id.btn_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.fragment_container_edit_text).findViewById(R.id.btn_apply_text_style).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The added text sits at index 3, so this template starts with three elements.
        ShapeElement added = (ShapeElement) EditorState.getInstance().getElements().get(3);

        // btn_all_text opens the editor over all texts, and the first Next shows the added text in
        // the input.
        editor.findViewById(R.id.btn_all_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View textEditor = editor.findViewById(R.id.fragment_container_edit_text);
        EditText input = ((TextInputLayout) textEditor.findViewById(R.id.input_text_content)).getEditText();
        textEditor.findViewById(R.id.btn_next_text).performClick();
        assertEquals(added.getText(), input.getText().toString());
        input.setText("Hi");
        // After "Hi" is typed, Next moves on to "Happy Birthday". "Hi" is written into the added
        // layer, which stays in the element list.
        textEditor.findViewById(R.id.btn_next_text).performClick();
        assertEquals("Happy Birthday", input.getText().toString());
        assertEquals("Hi", added.getText());
        assertTrue(EditorState.getInstance().getElements().contains(added));
    }
}
