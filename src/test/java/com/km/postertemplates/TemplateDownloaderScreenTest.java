package com.km.postertemplates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.km.postertemplates.model.BitmapElement;
import com.km.postertemplates.model.ShapeElement;
import com.km.textoverphoto.remote.ServerSettings;
import com.rennero.svgrendererlibrary.SvgLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import standin.StandInServer;

/** A template not yet on the device is unpacked (free) or downloaded (premium), then the editor opens. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDownloaderScreenTest {

    /**
     * Runs before every test because the screen starts its AsyncTask during setup, so the executor
     * must already be replaced by then.
     */
    @Before
    public void runTasksInline() {
        // Robolectric's paused AsyncTask queues background work by default. Running it inline
        // makes the download and unpack finish on the test thread before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts the downloader for the template as a catalogue tap does and returns the editor's Intent. */
    static Intent download(String zip) throws Exception {
        // EditorState is a process-wide singleton, so anything an earlier test left in it
        // (elements, style) would leak in here without this reset, and the layer count of 3 would
        // fail.
        EditorState.getInstance().reset();
        EditorState.getInstance().setTemplate(PosterTestSupport.catalogueTemplate(zip));
        TemplateDownloaderScreen screen = Robolectric.buildActivity(TemplateDownloaderScreen.class).setup().get();
        // Drains callbacks posted to the main looper during setup, so any activity start they make
        // has happened before the Intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if nothing was started, in which case the callers' getComponent() fails the
        // test.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void freeTemplateUnpacksFromAssetsAndTheEditorLaysOutItsLayers() throws Exception {
        Intent editor = download("t1.zip");
        assertEquals(EditCollageScreen.class.getName(), editor.getComponent().getClassName());

        Robolectric.buildActivity(EditCollageScreen.class, editor).setup();
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> layers = EditorState.getInstance().getElements();
        // The expected order is the subject bitmap, then an SVG layer, then the text shape.
        assertEquals(3, layers.size());
        assertTrue(((BitmapElement) layers.get(0)).isSubject());
        assertTrue(layers.get(1) instanceof SvgLayer);
        assertEquals("Happy Birthday", ((ShapeElement) layers.get(2)).getText());
    }

    @Test
    public void premiumTemplateDownloadsOverHttpsFromTheServer() throws Exception {
        // Stopped in the finally block, so the server is released even when an assertion fails.
        StandInServer server = StandInServer.startHttps();
        try {
            ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
            Intent editor = download("p1.zip");
            assertTrue(server.requests.contains("GET /textover/templates/p1.zip"));
            assertEquals(EditCollageScreen.class.getName(), editor.getComponent().getClassName());
            // This reads the loaded style's layers, not the editor's elements, because the editor
            // is never opened in this test.
            assertEquals("Big Sale", ((com.km.postertemplates.model.TextObjectTemplate)
                    EditorState.getInstance().getStyle().getLayers().get(2)).getText());
        } finally {
            server.stop();
        }
    }
}
