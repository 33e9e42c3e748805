package com.km.textoverphoto.background;

/**
 * Parallel arrays: entry i of labelIds goes with entry i of iconIds, so both must keep the same
 * length (8).
 */
public class BackgroundIds {
    public static final int[] labelIds = {2131820595, 2131821016,
            2131821073, 2131821036, 2131821035,
            2131820822, 2131820589, 2131820914};
    public static final int[] iconIds = {
            2131230851,
            2131230849,
            2131230841,
            2131230863,
            2131230861,
            2131230853,
            2131230839,
            2131230855
    };
}
