/*
 * Drives the text-on-background flow end to end: MainActivity starts TabActivity for a result, and
 * the love-quote category is loaded from the StandInServer that setUp makes the base URL. A tapped
 * background is written to a file and returned, and the home screen forwards that file's path to
 * EasyTextOverPhotoActivity. Each test gets its own server, started before it and stopped after
 * it, and that server's request log shows which feed was fetched.
 */
package com.km.textoverphoto.features.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.km.textoverphoto.EasyTextOverPhotoActivity;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.ScreensAccess;
import com.km.textoverphoto.features.webcategoryimages.PhotoItem;
import com.km.textoverphoto.remote.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import standin.StandInServer;

/** A quote background picked in TabActivity goes back to the home screen and into the editor. */
@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startHttps();
        // Runs before any activity is built, so every feed URL the screens form starts with this
        // server's address.
        ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loveQuoteBackgroundIsSavedAndEdited() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreensAccess.clickEntry(home, R.string.text_on_background);
        ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        // The default of true makes the check fail when the extra is missing, so only an explicit
        // false passes.
        assertFalse(open.intent.getBooleanExtra("onlyGallery", true));

        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, open.intent).setup().get();
        tabs.findViewById(R.id.contaier_loveimage).performClick();
        GridView grid = tabs.findViewById(R.id.gridview_web_images);
        // The birthday quotes load first (sunset, heart); the love quotes list heart first.
        ScreensAccess.await(() -> grid.getAdapter() != null
                && "heart.png".equals(((PhotoItem) grid.getAdapter().getItem(0)).imageUrl));
        // Checked only after the grid lists heart first, so by then the love feed must have been
        // requested.
        assertTrue(server.requests.contains("GET /textover/quotes/love.json"));

        // Taps the first background, heart.png; the activity finishes only once the picture is
        // stored, hence the wait on isFinishing.
        grid.performItemClick(null, 0, 0);
        ScreensAccess.await(tabs::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(tabs).getResultCode());
        Intent picked = shadowOf(tabs).getResultIntent();
        assertTrue(new File(picked.getStringExtra("url")).exists());
        // Decoding the file, not just finding it, shows that a complete 64-pixel-wide picture was
        // written.
        assertEquals(64, android.graphics.BitmapFactory.decodeFile(picked.getStringExtra("url")).getWidth());

        // Answers the original request intent with the picked result, which makes the home screen
        // start the editor.
        shadowOf(home).receiveResult(open.intent, Activity.RESULT_OK, picked);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(EasyTextOverPhotoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked.getStringExtra("url"), editor.getStringExtra("url"));
    }
}
