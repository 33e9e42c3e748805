package com.km.textartlib;

import com.km.textoverphoto.R;

/**
 * Resource ids of the font and image arrays used by the text-art views.
 */
public final class ResourceIds
{
    public static final int font_names = R.array.font_names;
    public static final int font_path = R.array.font_path;

    public static final int image_ids_candy = R.array.image_ids_candy;
    public static final int image_ids_hot_metal = R.array.image_ids_hot_metal;
    public static final int image_ids_text = R.array.image_ids_text;

}
