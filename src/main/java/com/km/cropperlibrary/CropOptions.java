/*
 * Mutable bag of crop-view settings passed between CropFragment and the activity. Defaults are
 * centre-inside, rectangle, guidelines on touch and a 1:1 ratio. The booleans stay false and
 * maxZoom stays 0 until captured.
 */
package com.km.cropperlibrary;

import android.util.Pair;

import com.km.cropperlibrary.cropper.CropImageView;

final class CropOptions {

    public CropImageView.ScaleType scaleType;

    public CropImageView.CropShape cropShape;

    public CropImageView.Guidelines guidelines;

    public Pair<Integer, Integer> aspectRatio;

    public boolean autoZoomEnabled;

    public int maxZoom;

    public boolean fixedAspectRatio;

    public boolean showCropOverlay;

    public boolean showProgressBar;

    CropOptions() {
        scaleType = CropImageView.ScaleType.CENTER_INSIDE;
        cropShape = CropImageView.CropShape.RECTANGLE;
        guidelines = CropImageView.Guidelines.ON_TOUCH;
        aspectRatio = new Pair<>(1, 1);
    }
}
