/*
 * Robolectric tests of the letter picker. Tapping letter views builds a word plus a matching strip
 * of letter pictures in containerAlphabets. Done in the options menu starts PeopleTextScreen with
 * the word as the "name" extra, while Done with no letters shows a toast and starts nothing.
 */
package com.km.peopletext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlphabetsSelectorActivityTest {

    /** Erase takes off the last letter and its picture together, so the word and strip stay in step. */
    @Test
    public void eraseRemovesLastLetterAndDoneSendsTheWord() {
        AlphabetsSelectorActivity activity = Robolectric.setupActivity(AlphabetsSelectorActivity.class);
        // Trace: L, O, V and X are added, erase drops X, then E and text_ex are added. That leaves
        // five cells, and the expected word is "LOVE!".
        for (int id : new int[]{R.id.text_l, R.id.text_o, R.id.text_v, R.id.text_x, R.id.text_erase, R.id.text_e, R.id.text_ex}) {
            activity.findViewById(id).performClick();
        }
        // Five children shows that erase removed X's picture along with its letter.
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.containerAlphabets)).getChildCount());
        // The RoboMenuItem carrying action_done calls the menu handler directly, with no menu
        // inflated.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.km.peopletext.PeopleTextScreen", next.getComponent().getClassName());
        assertEquals("LOVE!", next.getStringExtra("name"));
    }

    @Test
    public void doneWithNoLettersOpensNothing() {
        AlphabetsSelectorActivity activity = Robolectric.setupActivity(AlphabetsSelectorActivity.class);
        // Erase on an empty word must do nothing rather than throw. Done then refuses to proceed.
        activity.findViewById(R.id.text_erase).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.enter_some_text), ShadowToast.getTextOfLatestToast());
    }
}
