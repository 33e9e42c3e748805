package com.km.svgstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.km.animatetextutil.adapter.TemplateDownloadTask;
import com.km.animatetextutil.jsonunit.TemplateStyles;
import com.km.textoverphoto.R;
import com.km.textoverphoto.remote.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SvgArtSelectionScreenTest {
    /**
     * The request line "GET " + PACK is what packRequests() matches exactly.
     */
    private static final String PACK = "/textover/svgs.zip";
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test starts the request count at zero for each test.
        server = StandInServer.startHttps();
        ServerSettings.setBaseUrl(context, server.url());
        // Inline AsyncTask execution lets the pack download and unzip finish before the looper is
        // idled in open().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as the collage screens start it, past their purchase gate. */
    private SvgArtSelectionScreen open() {
        // Each extra carries a drawable resource id. The same icon serves all three here.
        Intent intent = new Intent(context, SvgArtSelectionScreen.class)
                .putExtra("back_button", R.drawable.ic_arrow_back)
                .putExtra("done_button", R.drawable.ic_arrow_back)
                .putExtra("top_bar", R.drawable.ic_arrow_back);
        SvgArtSelectionScreen screen = Robolectric.buildActivity(SvgArtSelectionScreen.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private long packRequests() {
        // Requests for any other path are ignored, so only pack downloads are counted.
        return server.requests.stream().filter(r -> r.equals("GET " + PACK)).count();
    }

    /** The pack is downloaded once; a tab lists its stickers drawn from the SVGs; a tap returns the name. */
    @Test
    public void downloadsThePackOnceAndReturnsTheTappedSticker() {
        // The first open downloads and unpacks the pack. Finishing it lets the second open run
        // against the files now on disk.
        open().finish();
        // A listed sticker whose file is gone shows an empty cell.
        File leaf = new File(TemplateDownloadTask.getUnzipDir(context, "https://cdn.assets.example" + PACK), "floral_leaf.svg");
        assertTrue(leaf.delete());
        SvgArtSelectionScreen screen = open();
        // The count is still 1, so the reopened screen used the pack on disk and did not fetch it
        // again, even with one file missing.
        assertEquals(1, packRequests());

        TabLayout tabs = screen.findViewById(R.id.category_tab_layout);
        assertEquals("Dividers", tabs.getTabAt(0).getText().toString());
        assertEquals("Florals", tabs.getTabAt(1).getText().toString());
        ViewPager pager = screen.findViewById(R.id.viewpager_background);
        // Switches to the Florals page. Idling lets the pager create and attach that page's
        // fragment.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Index 1 assumes the fragment manager lists the page fragments in page order.
        Fragment florals = screen.getSupportFragmentManager().getFragments().get(1);
        RecyclerView grid = florals.getView().findViewById(R.id.rv_bg_images);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The deleted leaf is still counted, so the list comes from the pack's listing rather than
        // from the files present.
        assertEquals(2, grid.getAdapter().getItemCount());
        // RecyclerView creates no child views until it is measured and laid out, so without these
        // calls getChildAt would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        SvgCustomImageView cell = (SvgCustomImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        // floral_petals.svg has five paths
        assertEquals(5, cell.getSVGPathList().size());
        // The second cell is the deleted floral_leaf.svg, which has nothing to draw, so its path
        // list stays null.
        assertNull(((SvgCustomImageView) ((ViewGroup) grid.getChildAt(1)).getChildAt(0)).getSVGPathList());

        // A tap finishes the screen with RESULT_OK and the sticker's name without the .svg
        // extension in the "url" extra.
        cell.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("floral_petals", shadowOf(screen).getResultIntent().getStringExtra("url"));
    }

    /** A failed download builds no tabs; zip entries that leave the folder are skipped; offline nothing is fetched. */
    @Test
    public void failedEscapingAndOfflineDownloads() throws Exception {
        // Every pack request now gets a 404.
        server.handle(PACK, exchange -> StandInServer.send(exchange, 404, "text/plain", "gone"));
        SvgArtSelectionScreen screen = open();
        // One request and no retry after the failure.
        assertEquals(1, packRequests());
        assertEquals(0, ((TabLayout) screen.findViewById(R.id.category_tab_layout)).getTabCount());
        assertEquals(View.GONE, screen.findViewById(R.id.viewpager_background).getVisibility());

        // A zip with one normal entry under svgs/ and one entry that uses ../ to escape.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("svgs/a.svg"));
            out.write("<svg/>".getBytes());
            out.putNextEntry(new ZipEntry("../escaped.svg"));
            out.write("<svg/>".getBytes());
        }
        // From here on, the pack path serves that zip with its exact length as the content length.
        server.handle(PACK, exchange -> {
            exchange.sendResponseHeaders(200, zip.size());
            exchange.getResponseBody().write(zip.toByteArray());
        });
        // Driving TemplateDownloadTask directly with an SVG-type style exercises the same unzip
        // path without the screen.
        TemplateStyles pack = new TemplateStyles();
        pack.setTemplateType(TemplateStyles.TemplateType.SVG);
        List<TemplateStyles> done = new ArrayList<>();
        String url = ServerSettings.resolve(context, "https://cdn3.example" + PACK);
        new TemplateDownloadTask(pack, context, url, done::add).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The skipped entry does not stop the style from reaching COMPLETE.
        assertEquals(TemplateStyles.DownloadStatus.COMPLETE, done.get(0).getDownloadStatus());
        File folder = TemplateDownloadTask.getUnzipDir(context, url);
        // svgs/a.svg lands directly in the folder, and the escaping entry is absent from the
        // folder's grandparent.
        assertTrue(new File(folder, "a.svg").exists());
        assertFalse(new File(folder.getParentFile().getParentFile(), "escaped.svg").exists());

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see the device as offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        // Removes the only unpacked sticker before reopening. The request count then staying at 2
        // shows nothing was fetched while offline.
        new File(folder, "a.svg").delete();
        screen = open();
        // The expected toast text is copied exactly, spelling included.
        assertEquals("Please check network conection", ShadowToast.getTextOfLatestToast());
        assertEquals(2, packRequests());
        // The progress layout is left showing because no download ever completes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_progress).getVisibility());
    }
}
