package com.km.textartlib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.km.textartlib.customviews.TextStateHolder;
import com.km.textartlib.customviews.TextStateSnapshot;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The add-text editor as the collage screens open it, with their canvas in cachedBitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityNewTest {

    /**
     * Types the text in the text entry screen, which the editor opens at once, then picks a font
     * and a colour in the editor's panels. Done hands the caller that text and paint.
     */
    @Test
    public void doneHandsTheTypedTextInItsFontAndColourToTheCaller() {
        TextStateSnapshot[] received = new TextStateSnapshot[1];
        TextStateHolder.getInstance().setListener(snapshot -> received[0] = snapshot);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AddTextActivityNew.cachedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        AddTextActivityNew activity = Robolectric.buildActivity(AddTextActivityNew.class).setup().get();
        shadowOf(getMainLooper()).idle();

        Intent entry = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(InputTextActivity.class.getName(), entry.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(InputTextActivity.class, entry).setup().get();
        ((EditText) input.findViewById(R.id.edittext_content)).setText("Hello");
        input.findViewById(R.id.txt_done).performClick();
        shadowOf(activity).receiveResult(entry, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());

        activity.findViewById(R.id.ll_font).performClick();
        // The second bundled font is the monospaced one.
        ((LinearLayout) activity.findViewById(R.id.view_fonts).findViewById(R.id.layout_items)).getChildAt(1).performClick();
        activity.findViewById(R.id.ll_text_color).performClick();
        // The colour slider starts at red; the sixth swatch is the colour itself.
        ((LinearLayout) activity.findViewById(R.id.view_colors).findViewById(R.id.layout_items)).getChildAt(5).performClick();

        activity.onClickDone(null);
        assertNull("the first Done only closes the open panel", received[0]);
        activity.onClickDone(null);

        TextPaint paint = received[0].getTextPaint();
        assertEquals("Hello", received[0].getText());
        assertEquals("Hello", received[0].getSticker().getText());
        assertEquals(Color.RED, paint.getColor());
        assertEquals(paint.measureText("iiii"), paint.measureText("WWWW"), 0.01f);
        assertTrue(activity.isFinishing());
    }

    /** Opened in edit mode, the editor starts from the text's paint. */
    @Test
    public void editModeOpensTheEditor() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AddTextActivityNew.cachedBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), AddTextActivityNew.class).putExtra("mode", true);
        AddTextActivityNew activity = Robolectric.buildActivity(AddTextActivityNew.class, edit).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.ll_font));
    }
}
