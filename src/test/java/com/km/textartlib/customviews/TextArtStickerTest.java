package com.km.textartlib.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.km.textartlibnew.views.TextArtView;
import com.km.textoverphoto.utility.ViewTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The transform and hit test that the sticker views rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class TextArtStickerTest {

    @Test
    public void hitTestFollowsSeparateScalesAndRotation() {
        TextArtSticker sticker = new TextArtSticker(200, 100, new TextArtView(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication().getResources());
        ViewTransform transform = new ViewTransform();
        // Separate scales: x from getScaleY (2), y from getScaleZ (1); turned a quarter.
        transform.setTransformWithFlags(300, 300, false, 5, true, 2, 1, true, (float) (Math.PI / 2));

        assertTrue(sticker.setPosition(transform));
        assertEquals(2, sticker.getScaleX(), 0);
        assertEquals(1, sticker.getScaleY(), 0);
        // The 400 x 100 box now stands upright around (300, 300).
        assertTrue(sticker.containsPoint(300, 490));
        assertFalse(sticker.containsPoint(490, 300));
    }
}
