/*
 * Two parallel arrays of eight entries each, pairing string resource ids with drawable ids. The
 * same index in both arrays gives a feature's label and its icon, so an entry added to one array
 * needs a matching entry at the same index in the other.
 */
package com.km.textoverphoto.background;

import com.km.textoverphoto.R;

public class BackgroundIds {
    public static final int[] labelIds = {R.string.new_feature_1, R.string.new_feature_2,
            R.string.new_feature_3, R.string.new_feature_4, R.string.new_feature_5,
            R.string.new_feature_6, R.string.new_feature_7, R.string.new_feature_8};
    public static final int[] iconIds = {
            R.drawable.new_feature_icon_1,
            R.drawable.new_feature_icon_2,
            R.drawable.new_feature_icon_3,
            R.drawable.new_feature_icon_4,
            R.drawable.new_feature_icon_5,
            R.drawable.new_feature_icon_6,
            R.drawable.new_feature_icon_7,
            R.drawable.new_feature_icon_8
    };
}
