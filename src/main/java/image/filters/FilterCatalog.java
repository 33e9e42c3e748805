package image.filters;

import com.km.textoverphoto.R;

import java.util.ArrayList;

/**
 * Twenty icon entries are paired with a larger filter enum.
 */
public class FilterCatalog
{
    /**
     * This array has 20 entries, so any index into it must stay within 0..19 even though
     * FilterType has 68 constants.
     */
    public static int[] filterIconIds = new int[]{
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

    // References every filter type so the enum is initialized together with this class
    static
    {
        // The locals are never read. Only the class-load side effect matters, and one reference
        // would be enough to trigger it.
        FilterType original = FilterType.Original;
        FilterType sepia = FilterType.Sepia;
        FilterType saturate = FilterType.Saturate;
        FilterType contrast = FilterType.Contrast;
        FilterType sharpen = FilterType.Sharpen;
        FilterType blur = FilterType.Blur;
        FilterType gama = FilterType.Gama;
        FilterType posterize = FilterType.Posterize;
        FilterType invert = FilterType.Invert;
        FilterType alpha = FilterType.Alpha;
        FilterType brighten = FilterType.Brighten;
        FilterType boostRed = FilterType.BoostRed;
        FilterType adjust = FilterType.Adjust;
        FilterType slumber = FilterType.Slumber;
        FilterType perpeta = FilterType.Perpeta;
        FilterType greenish = FilterType.Greenish;
        FilterType expose = FilterType.Expose;
        FilterType earlyBird = FilterType.EarlyBird;
        FilterType lomo = FilterType.Lomo;
        FilterType bluegreen = FilterType.Bluegreen;
        FilterType sepia2 = FilterType.Sepia2;
        FilterType pop1 = FilterType.Pop1;
        FilterType pop2 = FilterType.Pop2;
        FilterType redScale = FilterType.RedScale;
        FilterType anna1 = FilterType.Anna1;
        FilterType anna2 = FilterType.Anna2;
        FilterType earlyBird2 = FilterType.EarlyBird2;
        FilterType gray = FilterType.Gray;
        FilterType toster = FilterType.Toster;
        FilterType dxEffect1 = FilterType.DXeffect1;
        FilterType dxEffect2 = FilterType.DXeffect2;
        FilterType dxEffect3 = FilterType.DXeffect3;
        FilterType dxEffect4 = FilterType.DXeffect4;
        FilterType dxEffect5 = FilterType.DXeffect5;
        FilterType dxEffect6 = FilterType.DXeffect6;
        FilterType dxEffect7 = FilterType.DXeffect7;
        FilterType dxEffect8 = FilterType.DXeffect8;
        FilterType dxEffect9 = FilterType.DXeffect9;
        FilterType dxEffect10 = FilterType.DXeffect10;
        FilterType dxEffect11 = FilterType.DXeffect11;
        FilterType dxEffect12 = FilterType.DXeffect12;
        FilterType dxEffect13 = FilterType.DXeffect13;
        FilterType dxEffect14 = FilterType.DXeffect14;
        FilterType dxEffect15 = FilterType.DXeffect15;
        FilterType dxEffect16 = FilterType.DXeffect16;
        FilterType dxEffect17 = FilterType.DXeffect17;
        FilterType dxEffect18 = FilterType.DXeffect18;
        FilterType dxEffect19 = FilterType.DXeffect19;
        FilterType dxEffect20 = FilterType.DXeffect20;
        FilterType dxEffect21 = FilterType.DXeffect21;
        FilterType dxEffect22 = FilterType.DXeffect22;
        FilterType dxEffect23 = FilterType.DXeffect23;
        FilterType dxEffect24 = FilterType.DXeffect24;
        FilterType dxEffect25 = FilterType.DXeffect25;
        FilterType dxEffect26 = FilterType.DXeffect26;
        FilterType dxEffect27 = FilterType.DXeffect27;
        FilterType dxEffect28 = FilterType.DXeffect28;
        FilterType dxEffect29 = FilterType.DXeffect29;
        FilterType dxEffect30 = FilterType.DXeffect30;
        FilterType dxEffect31 = FilterType.DXeffect31;
        FilterType dxEffect32 = FilterType.DXeffect32;
        FilterType dxEffect33 = FilterType.DXeffect33;
        FilterType dxEffect34 = FilterType.DXeffect34;
        FilterType dxEffect35 = FilterType.DXeffect35;
        FilterType dxEffect36 = FilterType.DXeffect36;
        FilterType dxEffect37 = FilterType.DXeffect37;
        FilterType dxEffect38 = FilterType.DXeffect38;
        FilterType dxEffect39 = FilterType.DXeffect39;
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * ordinal() and values() follow this order, so inserting or moving a constant shifts every
     * later position. Original is 0, RedScale is 23, and DXeffectN is N + 28, so DXeffect1 is 29
     * and DXeffect39 is 67.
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
