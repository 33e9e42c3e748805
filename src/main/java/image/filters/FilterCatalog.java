/*
 * Holds two lookup tables: an array of twenty texture drawable resource ids, and an enum naming
 * the filter kinds. Neither holds logic; callers index the array or use the enum constants.
 */
package image.filters;

import com.km.textoverphoto.R;

/**
 * The grid-collage texture ids, and the filter types.
 */
public class FilterCatalog
{
    /**
     * Index i holds texture number i+1, so index 0 is texture1 and index 19, the last, is
     * texture20.
     */
    public static int[] textureIds = new int[]{
            R.drawable.texture1,
            R.drawable.texture2,
            R.drawable.texture3,
            R.drawable.texture4,
            R.drawable.texture5,
            R.drawable.texture6,
            R.drawable.texture7,
            R.drawable.texture8,
            R.drawable.texture9,
            R.drawable.texture10,
            R.drawable.texture11,
            R.drawable.texture12,
            R.drawable.texture13,
            R.drawable.texture14,
            R.drawable.texture15,
            R.drawable.texture16,
            R.drawable.texture17,
            R.drawable.texture18,
            R.drawable.texture19,
            R.drawable.texture20
    };

    /**
     * ordinal() and values() follow declaration order: the 29 named filters take ordinals 0 to 28,
     * starting with Original at 0, and DXeffect1 to DXeffect39 take 29 to 67. Adding a constant in
     * the middle shifts every later ordinal.
     */
    public static enum FilterType {Original,Sepia, Saturate, Contrast, Sharpen, Blur, Gama, Posterize, Invert,
        Alpha, Brighten, BoostRed,Adjust,Slumber,Perpeta, Greenish, Expose, EarlyBird, Lomo, Bluegreen, Sepia2, Pop1, Pop2,
        RedScale, Anna1, Anna2, EarlyBird2,Gray,Toster,DXeffect1,DXeffect2,DXeffect3,DXeffect4,
        DXeffect5, DXeffect6,DXeffect7,DXeffect8, DXeffect9,DXeffect10, DXeffect11, DXeffect12, DXeffect13,
        DXeffect14, DXeffect15, DXeffect16, DXeffect17, DXeffect18, DXeffect19, DXeffect20, DXeffect21,
        DXeffect22, DXeffect23, DXeffect24, DXeffect25, DXeffect26, DXeffect27, DXeffect28, DXeffect29,
        DXeffect30, DXeffect31, DXeffect32, DXeffect33, DXeffect34, DXeffect35, DXeffect36,
        DXeffect37, DXeffect38, DXeffect39
    }
}
