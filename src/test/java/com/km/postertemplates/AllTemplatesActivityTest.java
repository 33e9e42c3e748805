/*
 * Robolectric test of the poster-template catalogue. It points ServerSettings at a local HTTPS
 * StandInServer and makes AsyncTask work run inline. It then opens AllTemplatesActivity through
 * the home-screen entry and checks the category tabs built from the fetched JSON, the search
 * suggestions and grid filtering. Finally it checks that tapping a template opens
 * TemplateDownloaderScreen with that template held in EditorState.
 */
package com.km.postertemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import com.google.android.material.tabs.TabLayout;
import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

/** The home entry opens the catalogue, served by the stand-in, in category tabs. */
@RunWith(RobolectricTestRunner.class)
public class AllTemplatesActivityTest {

    /** The grids filter on a worker thread and publish on the main looper. */
    private static void awaitItems(RecyclerView grid, int count) throws InterruptedException {
        // Waits up to 200 rounds of 10 ms, about two seconds, idling the main looper each round so
        // the filtered result can post. A further 50 ms of looper time lets delayed work settle.
        // The final assert then reports the actual count if the wait ran out.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(count, grid.getAdapter().getItemCount());
    }

    @Test
    public void servedCatalogueFillsCategoryTabsAndATapOpensTheDownloader() throws Exception {
        StandInServer server = StandInServer.startHttps();
        // The server is stopped in finally, so a failed assert does not leave it running.
        try {
            ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
            // Runnable::run makes AsyncTask background work run on the calling thread, so the
            // catalogue load completes during setup.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent open = PosterTestSupport.clickEntry(home, R.string.label_poster_templates);

            // The Intent from the home entry is reused, so whatever extras the entry sends reach
            // the activity.
            AllTemplatesActivity activity = Robolectric.buildActivity(AllTemplatesActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            TabLayout tabs = activity.findViewById(R.id.tab_layout_category);
            assertEquals(3, tabs.getTabCount());
            assertEquals("Birthday", tabs.getTabAt(0).getText().toString());
            assertEquals("Business", tabs.getTabAt(1).getText().toString());
            assertEquals("Others", tabs.getTabAt(2).getText().toString());
            // requests holds each request line received, so this confirms which file the app
            // fetched.
            assertTrue(server.requests.contains("GET /textover/all_template_catalog.json"));

            RecyclerView grid = activity.findViewById(R.id.recycler_category_templates);
            // Before any search, the first tab's grid shows one template.
            assertEquals(1, grid.getAdapter().getItemCount());

            MaterialToolbar toolbar = activity.findViewById(R.id.toolbar_all_templates);
            SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search_templates).getActionView();
            // With submit false, the query updates the suggestions: "sa" offers one entry, "sale",
            // read from cursor column 1. The grid also filters on the typed text and drops to zero
            // items.
            search.setQuery("sa", false);
            Cursor offered = search.getSuggestionsAdapter().getCursor();
            assertEquals(1, offered.getCount());
            offered.moveToFirst();
            assertEquals("sale", offered.getString(1));
            awaitItems(grid, 0);
            // Submitting "party" leaves one match in the grid.
            search.setQuery("party", true);
            awaitItems(grid, 1);
            grid.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(TemplateDownloaderScreen.class.getName(), next.getComponent().getClassName());
            // The tap stores the chosen template in the EditorState singleton, whose zip name is
            // checked here.
            assertEquals("t1.zip", EditorState.getInstance().getTemplate().getZipUrl());
        } finally {
            server.stop();
        }
    }
}
