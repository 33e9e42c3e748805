/*
 * Maps drawable resource names to fixed int identifiers, one public static final field per name,
 * so callers pass a name-checked constant where a resource number is expected. There is no state,
 * method or lookup, and the compiler inlines each constant into the code that uses it. Every value
 * starts with 0x7f08, which keeps this set apart from the 0x7f02 values in AnimatorResources. Read
 * top to bottom, the values rise strictly while the names run alphabetically.
 */
package app.resource.ids;

/**
 * Final, so it cannot be subclassed. Each field is a constant expression, so editing a value here
 * leaves callers compiled against the old number unchanged until they are rebuilt.
 */
public final class DrawableResources {

    /**
     * The first value is 0x7f080008, not 0x7f080000, and gaps appear further down. The number of
     * fields therefore does not equal the span of values, and no value can be worked out from a
     * field's position.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080008;
    public static final int abc_action_bar_item_background_material = 0x7f080009;
    public static final int abc_btn_borderless_material = 0x7f08000a;
    public static final int abc_btn_check_material = 0x7f08000b;
    public static final int abc_btn_check_material_anim = 0x7f08000c;
    /**
     * Name suffixes such as _000 and _015 are kept exactly as written. This pair takes consecutive
     * values, 0x7f08000d and 0x7f08000e, and the abc_btn_radio pair below does the same.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000d;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000e;
    public static final int abc_btn_colored_material = 0x7f08000f;
    public static final int abc_btn_default_mtrl_shape = 0x7f080010;
    public static final int abc_btn_radio_material = 0x7f080011;
    public static final int abc_btn_radio_material_anim = 0x7f080012;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;
    /**
     * These two differ only by the suffixes _00001 and _00012 and sit one apart, at 0x7f080015 and
     * 0x7f080016, so the digits in a name say nothing about its value.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;
    public static final int abc_cab_background_internal_bg = 0x7f080017;
    public static final int abc_cab_background_top_material = 0x7f080018;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;
    public static final int abc_control_background_material = 0x7f08001a;
    public static final int abc_dialog_material_background = 0x7f08001b;
    public static final int abc_edit_text_material = 0x7f08001c;
    public static final int abc_ic_ab_back_material = 0x7f08001d;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;
    public static final int abc_ic_clear_material = 0x7f08001f;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;
    public static final int abc_ic_go_search_api_material = 0x7f080021;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;
    public static final int abc_ic_menu_overflow_material = 0x7f080024;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;
    public static final int abc_ic_search_api_material = 0x7f080028;
    public static final int abc_ic_voice_search_api_material = 0x7f080029;
    public static final int abc_item_background_holo_dark = 0x7f08002a;
    public static final int abc_item_background_holo_light = 0x7f08002b;
    public static final int abc_list_divider_material = 0x7f08002c;
    public static final int abc_list_divider_mtrl_alpha = 0x7f08002d;
    public static final int abc_list_focused_holo = 0x7f08002e;
    public static final int abc_list_longpressed_holo = 0x7f08002f;
    public static final int abc_list_pressed_holo_dark = 0x7f080030;
    public static final int abc_list_pressed_holo_light = 0x7f080031;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080032;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f080033;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080034;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080035;
    public static final int abc_list_selector_holo_dark = 0x7f080036;
    public static final int abc_list_selector_holo_light = 0x7f080037;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080038;
    public static final int abc_popup_background_mtrl_mult = 0x7f080039;
    public static final int abc_ratingbar_indicator_material = 0x7f08003a;
    public static final int abc_ratingbar_material = 0x7f08003b;
    public static final int abc_ratingbar_small_material = 0x7f08003c;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f08003d;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003e;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003f;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080040;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080041;
    public static final int abc_seekbar_thumb_material = 0x7f080042;
    public static final int abc_seekbar_tick_mark_material = 0x7f080043;
    public static final int abc_seekbar_track_material = 0x7f080044;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080045;
    public static final int abc_spinner_textfield_background_material = 0x7f080046;
    /**
     * The sequence breaks here. The field above ends at 0x7f080046 and this one resumes at
     * 0x7f080049, so this class uses neither 0x7f080047 nor 0x7f080048.
     */
    public static final int abc_switch_thumb_material = 0x7f080049;
    public static final int abc_switch_track_mtrl_alpha = 0x7f08004a;
    public static final int abc_tab_indicator_material = 0x7f08004b;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004c;
    public static final int abc_text_cursor_material = 0x7f08004d;
    /**
     * A second break, from 0x7f08004d to 0x7f080051, skips three numbers. The step between
     * neighbouring fields is not fixed anywhere in the class.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080051;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f080052;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080053;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080054;
    public static final int abc_textfield_search_material = 0x7f080055;
    public static final int abc_vector_test = 0x7f080056;
    /**
     * After abc_vector_test at 0x7f080056 the values jump to 0x7f080064, a step of 14. This pair
     * differs only by hide and show and takes adjacent numbers.
     */
    public static final int avd_hide_password = 0x7f080064;
    public static final int avd_show_password = 0x7f080065;
    /**
     * The four btn_checkbox fields fill 0x7f08007b to 0x7f08007e without a gap. The four btn_radio
     * fields below fill 0x7f080089 to 0x7f08008c, leaving unused numbers between the two blocks.
     */
    public static final int btn_checkbox_checked_mtrl = 0x7f08007b;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f08007c;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f08007d;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08007e;
    public static final int btn_radio_off_mtrl = 0x7f080089;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08008a;
    public static final int btn_radio_on_mtrl = 0x7f08008b;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08008c;
    /**
     * The design_ fields run without a break from 0x7f0800c4 to 0x7f0800c8. The ic_ fields after
     * them are spread out: ic_clock_black_24dp is at 0x7f08013d and ic_keyboard_black_24dp at
     * 0x7f080171, 52 apart.
     */
    public static final int design_fab_background = 0x7f0800c4;
    public static final int design_ic_visibility = 0x7f0800c5;
    public static final int design_ic_visibility_off = 0x7f0800c6;
    public static final int design_password_eye = 0x7f0800c7;
    public static final int design_snackbar_background = 0x7f0800c8;
    public static final int ic_clock_black_24dp = 0x7f08013d;
    public static final int ic_keyboard_black_24dp = 0x7f080171;
    public static final int ic_m3_chip_check = 0x7f080180;
    public static final int ic_m3_chip_checked_circle = 0x7f080181;
    public static final int ic_m3_chip_close = 0x7f080182;
    public static final int ic_mtrl_checked_circle = 0x7f080186;
    public static final int ic_mtrl_chip_checked_black = 0x7f080187;
    public static final int ic_mtrl_chip_checked_circle = 0x7f080188;
    public static final int ic_mtrl_chip_close_circle = 0x7f080189;
    /**
     * The m3_ and material_ fields climb from 0x7f08026b to 0x7f08027c without a break. The mtrl_
     * fields then resume at 0x7f08028c.
     */
    public static final int m3_appbar_background = 0x7f08026b;
    public static final int m3_popupmenu_background_overlay = 0x7f08026c;
    public static final int m3_radiobutton_ripple = 0x7f08026d;
    public static final int m3_selection_control_ripple = 0x7f08026e;
    public static final int m3_tabs_background = 0x7f08026f;
    public static final int m3_tabs_line_indicator = 0x7f080270;
    public static final int m3_tabs_rounded_line_indicator = 0x7f080271;
    public static final int m3_tabs_transparent_background = 0x7f080272;
    public static final int material_cursor_drawable = 0x7f080273;
    public static final int material_ic_calendar_black_24dp = 0x7f080274;
    public static final int material_ic_clear_black_24dp = 0x7f080275;
    public static final int material_ic_edit_black_24dp = 0x7f080276;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080277;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 0x7f080278;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 0x7f080279;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f08027a;
    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f08027b;
    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f08027c;
    public static final int mtrl_dialog_background = 0x7f08028c;
    public static final int mtrl_dropdown_arrow = 0x7f08028d;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08028e;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08028f;
    public static final int mtrl_ic_cancel = 0x7f080290;
    public static final int mtrl_ic_error = 0x7f080291;
    public static final int mtrl_navigation_bar_item_background = 0x7f080292;
    public static final int mtrl_popupmenu_background = 0x7f080293;
    public static final int mtrl_popupmenu_background_overlay = 0x7f080294;
    public static final int mtrl_tabs_default_indicator = 0x7f080295;
    public static final int navigation_empty_icon = 0x7f080296;
    /**
     * The mtrl_ run ends with navigation_empty_icon at 0x7f080296, and this field starts at
     * 0x7f080298, leaving 0x7f080297 unused. The notification_ and notify_ fields then fill
     * 0x7f080298 to 0x7f0802a3 without a gap.
     */
    public static final int notification_action_background = 0x7f080298;
    public static final int notification_bg = 0x7f080299;
    public static final int notification_bg_low = 0x7f08029a;
    public static final int notification_bg_low_normal = 0x7f08029b;
    public static final int notification_bg_low_pressed = 0x7f08029c;
    public static final int notification_bg_normal = 0x7f08029d;
    public static final int notification_bg_normal_pressed = 0x7f08029e;
    public static final int notification_icon_background = 0x7f08029f;
    public static final int notification_template_icon_bg = 0x7f0802a0;
    public static final int notification_template_icon_low_bg = 0x7f0802a1;
    public static final int notification_tile_bg = 0x7f0802a2;
    public static final int notify_panel_notification_icon_bg = 0x7f0802a3;
    /**
     * This field stands alone at 0x7f0802e8, well past the notify_ field at 0x7f0802a3.
     */
    public static final int test_custom_background = 0x7f0802e8;
    /**
     * The last two fields are adjacent and end the rising sequence at the largest value in the
     * class, 0x7f080331.
     */
    public static final int tooltip_frame_dark = 0x7f080330;
    public static final int tooltip_frame_light = 0x7f080331;
}
