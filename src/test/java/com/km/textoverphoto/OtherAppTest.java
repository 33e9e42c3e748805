/*
 * Checks the path an image takes when another app asks this one for a picture.
 * LauncherActivityForOtherApp sends a GET_CONTENT pick, then opens the editor on the chosen image,
 * then finishes with the Uri that the editor saved. Each step is driven by handing a result to the
 * launcher's shadow with receiveResult, and the steps must come in that order. The second test
 * covers a pick the user cancels.
 */
package com.km.textoverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** Another app asks for an image; the user picks one, adds text, and the saved image goes back. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppTest {
    /**
     * An image GET_CONTENT request aimed straight at the launcher, as it arrives from another app;
     * setUp rebuilds it for each test.
     */
    private Intent request;

    @Before
    public void setUp() throws Exception {
        Screens.installPicker(RuntimeEnvironment.getApplication());
        // Clears FileProvider's cached roots before each test, so any Uri the editor shares points
        // into this test's folders.
        Screens.resetFileProvider();
        request = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivityForOtherApp.class);
    }

    @Test
    public void editedImageGoesBackToTheCallingApp() throws Exception {
        LauncherActivityForOtherApp launcher = Robolectric.buildActivity(LauncherActivityForOtherApp.class, request).setup().get();
        // getNextStartedActivityForResult removes the start it returns, so later calls see only
        // newer starts.
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = Screens.photo(launcher, "sent.png", Color.CYAN);
        // The pick answers with a content Uri whose stream Screens.picked has registered to read
        // the PNG file.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Screens.picked(launcher, photo)));
        // The editor starts only after background work, so this waits for it; peek leaves the
        // start in place for the get on the next line.
        Screens.await(() -> shadowOf(launcher).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult edit = shadowOf(launcher).getNextStartedActivityForResult();
        // The default of false means an editor opened without this flag fails the check.
        assertTrue(edit.intent.getBooleanExtra("isIntentFromOtherApp", false));

        EasyTextOverPhotoActivity editor = EditorTest.editorWithText(edit.intent);
        editor.findViewById(R.id.button_save).performClick();
        // Saving ends with the editor finishing, and that can happen after background work.
        Screens.await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent edited = shadowOf(editor).getResultIntent();
        assertNotNull(edited.getData());

        // The editor's result goes back as the answer to the edit request, and the launcher must
        // pass the same Uri on to the caller.
        shadowOf(launcher).receiveResult(edit.intent, Activity.RESULT_OK, edited);
        assertTrue(launcher.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
        assertEquals(edited.getData(), shadowOf(launcher).getResultIntent().getData());
    }

    @Test
    public void cancelledPickReturnsNothing() {
        LauncherActivityForOtherApp launcher = Robolectric.buildActivity(LauncherActivityForOtherApp.class, request).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
        // A cancelled pick carries no data; the launcher must still finish and pass the cancel on.
        shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(launcher.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(launcher).getResultCode());
    }
}
