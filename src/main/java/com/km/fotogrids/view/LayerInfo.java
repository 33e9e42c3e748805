package com.km.fotogrids.view;

import android.graphics.Bitmap;

/**
 * One entry of the grid view's layer list: the layer's position and a small thumbnail of it.
 */
public class LayerInfo {
    private int index;
    private Bitmap thumbnail;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
