/*
 * Stand-in for the GPU image library's GPUImageView: a view that keeps a GPUImage (image and
 * filter) and filters it on the CPU. The scale type is kept only for the callers.
 */
package com.km.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {
    private final GPUImage gpuImage = new GPUImage();
    private GPUImage.ScaleType scaleType = GPUImage.ScaleType.CENTER_CROP;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        invalidate();
    }

    public void setFilter(GPUImageBlurFilter filter) {
        gpuImage.setFilter(filter);
        invalidate();
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }
}
