package com.rennero.svgrendererlibrary;

/**
 * The view ids that this library's screens look up.
 */
public final class IdResources {
    public static final int recycler_stickers = R.id.recycler_stickers;
    public static final int toolbar_sticker_repo = R.id.toolbar_sticker_repo;
    public static final int pb_loading = R.id.pb_loading;
    public static final int iv_sticker = R.id.iv_sticker;
}
