/*
 * Holds a fixed table that pairs drawable resource ids with sets of hex color palettes, and builds
 * a lookup map from it when the class is first initialized. The two arrays are matched purely by
 * position: the id at index i in iconIds gets the palette set at index i in colorPalettes.
 * Inserting, deleting or reordering an element in one array without the same change in the other
 * shifts every later pairing. The static block fills palettesByIcon once, after all three field
 * initializers have run, and nothing else here writes to the map. Callers can read the map by
 * resource id or read the arrays directly.
 */
package com.rennero.svgrendererlibrary;

import java.util.HashMap;

/**
 * Has only static state and no instance members, so it is used through its fields. The JVM runs
 * class initialization under its own lock, so any thread that first touches a field sees the map
 * already filled by the static block.
 */
public class SvgIconPalettes {
    /**
     * Keys for palettesByIcon, in the order that decides which palette set each one gets. The 103
     * entries fall into four runs: ic_s1 to ic_s48 at indices 0 to 47, ic_so1 to ic_so25 at 48 to
     * 72, the next twenty ids at 73 to 92, and ic_k1 to ic_k10 at 93 to 102. If two of these
     * DrawableResourceIds values were equal, the later put in the static block would overwrite the
     * earlier palette set for that key. The final modifier fixes only the array reference, so any
     * caller can still reassign elements.
     */
    public static final int[] iconIds = {
            DrawableResourceIds.ic_s1,
            DrawableResourceIds.ic_s2,
            DrawableResourceIds.ic_s3,
            DrawableResourceIds.ic_s4,
            DrawableResourceIds.ic_s5,
            DrawableResourceIds.ic_s6,
            DrawableResourceIds.ic_s7,
            DrawableResourceIds.ic_s8,
            DrawableResourceIds.ic_s9,
            DrawableResourceIds.ic_s10,
            DrawableResourceIds.ic_s11,
            DrawableResourceIds.ic_s12,
            DrawableResourceIds.ic_s13,
            DrawableResourceIds.ic_s14,
            DrawableResourceIds.ic_s15,
            DrawableResourceIds.ic_s16,
            DrawableResourceIds.ic_s17,
            DrawableResourceIds.ic_s18,
            DrawableResourceIds.ic_s19,
            DrawableResourceIds.ic_s20,
            DrawableResourceIds.ic_s21,
            DrawableResourceIds.ic_s22,
            DrawableResourceIds.ic_s23,
            DrawableResourceIds.ic_s24,
            DrawableResourceIds.ic_s25,
            DrawableResourceIds.ic_s26,
            DrawableResourceIds.ic_s27,
            DrawableResourceIds.ic_s28,
            DrawableResourceIds.ic_s29,
            DrawableResourceIds.ic_s30,
            DrawableResourceIds.ic_s31,
            DrawableResourceIds.ic_s32,
            DrawableResourceIds.ic_s33,
            DrawableResourceIds.ic_s34,
            DrawableResourceIds.ic_s35,
            DrawableResourceIds.ic_s36,
            DrawableResourceIds.ic_s37,
            DrawableResourceIds.ic_s38,
            DrawableResourceIds.ic_s39,
            DrawableResourceIds.ic_s40,
            DrawableResourceIds.ic_s41,
            DrawableResourceIds.ic_s42,
            DrawableResourceIds.ic_s43,
            DrawableResourceIds.ic_s44,
            DrawableResourceIds.ic_s45,
            DrawableResourceIds.ic_s46,
            DrawableResourceIds.ic_s47,
            DrawableResourceIds.ic_s48,
            DrawableResourceIds.ic_so1,
            DrawableResourceIds.ic_so2,
            DrawableResourceIds.ic_so3,
            DrawableResourceIds.ic_so4,
            DrawableResourceIds.ic_so5,
            DrawableResourceIds.ic_so6,
            DrawableResourceIds.ic_so7,
            DrawableResourceIds.ic_so8,
            DrawableResourceIds.ic_so9,
            DrawableResourceIds.ic_so10,
            DrawableResourceIds.ic_so11,
            DrawableResourceIds.ic_so12,
            DrawableResourceIds.ic_so13,
            DrawableResourceIds.ic_so14,
            DrawableResourceIds.ic_so15,
            DrawableResourceIds.ic_so16,
            DrawableResourceIds.ic_so17,
            DrawableResourceIds.ic_so18,
            DrawableResourceIds.ic_so19,
            DrawableResourceIds.ic_so20,
            DrawableResourceIds.ic_so21,
            DrawableResourceIds.ic_so22,
            DrawableResourceIds.ic_so23,
            DrawableResourceIds.ic_so24,
            DrawableResourceIds.ic_so25,
            DrawableResourceIds.ic_s_2021_1,
            DrawableResourceIds.ic_s_2021_2,
            DrawableResourceIds.ic_s_2021_3,
            DrawableResourceIds.ic_s_2021_4,
            DrawableResourceIds.ic_s_2021_5,
            DrawableResourceIds.ic_s_2021_6,
            DrawableResourceIds.ic_s_2021_7,
            DrawableResourceIds.ic_s_2021_8,
            DrawableResourceIds.ic_s_2021_9,
            DrawableResourceIds.ic_s_2021_10,
            DrawableResourceIds.ic_s_2021_11,
            DrawableResourceIds.ic_s_2021_12,
            DrawableResourceIds.ic_s_2021_13,
            DrawableResourceIds.ic_s_2021_14,
            DrawableResourceIds.ic_s_2021_15,
            DrawableResourceIds.ic_s_2021_16,
            DrawableResourceIds.ic_s_2021_17,
            DrawableResourceIds.ic_s_2021_18,
            DrawableResourceIds.ic_s_2021_19,
            DrawableResourceIds.ic_s_2021_20,
            DrawableResourceIds.ic_k1,
            DrawableResourceIds.ic_k2,
            DrawableResourceIds.ic_k3,
            DrawableResourceIds.ic_k4,
            DrawableResourceIds.ic_k5,
            DrawableResourceIds.ic_k6,
            DrawableResourceIds.ic_k7,
            DrawableResourceIds.ic_k8,
            DrawableResourceIds.ic_k9,
            DrawableResourceIds.ic_k10
    };

    /**
     * Lookup from a resource id to its palette set, filled only by the static block below. Keys
     * are boxed Integer values compared by value, so a get with a plain int id works. An id that
     * is not in iconIds returns null, so callers must handle a missing entry. The map holds
     * references to the same String[][] objects as colorPalettes, not copies, so a palette changed
     * through either path changes for both.
     */
    public static final HashMap<Integer, String[][]> palettesByIcon = new HashMap<>();

    /**
     * Palette sets, one for each position in iconIds. Each element is a String[][] whose rows are
     * alternative palettes, and each string is a color written as #RRGGBB. Row counts and row
     * lengths vary, so code that reads a set must use its lengths rather than fixed sizes. For
     * example, index 0 has three palettes of 3, 5 and 4 colors, index 7 has three palettes of 2
     * colors, and index 37 has a single palette of 4 colors. From index 41 onward the elements
     * repeat the content of index 0. Each literal builds its own arrays, though, so editing one
     * copy does not touch the others.
     */
    public static final String[][][] colorPalettes = {
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#990033", "#993399", "#330033", "#660033"}, {"#EA53A2", "#1656A3", "#BF103A", "#C92CE5"}, {"#90CC7D", "#D3296E", "#E2E22D", "#3368DD"}},
            {{"#933999", "#990033", "#202051"}, {"#809B78", "#EA3688", "#A00E6C"}, {"#EF86A9", "#4C7DCC", "#A33E5B"}},
            {{"#1E1E54", "#35221B", "#BA0F38"}, {"#663552", "#B55C12", "#33334C"}, {"#962233", "#7F347F", "#2E4728"}},
            {{"#D62296", "#4A4ABC", "#871A37"}, {"#D67E27", "#D32233", "#960FB2"}, {"#467546", "#EA0F33", "#C6BD10"}},
            {{"#669357", "#B78813", "#A5112D"}, {"#FF9933", "#CC3300", "#CC00CC"}, {"#CC00CC", "#33CCFF", "#990099"}},
            {{"#336633", "#CC9900", "#CC0033"}, {"#0066CC", "#CC0033", "#CC6600"}, {"#FF0099", "#3366CC", "#009900"}},
            {{"#CC9900", "#3399FF"}, {"#CC3333", "#339933"}, {"#CCCC00", "#3366CC"}},
            {{"#CC9966", "#993399", "#9900CC"}, {"#4F7584", "#CC6600", "#3366CC"}, {"#33CC33", "#CCCC00", "#660066"}},
            {{"#3C753C", "#CC0000", "#003399"}, {"#5D91C1", "#459325", "#B51A1A"}, {"#E0D734", "#2B90E2", "#4B7F2D"}},
            {{"#E20E3C", "#D85C1E"}, {"#1082E0", "#EA1B4C"}, {"#E2A349", "#CF1CE8"}},
            {{"#C69E39", "#545475", "#BC2B3D"}, {"#339933", "#FF6600", "#666699"}, {"#C14D77", "#AD6B2F", "#7F2A7F"}},
            {{"#CC9933", "#FF0066", "#3366CC"}, {"#3366FF", "#F23B86", "#CC9900"}, {"#3C91EF", "#DB7119", "#E5486A"}},
            {{"#3D44A0", "#EA3B69", "#8E1E39"}, {"#B2264E", "#CEAD24", "#3352B5"}, {"#666633", "#996699", "#6633CC"}},
            {{"#33CC33", "#CC0033"}, {"#0099FF", "#336600"}, {"#DD962F", "#6056E2"}},
            {{"#A35555", "#35601F", "#B70D2A"}, {"#548DC6", "#8C4F25", "#322F93"}, {"#EF6AA0", "#B2A832", "#C42C71"}},
            {{"#E460E8", "#A82727"}, {"#CC9933", "#990099"}, {"#FF99CC", "#D14C18"}},
            {{"#3366FF", "#CC3300", "#663399"}, {"#FFCC33", "#3366CC", "#CC0066"}, {"#3366FF", "#009900", "#CC0033"}},
            {{"#829B6F", "#72368E", "#D10F0F"}, {"#5D89AF", "#2F7022", "#522F6B"}, {"#C2C62A", "#BCA87D", "#329AE0"}},
            {{"#FF3399", "#3366CC", "#996633"}, {"#CC3333", "#006600", "#666699"}, {"#CCCC33", "#FF6699", "#CC9966"}},
            {{"#CC6633", "#4C4CCC", "#CC9900"}, {"#8E168E", "#408440", "#3D84C4"}, {"#5581B7", "#E23089", "#896450"}},
            {{"#CC0099", "#0066CC", "#CC6633"}, {"#CC0033", "#336600", "#6699CC"}, {"#3366FF", "#993399", "#D1C824"}},
            {{"#406D2B", "#507591", "#E82A65", "#BFB85C", "#E82A65"}, {"#B584C1", "#75B0E0", "#E5912C", "#263F6B"}, {"#CEA78D", "#BCB86C", "#EF2B68", "#7373E5"}},
            {{"#BC928B", "#C73CD6", "#BC2A6C"}, {"#E0C34B", "#2F4BED", "#237707"}, {"#AED9ED", "#B7B725", "#843469"}},
            {{"#E2DD2D", "#5E3EE5"}, {"#71D359", "#A3215C"}, {"#65ADEF", "#872D87"}},
            {{"#991A1A", "#CE0F4E"}, {"#70B0EF", "#CC7211"}, {"#EFC926", "#4574BF"}},
            {{"#ED3580", "#8036A3"}, {"#497F32", "#E8186C"}, {"#FF6600", "#3399CC"}},
            {{"#0099CC", "#3366CC", "#CC6600"}, {"#FF3399", "#CC66FF", "#CC0033"}, {"#CC9966", "#CC6666", "#0066CC"}},
            {{"#66CC66", "#FF3399", "#FF3366", "#3366CC"}, {"#CCCC66", "#0066CC", "#CC6666", "#336633"}, {"#3399CC", "#339933", "#CC6633", "#CC9900"}},
            {{"#E54A77", "#316B25"}, {"#96965E", "#385687"}, {"#E5C14E", "#ED294F"}},
            {{"#4343DD", "#FF6600", "#660066"}, {"#D8A535", "#2F932F", "#222860"}, {"#CE6EE5", "#F40C3E", "#074907"}},
            {{"#216321", "#B70B0B"}, {"#CC0000", "#228211"}, {"#FF6600", "#990099"}},
            {{"#0956C6", "#CC0000", "#336633"}, {"#FF0099", "#FF0066", "#9900CC"}, {"#336600", "#A39361", "#660000"}},
            {{"#7C257A", "#DD1045", "#1C61C6"}, {"#A52020", "#59257A", "#165B10"}, {"#AD2851", "#A84A0B", "#2D48BA"}},
            {{"#CEB81B", "#EA0C2C", "#3B3872"}, {"#EA9C68", "#993F88", "#658BEA"}, {"#E82E2E", "#57823B", "#926C9E"}},
            {{"#843D82", "#AA0E4D", "#D8B819"}, {"#AA6883", "#ED145C", "#2658C6"}, {"#669966", "#006699", "#CC3300"}},
            {{"#CC0033", "#CC9900", "#424A7C"}, {"#C45F14", "#9E5166", "#684E2C"}, {"#2574E8", "#FF004F", "#5F3F70"}},
            {{"#B73535", "#93486E", "#4067A0", "#4B6845"}},
            {{"#8F3991", "#931D1D", "#C4A774"}, {"#7D7596", "#B71852", "#C487C6"}, {"#328432", "#3366CC", "#AAA737"}},
            {{"#C15F16", "#4154B5"}, {"#ED0F5F", "#2F8226"}, {"#B5B509", "#000000"}},
            {{"#B5B057", "#C66AB9", "#D3B524", "#DB1246"}, {"#EF8FEA", "#849CBF", "#F21C5E", "#6F597A", "#1C468E"}, {"#F2EF7E", "#D87321", "#337026"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}},
            {{"#CC6633", "#3333CC", "#990033"}, {"#330000", "#ED6ECF", "#4B4BEF", "#E81844", "#6A296D"}, {"#DDD314", "#6396C9", "#ED1D8A", "#8B1CD3"}}
    };

    static {
        // Pairs the two arrays by index, and the bound on both lengths keeps iconIds[i] and
        // colorPalettes[i] in range whichever array is shorter. Here iconIds has 103 elements and
        // colorPalettes has 105, so i runs from 0 to 102 and the loop makes 103 puts. Static
        // initializers run in textual order, and this block reads all three fields, so it must
        // stay below their declarations.
        for (int i = 0; i < iconIds.length && i < colorPalettes.length; i++) {
            // Trace: at i = 0 the key ic_s1 is boxed and mapped to colorPalettes[0]. At i = 37,
            // ic_s38 gets the one-palette set. At i = 102, ic_k10 gets an element with the same
            // content as index 0. A put replaces any earlier value for an equal key, so an id that
            // appears twice keeps the palette set from its last position.
            palettesByIcon.put(iconIds[i], colorPalettes[i]);
        }
    }
}
