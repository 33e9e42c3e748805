package com.km.peopletext;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.km.alphabetpip.view.BitmapSticker;
import com.km.textoverphoto.utility.ViewTransform;

/**
 * A bitmap sticker (a downloaded sticker picture) on the people-text canvas: the tree's
 * BitmapSticker under the names the canvas uses.
 */
public class ImageSticker extends BitmapSticker implements ColorableSticker {

    public ImageSticker(Bitmap bitmap, Resources resources) {
        super(bitmap, resources);
    }

    @Override
    public float getRotation() {
        return getAngle();
    }

    @Override
    public boolean setPosition(ViewTransform transform) {
        return setPositionFrom(transform);
    }

    @Override
    public void placeAt(Resources resources, int[] position) {
        updatePosition(resources, position[0] + getBitmap().getWidth() / 2f,
                position[1] + getBitmap().getHeight() / 2f, 1f);
    }
}
