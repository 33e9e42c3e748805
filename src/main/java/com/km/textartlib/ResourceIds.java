package com.km.textartlib;

/**
 * Resource ids of the font and image arrays used by the text-art views.
 */
public final class ResourceIds
{
    /**
     * Fixed ids; they only work while they equal the app's generated resource values.
     */
    public static final int font_names = 2130903047;
    public static final int font_path = 2130903048;

    public static final int image_ids_candy = 2130903050;
    public static final int image_ids_hot_metal = 2130903051;
    public static final int image_ids_text = 2130903052;

}
