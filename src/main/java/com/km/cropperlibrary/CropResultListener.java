/*
 * Signals a finished crop; the bitmap is in CropFragment.lastCroppedBitmap.
 */
package com.km.cropperlibrary;

public interface CropResultListener {
    void onCropFinished();
}
