/*
 * Checks the two ways ImageSelectionActivity reaches the editor: a photo from the gallery or
 * camera, and a web background from the famous tiles or a search. Each test opens the screen from
 * the home screen, taps a cell, feeds the result back through the shadow, and waits for background
 * work with Screens.await. Web images come from a local HTTPS server whose address is stored with
 * ServerSettings before any screen opens. The server also logs each request, so the tests can
 * check for one.
 */
package com.km.textoverphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.km.textoverphoto.remote.ServerSettings;
import com.km.textoverphoto.util.ColorPreferences;
import com.km.textoverphoto.view.EasyTextOverPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

/** Picking a photo or a web background on ImageSelectionActivity opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {
    /**
     * Started again for each test; its url is stored as the base URL, and its requests list holds
     * lines such as "GET /path".
     */
    private StandInServer server;
    /**
     * Kept so the camera part can recreate the screen while the camera app is open.
     */
    private ActivityController<ImageSelectionActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startHttps();
        // Must run before any activity is built, so the screens load images from this server.
        ServerSettings.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
        Screens.installPicker(RuntimeEnvironment.getApplication());
        Screens.resetFileProvider();
    }

    @After
    public void tearDown() {
        // Stops the server so the next test can start a new one.
        server.stop();
    }

    /**
     * Follows the home entry, checks that it targets ImageSelectionActivity and builds the screen
     * from that intent. It waits until the recent list has an adapter, which is set after
     * background work. It then moves the main looper clock 100 ms ahead so delayed posts run and
     * the view holders exist.
     */
    private ImageSelectionActivity openFromHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.clickEntry(home, R.string.text_on_photos);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ImageSelectionActivity.class, intent).setup();
        ImageSelectionActivity screen = controller.get();
        RecyclerView recent = screen.findViewById(R.id.recycler_view_recent);
        Screens.await(() -> recent.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    @Test
    public void galleryPhotoIsCopiedAddedToRecentAndEdited() throws Exception {
        ImageSelectionActivity screen = openFromHome();
        RecyclerView recent = screen.findViewById(R.id.recycler_view_recent);
        // In the recent list, position 1 holds the gallery cell; position 0 holds the camera cell
        // used below.
        recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gallery_view).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = Screens.photo(screen, "holiday.png", Color.YELLOW);
        Uri picked = Screens.picked(screen, photo);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Screens.await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EasyTextOverPhotoActivity.class.getName(), editor.getComponent().getClassName());
        // The url extra is a file path, not the picked content Uri; an equal length shows the
        // bytes were copied into a new file.
        File copy = new File(editor.getStringExtra("url"));
        assertEquals(photo.length(), copy.length());
        // With one photo picked, the stored recent list equals the copy's path.
        assertEquals(copy.getPath(), ColorPreferences.getRecentList(screen));

        // The camera cell asks a camera app to write into a new gallery row, which opens the same way.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registers an activity for ACTION_IMAGE_CAPTURE so the capture intent resolves in the
        // package manager.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        recent.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.camera_view).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // Drops any recorded starts so the await below sees only the editor start of the recreated
        // screen.
        shadowOf(screen).clearNextStartedActivities();
        // The screen is recreated while the camera app is open; the new one still gets the photo.
        ImageSelectionActivity recreated = controller.recreate().get();
        // Writes the photo into the EXTRA_OUTPUT Uri the way a camera app would.
        try (OutputStream out = screen.getContentResolver().openOutputStream(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo.toPath(), out);
        }
        // The result comes with null data, so the recreated screen has only the output Uri to go
        // on, and that Uri was chosen before recreation.
        shadowOf(recreated).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Screens.await(() -> shadowOf(recreated).peekNextStartedActivity() != null);
        // An equal length shows the captured bytes reached the file handed to the editor.
        assertEquals(photo.length(), new File(shadowOf(recreated).getNextStartedActivity().getStringExtra("url")).length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void famousAndSearchedBackgroundsOpenInTheEditor() throws Exception {
        ImageSelectionActivity screen = openFromHome();
        RecyclerView tiles = screen.findViewById(R.id.recycler_view_popular_backgrounds);
        // Tile 1 opens the background screen on the "Famous" tab.
        tiles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageview_web_image).performClick();
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SearchBackgroundScreen.class.getName(), search.intent.getComponent().getClassName());
        assertEquals("Famous", search.intent.getStringExtra("tab_name"));

        SearchBackgroundScreen backgrounds = Robolectric.buildActivity(SearchBackgroundScreen.class, search.intent).setup().get();
        RecyclerView grid = backgrounds.findViewById(R.id.rv_bg_images);
        Screens.await(() -> grid.getAdapter() != null);
        // Moves the looper clock ahead so the grid's rows are laid out before a view holder is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageview_web_image).performClick();
        // Tapping a tile finishes with RESULT_OK and the image's full URL on this server.
        assertEquals(Activity.RESULT_OK, shadowOf(backgrounds).getResultCode());
        Intent result = shadowOf(backgrounds).getResultIntent();
        assertEquals(server.url() + "/textover/images/person.png", result.getStringExtra("url"));

        // Handing that result back makes the selection screen start the editor with it.
        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, result);
        Intent editorIntent = shadowOf(screen).getNextStartedActivity();
        EasyTextOverPhotoActivity editor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, editorIntent).setup().get();
        EasyTextOverPhotoView view = editor.findViewById(R.id.sticker);
        // The editor sets its bitmap only after the download, which the server's request log then
        // confirms.
        Screens.await(() -> view.getBitmap() != null);
        assertNotNull(view.getBitmap());
        assertTrue(server.requests.contains("GET /textover/images/person.png"));

        // A searched photo, once picked, is downloaded and opens in the editor with its pixels.
        ((EditText) screen.findViewById(R.id.edittext_search)).setText("ocean");
        screen.findViewById(R.id.imageview_search).performClick();
        ShadowActivity.IntentForResult find = shadowOf(screen).getNextStartedActivityForResult();
        // The results screen is recreated, as on a rotation, and the search is run again there.
        SearchBackgroundScreen results = Robolectric.buildActivity(SearchBackgroundScreen.class, find.intent).setup().recreate().get();
        ((EditText) results.findViewById(R.id.edittext_search)).setText("ocean");
        results.findViewById(R.id.imageview_search).performClick();
        GridView found = results.findViewById(R.id.gridView);
        Screens.await(() -> found.getAdapter() != null);
        // Clicks the first result with no view, at position 0 and id 0.
        found.performItemClick(null, 0, 0);
        Screens.await(results::isFinishing);
        shadowOf(screen).receiveResult(find.intent, Activity.RESULT_OK, shadowOf(results).getResultIntent());
        EasyTextOverPhotoActivity seaEditor = Robolectric.buildActivity(EasyTextOverPhotoActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        EasyTextOverPhotoView sea = seaEditor.findViewById(R.id.sticker);
        Screens.await(() -> sea.getBitmap() != null);
        // sameAs needs the same size, config and pixels, so the editor's bitmap must match sea.png
        // decoded from the server's data folder.
        assertTrue(BitmapFactory.decodeFile(new File(StandInServer.DATA, "textover/images/sea.png").getPath()).sameAs(sea.getBitmap()));
    }
}
