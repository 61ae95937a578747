/*
 * Holds integer IDs for named drawables as static constants in a final class with only static
 * members. Most are compile-time constants written directly on their declarations, while read and
 * unread are blank finals assigned in a static initializer, which changes how their values reach
 * other classes.
 */
package com.umeng.umzid.pro;

public final class StatusDrawableRes {

    /**
     * Each of these is a compile-time constant, so the compiler copies its value into every class
     * that uses it; after changing a value here those classes must be recompiled or they keep the
     * old number.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070000;
    public static final int abc_action_bar_item_background_material = 0x7f070001;
    public static final int abc_btn_borderless_material = 0x7f070002;
    public static final int abc_btn_check_material = 0x7f070003;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f070005;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f070006;
    public static final int abc_btn_colored_material = 0x7f070007;
    public static final int abc_btn_default_mtrl_shape = 0x7f070008;
    public static final int abc_btn_radio_material = 0x7f070009;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000b;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f07000c;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f07000d;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f07000e;
    public static final int abc_cab_background_internal_bg = 0x7f07000f;
    public static final int abc_cab_background_top_material = 0x7f070010;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f070011;
    public static final int abc_control_background_material = 0x7f070012;
    public static final int abc_dialog_material_background = 0x7f070013;
    public static final int abc_edit_text_material = 0x7f070014;
    public static final int abc_ic_ab_back_material = 0x7f070015;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f070016;
    public static final int abc_ic_clear_material = 0x7f070017;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f070018;
    public static final int abc_ic_go_search_api_material = 0x7f070019;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001a;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001b;
    public static final int abc_ic_menu_overflow_material = 0x7f07001c;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f07001d;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f07001e;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f07001f;
    public static final int abc_ic_search_api_material = 0x7f070020;
    public static final int abc_ic_star_black_16dp = 0x7f070021;
    public static final int abc_ic_star_black_36dp = 0x7f070022;
    public static final int abc_ic_star_black_48dp = 0x7f070023;
    public static final int abc_ic_star_half_black_16dp = 0x7f070024;
    public static final int abc_ic_star_half_black_36dp = 0x7f070025;
    public static final int abc_ic_star_half_black_48dp = 0x7f070026;
    public static final int abc_ic_voice_search_api_material = 0x7f070027;
    public static final int abc_item_background_holo_dark = 0x7f070028;
    public static final int abc_item_background_holo_light = 0x7f070029;
    public static final int abc_list_divider_material = 0x7f07002a;
    public static final int abc_list_divider_mtrl_alpha = 0x7f07002b;
    public static final int abc_list_focused_holo = 0x7f07002c;
    public static final int abc_list_longpressed_holo = 0x7f07002d;
    public static final int abc_list_pressed_holo_dark = 0x7f07002e;
    public static final int abc_list_pressed_holo_light = 0x7f07002f;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f070030;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f070031;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f070032;
    public static final int abc_list_selector_disabled_holo_light = 0x7f070033;
    public static final int abc_list_selector_holo_dark = 0x7f070034;
    public static final int abc_list_selector_holo_light = 0x7f070035;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f070036;
    public static final int abc_popup_background_mtrl_mult = 0x7f070037;
    public static final int abc_ratingbar_indicator_material = 0x7f070038;
    public static final int abc_ratingbar_material = 0x7f070039;
    public static final int abc_ratingbar_small_material = 0x7f07003a;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003b;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f07003c;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f07003d;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f07003e;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f07003f;
    public static final int abc_seekbar_thumb_material = 0x7f070040;
    public static final int abc_seekbar_tick_mark_material = 0x7f070041;
    public static final int abc_seekbar_track_material = 0x7f070042;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f070043;
    public static final int abc_spinner_textfield_background_material = 0x7f070044;
    public static final int abc_switch_thumb_material = 0x7f070045;
    public static final int abc_switch_track_mtrl_alpha = 0x7f070046;
    public static final int abc_tab_indicator_material = 0x7f070047;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f070048;
    public static final int abc_text_cursor_material = 0x7f070049;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004a;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004b;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f07004c;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f07004d;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f07004e;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f07004f;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f070050;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f070051;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070052;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070053;
    public static final int abc_textfield_search_material = 0x7f070054;
    public static final int abc_vector_test = 0x7f070055;
    /**
     * From here the names drop the abc_ prefix; values keep rising in declaration order without
     * repeats, for example anim is exactly one above abc_vector_test.
     */
    public static final int anim = 0x7f070056;
    public static final int back = 0x7f070057;
    public static final int bg_transparent = 0x7f070058;
    public static final int bgd_relatly_line = 0x7f070059;
    public static final int bt_nobgd = 0x7f07005a;
    public static final int bt_queding = 0x7f07005b;
    public static final int bt_quxiao = 0x7f07005c;
    public static final int bt_shanchu = 0x7f07005d;
    public static final int btn_background = 0x7f07005e;
    public static final int button_bg = 0x7f070067;
    public static final int dialog_loading = 0x7f070077;
    public static final int dialog_white_bg = 0x7f070078;
    public static final int et_bg = 0x7f070079;
    public static final int ic_arrow_back = 0x7f070081;
    public static final int ic_launcher = 0x7f070082;
    public static final int icon_addpic_focused = 0x7f070083;
    public static final int icon_addpic_unfocused = 0x7f070084;
    public static final int icon_data_select = 0x7f070085;
    public static final int icon_queding_focused = 0x7f070086;
    public static final int icon_queding_unfocused = 0x7f070087;
    public static final int icon_quxiao_focused = 0x7f070088;
    public static final int icon_quxiao_unfocused = 0x7f070089;
    public static final int icon_shanchu_focused = 0x7f07008a;
    public static final int icon_shanchu_unfocused = 0x7f07008b;
    public static final int left = 0x7f07008d;
    public static final int load = 0x7f07008e;
    public static final int loading_bg = 0x7f07008f;
    /**
     * The twelve notification constants use twelve consecutive values, from 0x7f070170 through
     * 0x7f07017b.
     */
    public static final int notification_action_background = 0x7f070170;
    public static final int notification_bg = 0x7f070171;
    public static final int notification_bg_low = 0x7f070172;
    public static final int notification_bg_low_normal = 0x7f070173;
    public static final int notification_bg_low_pressed = 0x7f070174;
    public static final int notification_bg_normal = 0x7f070175;
    public static final int notification_bg_normal_pressed = 0x7f070176;
    public static final int notification_icon_background = 0x7f070177;
    public static final int notification_template_icon_bg = 0x7f070178;
    public static final int notification_template_icon_low_bg = 0x7f070179;
    public static final int notification_tile_bg = 0x7f07017a;
    public static final int notify_panel_notification_icon_bg = 0x7f07017b;
    /**
     * popup_bg and red_round_corner_7_bg leave 0x7f07017d free between them, which is the value
     * read gets in the static block, so the two kinds of declaration never share a value.
     */
    public static final int popup_bg = 0x7f07017c;
    public static final int red_round_corner_7_bg = 0x7f07017e;
    public static final int red_solve = 0x7f07017f;
    public static final int right = 0x7f070180;
    public static final int rounded_box = 0x7f070181;
    public static final int send_bg = 0x7f070184;
    public static final int solve = 0x7f070185;
    public static final int text_while = 0x7f070186;
    public static final int tianjiazhaopian = 0x7f070187;
    /**
     * The dark and light tooltip frames are adjacent values, dark first.
     */
    public static final int tooltip_frame_dark = 0x7f070188;
    public static final int tooltip_frame_light = 0x7f070189;
    /**
     * This is the highest value among the constants initialised on their declarations; unread is
     * the only one above it.
     */
    public static final int under_line_transparent = 0x7f07018a;

    /**
     * A blank final with no initializer is not a compile-time constant, so its value is read from
     * this class at run time and it cannot appear as a switch case label.
     */
    public static final int unread;
    /**
     * Like unread, assigned once in the static block; reading either field first triggers
     * initialization of this class.
     */
    public static final int read;

    static {
        // Every blank static final must be assigned exactly once in this block or compilation
        // fails; the order of the two assignments has no effect because neither reads the other.
        read = 0x7f07017d;
        // At 0x7f07018d this is the largest value in the class, three above
        // under_line_transparent.
        unread = 0x7f07018d;
    }

}
