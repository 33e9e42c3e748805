/*
 * Follows one meme made from a photo. The home screen picks a gray PNG written to the cache and
 * starts MemeCreatorActivity, whose opening dialog takes the top and bottom texts, and
 * MemeStylesActivity returns style 3. The first back press asks to save; the second closes the
 * screen. Waiting and pixel checks come from MemeTemplateTest's static helpers, and the image
 * written to the gallery is captured through its galleryImage helper. That image is decoded to
 * find the gray photo at the centre and yellow text somewhere in it.
 */
package com.km.textoverphoto.memecreator;

import static com.km.textoverphoto.memegenerator.MemeTemplateTest.await;
import static com.km.textoverphoto.memegenerator.MemeTemplateTest.hasColour;
import static com.km.textoverphoto.memegenerator.MemeTemplateTest.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.km.alphabetpip.ShareActivity;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.memegenerator.MemeTemplateTest;
import com.km.textoverphoto.utility.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** A meme from a photo the home screen picks: texts, a style, and saving on the way out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeCreatorTest {

    @Test
    public void photoGetsTextsAndStyleAndIsSavedWhenLeaving() throws Exception {
        // The picked photo is copied through FileProvider, so roots cached by earlier tests are
        // cleared before the home screen is built.
        MemeTemplateTest.forgetFileProviderRoots();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        File photo = new File(home.getCacheDir(), "photo.png");
        Bitmap gray = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // This gray is what the centre pixel of the saved meme is compared with at the end.
        gray.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            gray.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MemeTemplateTest.tapEntry(home, R.string.meme_from_photo);
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returned as the pick's data; the creator is then started, possibly later, so the next
        // lines poll for its intent.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A one-element array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] open = {null};
        assertTrue(await(() -> (open[0] = shadowOf(home).getNextStartedActivity()) != null));
        MemeCreatorActivity creator = Robolectric.buildActivity(MemeCreatorActivity.class, open[0]).setup().get();

        // The text dialog opens with the screen.
        Dialog texts = ShadowDialog.getLatestDialog();
        ((EditText) texts.findViewById(R.id.editTextTop)).setText("HELLO");
        ((EditText) texts.findViewById(R.id.editTextBottom)).setText("WORLD");
        texts.findViewById(R.id.btnYes).performClick();
        // Only the bottom text is checked, through the preference the Yes button stores it in.
        assertEquals("WORLD", PreferenceHelper.getMemeMessage2(creator));

        // Style 3 (yellow text) from the style screen.
        creator.findViewById(R.id.txt_meme_gallery).performClick();
        Intent styleIntent = shadowOf(creator).getNextStartedActivity();
        MemeStylesActivity styles = Robolectric.buildActivity(MemeStylesActivity.class, styleIntent).setup().get();
        ((LinearLayout) styles.findViewById(R.id.layout_styles)).getChildAt(2).performClick();
        // Index 2, the third child of the style list, returns value 3.
        assertEquals(3, shadowOf(styles).getResultIntent().getIntExtra("value", 0));
        shadowOf(creator).receiveResult(styleIntent, Activity.RESULT_OK, shadowOf(styles).getResultIntent());

        // Leaving unsaved work asks first; saving from there opens the share screen.
        assertTrue(await(() -> {
            // getFinalBitmap can throw while the photo is still loading; that counts as not ready,
            // so polling goes on.
            try {
                return ((StickerViewMeme) creator.findViewById(R.id.stickerViewMeme)).getFinalBitmap() != null;
            } catch (RuntimeException notLoadedYet) {
                return false;
            }
        }));
        // Registered before the save so that the bytes written to the gallery's next insert land
        // in this stream.
        ByteArrayOutputStream saved = MemeTemplateTest.galleryImage(creator);
        creator.onBackPressed();
        // With unsaved work, the first back press only shows the dialog and the activity stays
        // open.
        assertFalse(creator.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] share = {null};
        assertTrue(await(() -> (share[0] = shadowOf(creator).getNextStartedActivity()) != null));
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        // Decoded from the captured bytes, since the gallery write went to the registered stream
        // rather than to a file.
        Bitmap meme = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertTrue(near(meme.getPixel(meme.getWidth() / 2, meme.getHeight() / 2), 0xFF808080));
        assertTrue(hasColour(meme, Color.YELLOW, 0, meme.getHeight()));
        // After the save, the second back press finishes at once, with no dialog.
        creator.onBackPressed();
        assertTrue(creator.isFinishing());
    }
}
