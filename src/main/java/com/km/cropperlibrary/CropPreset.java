package com.km.cropperlibrary;

/**
 * The crop screen layouts CropFragment can inflate.
 */
public enum CropPreset {
    RECT,
    CIRCULAR,
    CUSTOMIZED_OVERLAY,
    MIN_MAX_OVERRIDE,
    SCALE_CENTER_INSIDE,
    CUSTOM
}
