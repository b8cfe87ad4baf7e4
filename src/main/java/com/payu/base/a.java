/*
 * Lists drawable resource ids as int constants named after the drawable files, for use with calls
 * that take a drawable id; the class has no methods or instances, only these fields, in name
 * order.
 */
package com.payu.base;

/**
 * Drawable resource ids.
 */
public final class a {
    /**
     * Every field except payu_merchant_logo is a compile-time constant, so code compiled against
     * this class copies the number in directly and must be rebuilt to see a changed value; these
     * constants can also serve as switch labels.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080091;
    public static final int abc_action_bar_item_background_material = 0x7f080093;
    public static final int abc_btn_borderless_material = 0x7f0800aa;
    public static final int abc_btn_check_material = 0x7f0800ab;
    public static final int abc_btn_check_material_anim = 0x7f0800ac;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f0800ad;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f0800ae;
    public static final int abc_btn_colored_material = 0x7f0800af;
    public static final int abc_btn_default_mtrl_shape = 0x7f0800b0;
    public static final int abc_btn_radio_material = 0x7f0800b1;
    public static final int abc_btn_radio_material_anim = 0x7f0800b2;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f0800b3;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f0800b4;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f0800b5;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f0800b6;
    public static final int abc_cab_background_internal_bg = 0x7f0800b8;
    public static final int abc_cab_background_top_material = 0x7f0800b9;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f0800ba;
    public static final int abc_control_background_material = 0x7f0800bb;
    public static final int abc_dialog_material_background = 0x7f0800bc;
    public static final int abc_edit_text_material = 0x7f0800bd;
    public static final int abc_ic_ab_back_material = 0x7f0800be;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f0800c0;
    public static final int abc_ic_clear_material = 0x7f0800c1;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f0800c2;
    public static final int abc_ic_go_search_api_material = 0x7f0800c3;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f0800c4;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f0800c5;
    public static final int abc_ic_menu_overflow_material = 0x7f0800c6;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f0800c7;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f0800c8;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f0800c9;
    public static final int abc_ic_search_api_material = 0x7f0800ca;
    public static final int abc_ic_voice_search_api_material = 0x7f0800cb;
    public static final int abc_item_background_holo_dark = 0x7f0800cc;
    public static final int abc_item_background_holo_light = 0x7f0800cd;
    public static final int abc_list_divider_material = 0x7f0800ce;
    public static final int abc_list_divider_mtrl_alpha = 0x7f0800cf;
    public static final int abc_list_focused_holo = 0x7f0800d0;
    public static final int abc_list_longpressed_holo = 0x7f0800d1;
    public static final int abc_list_pressed_holo_dark = 0x7f0800d2;
    public static final int abc_list_pressed_holo_light = 0x7f0800d3;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f0800d4;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f0800d5;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f0800d6;
    public static final int abc_list_selector_disabled_holo_light = 0x7f0800d7;
    public static final int abc_list_selector_holo_dark = 0x7f0800d8;
    public static final int abc_list_selector_holo_light = 0x7f0800d9;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f0800da;
    public static final int abc_popup_background_mtrl_mult = 0x7f0800db;
    public static final int abc_ratingbar_indicator_material = 0x7f0800dc;
    public static final int abc_ratingbar_material = 0x7f0800dd;
    public static final int abc_ratingbar_small_material = 0x7f0800de;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f0800e1;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f0800e2;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f0800e3;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f0800e4;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f0800e5;
    public static final int abc_seekbar_thumb_material = 0x7f0800e6;
    public static final int abc_seekbar_tick_mark_material = 0x7f0800e7;
    public static final int abc_seekbar_track_material = 0x7f0800e8;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f0800e9;
    public static final int abc_spinner_textfield_background_material = 0x7f0800ea;
    public static final int abc_star_black_48dp = 0x7f0800eb;
    public static final int abc_star_half_black_48dp = 0x7f0800ec;
    public static final int abc_switch_thumb_material = 0x7f0800ed;
    public static final int abc_switch_track_mtrl_alpha = 0x7f0800ee;
    public static final int abc_tab_indicator_material = 0x7f0800ef;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f0800f0;
    public static final int abc_text_cursor_material = 0x7f0800f1;
    public static final int abc_text_select_handle_left_mtrl = 0x7f0800f2;
    public static final int abc_text_select_handle_middle_mtrl = 0x7f0800f3;
    public static final int abc_text_select_handle_right_mtrl = 0x7f0800f4;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f0800f5;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f0800f6;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f0800f7;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f0800f8;
    public static final int abc_textfield_search_material = 0x7f0800f9;
    public static final int abc_vector_test = 0x7f0800fb;
    public static final int btn_checkbox_checked_mtrl = 0x7f080106;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080107;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080108;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080109;
    public static final int btn_radio_off_mtrl = 0x7f08010c;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f08010d;
    public static final int btn_radio_on_mtrl = 0x7f08010e;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f08010f;
    public static final int notification_action_background = 0x7f08023d;
    public static final int notification_bg = 0x7f08023f;
    public static final int notification_bg_low = 0x7f080240;
    public static final int notification_bg_low_normal = 0x7f080241;
    public static final int notification_bg_low_pressed = 0x7f080242;
    public static final int notification_bg_normal = 0x7f080243;
    public static final int notification_bg_normal_pressed = 0x7f080244;
    public static final int notification_icon_background = 0x7f080245;
    public static final int notification_template_icon_bg = 0x7f080246;
    public static final int notification_template_icon_low_bg = 0x7f080247;
    public static final int notification_tile_bg = 0x7f080248;
    public static final int notify_panel_notification_icon_bg = 0x7f080249;
    /**
     * Declared without an initializer, so it is not a compile-time constant: reads go through the
     * field at run time, and it cannot be used as a switch case label or an annotation value.
     */
    public static final int payu_merchant_logo;
    public static final int tooltip_frame_dark = 0x7f080333;
    public static final int tooltip_frame_light = 0x7f080334;

    static {
        // Assigned when the class is initialized; as a blank final it must be set exactly once
        // here or the class does not compile.
        payu_merchant_logo = 0x7f0802b6;
    }
}
