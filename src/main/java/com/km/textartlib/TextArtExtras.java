/*
 * Holds the string keys a caller puts on the intent that opens TextArtLibActivity. The activity
 * reads the ones it uses with getIntExtra as drawable resource ids, so an absent extra comes back
 * as 0.
 */
package com.km.textartlib;

/**
 * Intent extras of TextArtLibActivity. The drawables theme the editor; EXTRA_TEXTURE is the
 * drawable shown behind the text.
 */
public final class TextArtExtras {
    public static final String EXTRA_SHOW_STICKERS = "show_stickers";
    public static final String EXTRA_UPPER_TAB = "upper_tab";
    public static final String EXTRA_SUB_TAB_SELECTED_BACKGROUND = "sub_tab_selected_background";
    public static final String EXTRA_EDIT_MODE = "edit_mode";
    public static final String EXTRA_SHOW_TEMPLATES = "show_templates";
    public static final String EXTRA_BOTTOM_ICONS_BACKGROUND = "bottom_icons_background";
    public static final String EXTRA_FONT_SIZE_BACKGROUND = "font_size_background";
    /**
     * Unlike the background extras, 0 here keeps the done button's image from the layout rather
     * than clearing it.
     */
    public static final String EXTRA_TICK_MARK = "tick_mark";
    public static final String EXTRA_INPUT_TEXT_FIELD = "input_text_field";
    public static final String EXTRA_LIST_ITEM_NORMAL = "list_item_normal";
    public static final String EXTRA_LIST_ITEM_SELECTED = "list_item_selected";
    public static final String EXTRA_THUMB = "thumb";
    public static final String EXTRA_PROGRESS = "progress";
    public static final String EXTRA_TEXTURE = "texture";
}
