/*
 * Exercises InputTextActivity opened with a "content" extra. Empty text is refused with a toast
 * and the screen stays open. With the country set to IND, the keyboard selector is shown and
 * choosing Hindi stores position 1. A KeyboardActionHandler built on the screen's edit text and
 * keyboard view then types a key's text and flips between the two pages of that language.
 */
package com.km.textartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.widget.EditText;

import com.km.textoverphoto.R;
import com.km.textoverphoto.utility.PreferenceHelper;
import com.km.textoverphoto.view.CustomKeyboardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InputTextActivityTest {

    private InputTextActivity open(String content) {
        // The "content" extra prefills the edit text, which is why typed text is expected after
        // "ab".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InputTextActivity.class).putExtra("content", content);
        return Robolectric.buildActivity(InputTextActivity.class, intent).setup().get();
    }

    @Test
    public void emptyTextIsRefused() {
        InputTextActivity activity = open("");
        activity.findViewById(R.id.txt_done).performClick();

        // The screen stays open after the refused Done.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.please_write_something), ShadowToast.getTextOfLatestToast());
    }

    /**
     * In India the in-app keyboards are offered; a key types at the cursor and the page key turns
     * to the other page of the same language and back.
     */
    @Test
    public void indianKeyboardTypesAndTurnsItsPages() {
        // Set before the screen is built, because the selector's visibility is decided when the
        // screen is created.
        PreferenceHelper.setCountry(RuntimeEnvironment.getApplication(), "IND");
        InputTextActivity activity = open("ab");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_select_keyboard).getVisibility());
        activity.findViewById(R.id.image_view_select_keyboard).performClick();
        activity.findViewById(R.id.text_view_keyboard_hindi).performClick();
        assertEquals(1, PreferenceHelper.getSelectedKeyboardPosition(activity));

        EditText editText = activity.findViewById(R.id.edittext_content);
        CustomKeyboardView keyboardView = activity.findViewById(R.id.keyboardView);
        // KeyboardActionHandler is an inner class, so it is created through the activity. It acts
        // on the same edit text and keyboard view the screen uses.
        InputTextActivity.KeyboardActionHandler handler = activity.new KeyboardActionHandler(activity, editText, keyboardView);
        Keyboard firstPage = keyboardView.getKeyboard();
        // The key's text is appended after "ab", so the cursor sits at the end of the prefilled
        // text.
        handler.onText(firstPage.getKeys().get(0).text);
        assertEquals("ab\u0915", editText.getText().toString());

        // Pressing the page key on each page in turn brings the first page back, so two presses
        // form a full cycle.
        handler.onKey(pageKey(firstPage), null);
        Keyboard secondPage = keyboardView.getKeyboard();
        assertEquals("\u0905", secondPage.getKeys().get(0).label.toString());
        handler.onKey(pageKey(secondPage), null);
        assertEquals("\u0915", keyboardView.getKeyboard().getKeys().get(0).label.toString());
    }

    /**
     * Finds the page key as the first key whose primary code is negative. Because of the assert, a
     * keyboard without such a key fails the test, and the return 0 is never reached.
     */
    private static int pageKey(Keyboard keyboard) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] < 0) {
                return key.codes[0];
            }
        }
        assertTrue("no page key", false);
        return 0;
    }
}
