/*
 * Stand-in for the GPU image library's GPUImage (OpenGL does not run under Robolectric): holds the
 * image and applies the filter on the CPU.
 */
package com.km.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    private Bitmap image;
    private GPUImageBlurFilter filter;

    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFilter(GPUImageBlurFilter filter) {
        this.filter = filter;
    }

    /** The image with the filter applied, or the image itself when there is no filter. */
    public Bitmap getBitmapWithFilterApplied() {
        if (image == null || filter == null) {
            return image;
        }
        return filter.apply(image);
    }
}
