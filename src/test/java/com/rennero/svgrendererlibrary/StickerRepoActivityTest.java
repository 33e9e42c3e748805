/*
 * Drives the vector-sticker flow under Robolectric. A tap on the home screen's vector-stickers
 * entry must start StickerRepoActivity, whose grid then holds one item per icon id and caches icon
 * 5 as a 100-pixel-wide PNG. Tapping cell 5 must finish the activity with RESULT_OK and 5 as its
 * "index" extra. Background tasks run inline and the main looper is drained before the grid is
 * read, so the test needs no waits.
 */
package com.rennero.svgrendererlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.km.textoverphoto.MainActivity;
import com.km.textoverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerRepoActivityTest {

    /** Home entry -> the icons rendered to recoloured thumbnails in a grid -> a tap returns its index. */
    @Test
    public void rendersTheIconsAndReturnsTheTappedIndex() throws Exception {
        // Paused AsyncTasks run on the calling thread, so rendering work started by the activity
        // finishes during setup instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup entries = home.findViewById(R.id.layout_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            Button entry = (Button) entries.getChildAt(i);
            // Entries are matched by label, not position, so reordering them keeps the test valid;
            // the cast needs every child of the layout to be a Button.
            if (entry.getText().toString().equals(home.getString(R.string.vector_stickers))) entry.performClick();
        }
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(StickerRepoActivity.class.getName(), started.getComponent().getClassName());

        StickerRepoActivity repo = Robolectric.buildActivity(StickerRepoActivity.class, started).setup().get();
        // Drains work posted to the main looper, so the adapter and the loading indicator are in
        // their final state before they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = repo.findViewById(IdResources.recycler_stickers);
        assertEquals(SvgIconPalettes.iconIds.length, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, repo.findViewById(IdResources.pb_loading).getVisibility());

        // The first path of each icon takes the first colour of its first palette.
        File thumb = new File(repo.getCacheDir(), "vectorThumbs/" + SvgIconPalettes.iconIds[5] + ".png");
        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(thumb));
        assertEquals(100, bitmap.getWidth());
        assertEquals(Color.parseColor(SvgIconPalettes.colorPalettes[5][0][0]), bitmap.getPixel(50, 8));

        // The explicit 480x800 pass makes the RecyclerView attach child views. Child 5 is adapter
        // position 5 only because nothing has scrolled, and at least six cells must fit in that
        // area.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(5).performClick();
        assertTrue(repo.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(repo).getResultCode());
        assertEquals(5, shadowOf(repo).getResultIntent().getIntExtra("index", -1));
    }
}
