/*
 * Holds a fixed table of named int constants and nothing else: there are no methods, no mutable
 * state and no code that reads the values. Each field is a public static final int with a literal
 * initializer, which makes it a compile-time constant that javac copies into every class that
 * references it. Editing a value here therefore reaches a caller only after that caller is
 * recompiled as well. The names run in ASCII order, and the values rise strictly from top to
 * bottom, so no two names share a value.
 */
package com.rennero.svgrendererlibrary;

/**
 * Declared final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one, but an instance carries nothing and every member is reached through the
 * class name. Because each field is a constant expression, any of them can also serve as a case
 * label in a switch over an int.
 */
public final class DrawableResourceIds {
    /**
     * The first and smallest value, 2131230728. From here through abc_vector_test each name is
     * exactly one higher than the one before, so these 79 entries cover 2131230728 to 2131230806
     * with no gaps.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230728;
    public static final int abc_action_bar_item_background_material = 2131230729;
    public static final int abc_btn_borderless_material = 2131230730;
    public static final int abc_btn_check_material = 2131230731;
    public static final int abc_btn_check_material_anim = 2131230732;
    /**
     * The numeric suffixes here, 000 and 015, are zero-padded to the same width, so text order and
     * numeric order agree: 2131230733 comes before 2131230734.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230733;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230734;
    public static final int abc_btn_colored_material = 2131230735;
    public static final int abc_btn_default_mtrl_shape = 2131230736;
    public static final int abc_btn_radio_material = 2131230737;
    public static final int abc_btn_radio_material_anim = 2131230738;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
    public static final int abc_cab_background_internal_bg = 2131230743;
    public static final int abc_cab_background_top_material = 2131230744;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
    public static final int abc_control_background_material = 2131230746;
    public static final int abc_dialog_material_background = 2131230747;
    public static final int abc_edit_text_material = 2131230748;
    public static final int abc_ic_ab_back_material = 2131230749;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
    public static final int abc_ic_clear_material = 2131230751;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
    public static final int abc_ic_go_search_api_material = 2131230753;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_overflow_material = 2131230756;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
    public static final int abc_ic_search_api_material = 2131230760;
    public static final int abc_ic_voice_search_api_material = 2131230761;
    public static final int abc_item_background_holo_dark = 2131230762;
    public static final int abc_item_background_holo_light = 2131230763;
    public static final int abc_list_divider_material = 2131230764;
    public static final int abc_list_divider_mtrl_alpha = 2131230765;
    public static final int abc_list_focused_holo = 2131230766;
    public static final int abc_list_longpressed_holo = 2131230767;
    public static final int abc_list_pressed_holo_dark = 2131230768;
    public static final int abc_list_pressed_holo_light = 2131230769;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230770;
    public static final int abc_list_selector_background_transition_holo_light = 2131230771;
    public static final int abc_list_selector_disabled_holo_dark = 2131230772;
    public static final int abc_list_selector_disabled_holo_light = 2131230773;
    public static final int abc_list_selector_holo_dark = 2131230774;
    public static final int abc_list_selector_holo_light = 2131230775;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230776;
    public static final int abc_popup_background_mtrl_mult = 2131230777;
    public static final int abc_ratingbar_indicator_material = 2131230778;
    public static final int abc_ratingbar_material = 2131230779;
    public static final int abc_ratingbar_small_material = 2131230780;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230781;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230782;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230783;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230785;
    public static final int abc_seekbar_thumb_material = 2131230786;
    public static final int abc_seekbar_tick_mark_material = 2131230787;
    public static final int abc_seekbar_track_material = 2131230788;
    public static final int abc_spinner_mtrl_am_alpha = 2131230789;
    public static final int abc_spinner_textfield_background_material = 2131230790;
    public static final int abc_star_black_48dp = 2131230791;
    public static final int abc_star_half_black_48dp = 2131230792;
    public static final int abc_switch_thumb_material = 2131230793;
    public static final int abc_switch_track_mtrl_alpha = 2131230794;
    public static final int abc_tab_indicator_material = 2131230795;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230796;
    public static final int abc_text_cursor_material = 2131230797;
    public static final int abc_text_select_handle_left_mtrl = 2131230798;
    public static final int abc_text_select_handle_middle_mtrl = 2131230799;
    public static final int abc_text_select_handle_right_mtrl = 2131230800;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230801;
    public static final int abc_textfield_default_mtrl_alpha = 2131230802;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230803;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230804;
    public static final int abc_textfield_search_material = 2131230805;
    public static final int abc_vector_test = 2131230806;
    /**
     * The values jump here. abc_vector_test is 2131230806 and avd_hide_password is 2131230820, a
     * step of 14 rather than 1. Neighbouring names therefore do not always hold neighbouring
     * values, and no ID can be computed by adding an offset to another one.
     */
    public static final int avd_hide_password = 2131230820;
    public static final int avd_show_password = 2131230821;
    /**
     * Another step, from 2131230821 to 2131230843, which is 22. The four btn_checkbox names then
     * run consecutively up to 2131230846.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230843;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230844;
    public static final int btn_checkbox_unchecked_mtrl = 2131230845;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230846;
    /**
     * The btn_radio names start at 2131230857, 11 above the last btn_checkbox value, and run
     * consecutively through 2131230860.
     */
    public static final int btn_radio_off_mtrl = 2131230857;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230858;
    public static final int btn_radio_on_mtrl = 2131230859;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230860;
    /**
     * The five design_ names take the consecutive values 2131230916 to 2131230920, a step of 56
     * after the btn_radio block.
     */
    public static final int design_fab_background = 2131230916;
    public static final int design_ic_visibility = 2131230917;
    public static final int design_ic_visibility_off = 2131230918;
    public static final int design_password_eye = 2131230919;
    public static final int design_snackbar_background = 2131230920;
    /**
     * The gap before this entry is the widest so far, from 2131230920 to 2131231037, which is 117.
     */
    public static final int ic_clock_black_24dp = 2131231037;
    public static final int ic_close = 2131231038;
    /**
     * The order is by character, not by numeric suffix, so ic_k10 sits between ic_k1 and ic_k2:
     * ic_k1 = 2131231079, ic_k10 = 2131231080 and ic_k2 = 2131231081. The value of an ic_kN name
     * therefore cannot be derived as a base plus N.
     */
    public static final int ic_k1 = 2131231079;
    public static final int ic_k10 = 2131231080;
    public static final int ic_k2 = 2131231081;
    public static final int ic_k3 = 2131231082;
    public static final int ic_k4 = 2131231083;
    public static final int ic_k5 = 2131231084;
    public static final int ic_k6 = 2131231085;
    public static final int ic_k7 = 2131231086;
    public static final int ic_k8 = 2131231087;
    public static final int ic_k9 = 2131231088;
    /**
     * ic_keyboard_black_24dp follows ic_k9 (2131231088, then 2131231089) because 'e' sorts after
     * every digit.
     */
    public static final int ic_keyboard_black_24dp = 2131231089;
    /**
     * The ic_m3_ names come before ic_mtrl_ because '3' sorts before 't'. The step from
     * ic_m3_chip_close (2131231106) to ic_mtrl_checked_circle (2131231110) is 4.
     */
    public static final int ic_m3_chip_check = 2131231104;
    public static final int ic_m3_chip_checked_circle = 2131231105;
    public static final int ic_m3_chip_close = 2131231106;
    public static final int ic_mtrl_checked_circle = 2131231110;
    public static final int ic_mtrl_chip_checked_black = 2131231111;
    public static final int ic_mtrl_chip_checked_circle = 2131231112;
    public static final int ic_mtrl_chip_close_circle = 2131231113;
    /**
     * The same text ordering applies to the ic_s names: ic_s1 = 2131231129, ic_s10 = 2131231130,
     * and so on up to ic_s19 = 2131231139, before ic_s2 = 2131231140. From here through
     * ic_s_2021_9 the values are consecutive, 113 entries covering 2131231129 to 2131231241.
     */
    public static final int ic_s1 = 2131231129;
    public static final int ic_s10 = 2131231130;
    public static final int ic_s11 = 2131231131;
    public static final int ic_s12 = 2131231132;
    public static final int ic_s13 = 2131231133;
    public static final int ic_s14 = 2131231134;
    public static final int ic_s15 = 2131231135;
    public static final int ic_s16 = 2131231136;
    public static final int ic_s17 = 2131231137;
    public static final int ic_s18 = 2131231138;
    public static final int ic_s19 = 2131231139;
    public static final int ic_s2 = 2131231140;
    public static final int ic_s20 = 2131231141;
    public static final int ic_s21 = 2131231142;
    public static final int ic_s22 = 2131231143;
    public static final int ic_s23 = 2131231144;
    public static final int ic_s24 = 2131231145;
    public static final int ic_s25 = 2131231146;
    public static final int ic_s26 = 2131231147;
    public static final int ic_s27 = 2131231148;
    public static final int ic_s28 = 2131231149;
    public static final int ic_s29 = 2131231150;
    public static final int ic_s3 = 2131231151;
    public static final int ic_s30 = 2131231152;
    public static final int ic_s31 = 2131231153;
    public static final int ic_s32 = 2131231154;
    public static final int ic_s33 = 2131231155;
    public static final int ic_s34 = 2131231156;
    public static final int ic_s35 = 2131231157;
    public static final int ic_s36 = 2131231158;
    public static final int ic_s37 = 2131231159;
    public static final int ic_s38 = 2131231160;
    public static final int ic_s39 = 2131231161;
    public static final int ic_s4 = 2131231162;
    public static final int ic_s40 = 2131231163;
    public static final int ic_s41 = 2131231164;
    public static final int ic_s42 = 2131231165;
    public static final int ic_s43 = 2131231166;
    public static final int ic_s44 = 2131231167;
    public static final int ic_s45 = 2131231168;
    public static final int ic_s46 = 2131231169;
    public static final int ic_s47 = 2131231170;
    public static final int ic_s48 = 2131231171;
    /**
     * ic_s5 falls after ic_s48 and before ic_s51. '5' sorts after '4', and a shorter name sorts
     * before any longer name that starts with it, so ic_s5 precedes ic_s51.
     */
    public static final int ic_s5 = 2131231172;
    public static final int ic_s51 = 2131231173;
    public static final int ic_s52 = 2131231174;
    public static final int ic_s53 = 2131231175;
    public static final int ic_s54 = 2131231176;
    public static final int ic_s55 = 2131231177;
    public static final int ic_s56 = 2131231178;
    public static final int ic_s57 = 2131231179;
    public static final int ic_s58 = 2131231180;
    public static final int ic_s59 = 2131231181;
    public static final int ic_s6 = 2131231182;
    /**
     * ic_s60 (2131231183) follows ic_s6 (2131231182) by the same prefix rule, and each ic_sN group
     * from here on repeats that pattern.
     */
    public static final int ic_s60 = 2131231183;
    public static final int ic_s61 = 2131231184;
    public static final int ic_s62 = 2131231185;
    public static final int ic_s63 = 2131231186;
    public static final int ic_s64 = 2131231187;
    public static final int ic_s65 = 2131231188;
    public static final int ic_s66 = 2131231189;
    public static final int ic_s67 = 2131231190;
    public static final int ic_s68 = 2131231191;
    public static final int ic_s69 = 2131231192;
    public static final int ic_s7 = 2131231193;
    public static final int ic_s70 = 2131231194;
    public static final int ic_s71 = 2131231195;
    public static final int ic_s72 = 2131231196;
    public static final int ic_s73 = 2131231197;
    public static final int ic_s74 = 2131231198;
    public static final int ic_s75 = 2131231199;
    public static final int ic_s76 = 2131231200;
    public static final int ic_s77 = 2131231201;
    public static final int ic_s78 = 2131231202;
    public static final int ic_s79 = 2131231203;
    public static final int ic_s8 = 2131231204;
    public static final int ic_s80 = 2131231205;
    public static final int ic_s81 = 2131231206;
    public static final int ic_s82 = 2131231207;
    public static final int ic_s83 = 2131231208;
    public static final int ic_s84 = 2131231209;
    public static final int ic_s85 = 2131231210;
    public static final int ic_s86 = 2131231211;
    public static final int ic_s87 = 2131231212;
    public static final int ic_s88 = 2131231213;
    public static final int ic_s89 = 2131231214;
    public static final int ic_s9 = 2131231215;
    /**
     * ic_s90 through ic_s95 take 2131231216 to 2131231221, the last values before the ic_s_2021_
     * names.
     */
    public static final int ic_s90 = 2131231216;
    public static final int ic_s91 = 2131231217;
    public static final int ic_s92 = 2131231218;
    public static final int ic_s93 = 2131231219;
    public static final int ic_s94 = 2131231220;
    public static final int ic_s95 = 2131231221;
    /**
     * The ic_s_2021_ names come after ic_s95 because '_' sorts after every digit. Within them, _10
     * through _19 again precede _2. The values continue without a gap, from 2131231221 to
     * 2131231222.
     */
    public static final int ic_s_2021_1 = 2131231222;
    public static final int ic_s_2021_10 = 2131231223;
    public static final int ic_s_2021_11 = 2131231224;
    public static final int ic_s_2021_12 = 2131231225;
    public static final int ic_s_2021_13 = 2131231226;
    public static final int ic_s_2021_14 = 2131231227;
    public static final int ic_s_2021_15 = 2131231228;
    public static final int ic_s_2021_16 = 2131231229;
    public static final int ic_s_2021_17 = 2131231230;
    public static final int ic_s_2021_18 = 2131231231;
    public static final int ic_s_2021_19 = 2131231232;
    public static final int ic_s_2021_2 = 2131231233;
    public static final int ic_s_2021_20 = 2131231234;
    public static final int ic_s_2021_3 = 2131231235;
    public static final int ic_s_2021_4 = 2131231236;
    public static final int ic_s_2021_5 = 2131231237;
    public static final int ic_s_2021_6 = 2131231238;
    public static final int ic_s_2021_7 = 2131231239;
    public static final int ic_s_2021_8 = 2131231240;
    public static final int ic_s_2021_9 = 2131231241;
    /**
     * The ic_so names follow ic_s_2021_9 because 'o' sorts after '_'. Their first value,
     * 2131231250, is 9 above 2131231241, and the 25 ic_so names then run consecutively to
     * 2131231274.
     */
    public static final int ic_so1 = 2131231250;
    public static final int ic_so10 = 2131231251;
    public static final int ic_so11 = 2131231252;
    public static final int ic_so12 = 2131231253;
    public static final int ic_so13 = 2131231254;
    public static final int ic_so14 = 2131231255;
    public static final int ic_so15 = 2131231256;
    public static final int ic_so16 = 2131231257;
    public static final int ic_so17 = 2131231258;
    public static final int ic_so18 = 2131231259;
    public static final int ic_so19 = 2131231260;
    public static final int ic_so2 = 2131231261;
    public static final int ic_so20 = 2131231262;
    public static final int ic_so21 = 2131231263;
    public static final int ic_so22 = 2131231264;
    public static final int ic_so23 = 2131231265;
    public static final int ic_so24 = 2131231266;
    public static final int ic_so25 = 2131231267;
    public static final int ic_so3 = 2131231268;
    public static final int ic_so4 = 2131231269;
    public static final int ic_so5 = 2131231270;
    public static final int ic_so6 = 2131231271;
    public static final int ic_so7 = 2131231272;
    public static final int ic_so8 = 2131231273;
    public static final int ic_so9 = 2131231274;
    /**
     * A step of 65, from 2131231274 to 2131231339. The m3_ names and the material_ names that
     * follow form one consecutive run ending at 2131231356.
     */
    public static final int m3_appbar_background = 2131231339;
    public static final int m3_popupmenu_background_overlay = 2131231340;
    public static final int m3_radiobutton_ripple = 2131231341;
    public static final int m3_selection_control_ripple = 2131231342;
    public static final int m3_tabs_background = 2131231343;
    public static final int m3_tabs_line_indicator = 2131231344;
    public static final int m3_tabs_rounded_line_indicator = 2131231345;
    public static final int m3_tabs_transparent_background = 2131231346;
    public static final int material_cursor_drawable = 2131231347;
    public static final int material_ic_calendar_black_24dp = 2131231348;
    public static final int material_ic_clear_black_24dp = 2131231349;
    public static final int material_ic_edit_black_24dp = 2131231350;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231351;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231352;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231353;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231354;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231355;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231356;
    /**
     * The mtrl_ block starts 16 above material_ic_menu_arrow_up_black_24dp (2131231356) and runs
     * consecutively through navigation_empty_icon at 2131231382.
     */
    public static final int mtrl_dialog_background = 2131231372;
    public static final int mtrl_dropdown_arrow = 2131231373;
    public static final int mtrl_ic_arrow_drop_down = 2131231374;
    public static final int mtrl_ic_arrow_drop_up = 2131231375;
    public static final int mtrl_ic_cancel = 2131231376;
    public static final int mtrl_ic_error = 2131231377;
    public static final int mtrl_navigation_bar_item_background = 2131231378;
    public static final int mtrl_popupmenu_background = 2131231379;
    public static final int mtrl_popupmenu_background_overlay = 2131231380;
    public static final int mtrl_tabs_default_indicator = 2131231381;
    public static final int navigation_empty_icon = 2131231382;
    /**
     * The step from navigation_empty_icon (2131231382) to here is 2, not 1. The notification names
     * then run consecutively up to notify_panel_notification_icon_bg at 2131231395.
     */
    public static final int notification_action_background = 2131231384;
    public static final int notification_bg = 2131231385;
    public static final int notification_bg_low = 2131231386;
    public static final int notification_bg_low_normal = 2131231387;
    public static final int notification_bg_low_pressed = 2131231388;
    public static final int notification_bg_normal = 2131231389;
    public static final int notification_bg_normal_pressed = 2131231390;
    public static final int notification_icon_background = 2131231391;
    public static final int notification_template_icon_bg = 2131231392;
    public static final int notification_template_icon_low_bg = 2131231393;
    public static final int notification_tile_bg = 2131231394;
    public static final int notify_panel_notification_icon_bg = 2131231395;
    /**
     * A step of 69 from 2131231395. The two test_ names take 2131231464 and 2131231465.
     */
    public static final int test_custom_background = 2131231464;
    public static final int test_level_drawable = 2131231465;
    /**
     * The last two entries, 2131231536 and 2131231537, hold the largest values in the table. These
     * are still below Integer.MAX_VALUE (2147483647), so every literal here fits in an int.
     */
    public static final int tooltip_frame_dark = 2131231536;
    public static final int tooltip_frame_light = 2131231537;
}
