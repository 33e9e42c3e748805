package com.rennero.svgrendererlibrary;

/**
 * The layouts of this library's screens.
 */
public final class LayoutResources {
    public static final int activity_sticker_repo = R.layout.activity_sticker_repo;
    public static final int grid_item_sticker = R.layout.grid_item_sticker;
}
