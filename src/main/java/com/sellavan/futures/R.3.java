package com.sellavan.futures;

// Resource-identifier holder for the app, with the nested id and drawable constant classes.
public final class R {
	public static final class drawable {
		// aapt resource value: 0x7f020000
		public static final int bpush_list_item_bg = 0x7f020000;
		// aapt resource value: 0x7f020001
		public static final int bpush_return_btn = 0x7f020001;
		// aapt resource value: 0x7f020002
		public static final int bpush_top_bg = 0x7f020002;
		// aapt resource value: 0x7f020003
		public static final int cancel_update = 0x7f020003;
		// aapt resource value: 0x7f020004
		public static final int cb_agree_service_agreement_bg_selector = 0x7f020004;
		// aapt resource value: 0x7f020005
		public static final int cb_push_message_bg_selector = 0x7f020005;
		// aapt resource value: 0x7f020006
		public static final int cb_select_scheme_bg_selector = 0x7f020006;
		// aapt resource value: 0x7f020007
		public static final int chat_input_bg = 0x7f020007;
		// aapt resource value: 0x7f020008
		public static final int checkbox_bg = 0x7f020008;
		// aapt resource value: 0x7f020009
		public static final int course_schedule = 0x7f020009;
		// aapt resource value: 0x7f02000a
		public static final int course_schedule_time_bg = 0x7f02000a;
		// aapt resource value: 0x7f02000b
		public static final int course_schedule_week_bg_selector = 0x7f02000b;
		// aapt resource value: 0x7f02000c
		public static final int cut_picture_bg = 0x7f02000c;
		// aapt resource value: 0x7f02000d
		public static final int default_male_portrait = 0x7f02000d;
		// aapt resource value: 0x7f02000e
		public static final int default_portrait = 0x7f02000e;
		// aapt resource value: 0x7f02000f
		public static final int default_ptr_flip = 0x7f02000f;
		// aapt resource value: 0x7f020010
		public static final int default_ptr_rotate = 0x7f020010;
		// aapt resource value: 0x7f020011
		public static final int dialog_btn_bg_normal = 0x7f020011;
		// aapt resource value: 0x7f020012
		public static final int dialog_btn_bg_pressed = 0x7f020012;
		// aapt resource value: 0x7f020013
		public static final int dialog_btn_bg_selector = 0x7f020013;
		// aapt resource value: 0x7f020014
		public static final int dialog_red_title_bg = 0x7f020014;
		// aapt resource value: 0x7f020015
		public static final int dialog_share_bg = 0x7f020015;
		// aapt resource value: 0x7f020016
		public static final int dialog_white_stroke_bg = 0x7f020016;
		// aapt resource value: 0x7f020017
		public static final int dialog_yellow_content_bg = 0x7f020017;
		// aapt resource value: 0x7f020018
		public static final int et_cursor_blue_bg = 0x7f020018;
		// aapt resource value: 0x7f020019
		public static final int et_cursor_white_bg = 0x7f020019;
		// aapt resource value: 0x7f02001a
		public static final int et_exchange_number_bg = 0x7f02001a;
		// aapt resource value: 0x7f02001b
		public static final int et_profit_point_bg = 0x7f02001b;
		// aapt resource value: 0x7f02001c
		public static final int hpb_download = 0x7f02001c;
		// aapt resource value: 0x7f02001d
		public static final int hpb_webview = 0x7f02001d;
		// aapt resource value: 0x7f02001e
		public static final int ic_launcher = 0x7f02001e;
		// aapt resource value: 0x7f02001f
		public static final int ic_reorder_trade_handler = 0x7f02001f;
		// aapt resource value: 0x7f020020
		public static final int img_about_us = 0x7f020020;
		// aapt resource value: 0x7f020021
		public static final int img_about_us_logo = 0x7f020021;
		// aapt resource value: 0x7f020022
		public static final int img_advanced_function = 0x7f020022;
		// aapt resource value: 0x7f020023
		public static final int img_advice_stock = 0x7f020023;
		// aapt resource value: 0x7f020024
		public static final int img_agree_service_agreement = 0x7f020024;
		// aapt resource value: 0x7f020025
		public static final int img_app_name = 0x7f020025;
		// aapt resource value: 0x7f020026
		public static final int img_banner_default = 0x7f020026;
		// aapt resource value: 0x7f020027
		public static final int img_bind_phone_icon = 0x7f020027;
		// aapt resource value: 0x7f020028
		public static final int img_blue_dot_selected = 0x7f020028;
		// aapt resource value: 0x7f020029
		public static final int img_btn_bg = 0x7f020029;
		// aapt resource value: 0x7f02002a
		public static final int img_buy_hand_cout_normal = 0x7f02002a;
		// aapt resource value: 0x7f02002b
		public static final int img_buy_hand_cout_pressed = 0x7f02002b;
		// aapt resource value: 0x7f02002c
		public static final int img_call = 0x7f02002c;
		// aapt resource value: 0x7f02002d
		public static final int img_call_cs = 0x7f02002d;
		// aapt resource value: 0x7f02002e
		public static final int img_call_phone = 0x7f02002e;
		// aapt resource value: 0x7f02002f
		public static final int img_check_update = 0x7f02002f;
		// aapt resource value: 0x7f020030
		public static final int img_clear_cache = 0x7f020030;
		// aapt resource value: 0x7f020031
		public static final int img_close = 0x7f020031;
		// aapt resource value: 0x7f020032
		public static final int img_close_live = 0x7f020032;
		// aapt resource value: 0x7f020033
		public static final int img_close_qrcode = 0x7f020033;
		// aapt resource value: 0x7f020034
		public static final int img_close_teacher_info = 0x7f020034;
		// aapt resource value: 0x7f020035
		public static final int img_command_coupon = 0x7f020035;
		// aapt resource value: 0x7f020036
		public static final int img_copy_link = 0x7f020036;
		// aapt resource value: 0x7f020037
		public static final int img_coupon = 0x7f020037;
		// aapt resource value: 0x7f020038
		public static final int img_crash_report = 0x7f020038;
		// aapt resource value: 0x7f020039
		public static final int img_cross_control_bg_enabled = 0x7f020039;
		// aapt resource value: 0x7f02003a
		public static final int img_cross_control_bg_normal = 0x7f02003a;
		// aapt resource value: 0x7f02003b
		public static final int img_cs_hotline = 0x7f02003b;
		// aapt resource value: 0x7f02003c
		public static final int img_cs_nightline = 0x7f02003c;
		// aapt resource value: 0x7f02003d
		public static final int img_cs_qqonline = 0x7f02003d;
		// aapt resource value: 0x7f02003e
		public static final int img_current_price_normal = 0x7f02003e;
		// aapt resource value: 0x7f02003f
		public static final int img_current_price_selected = 0x7f02003f;
		// aapt resource value: 0x7f020040
		public static final int img_custom_service = 0x7f020040;
		// aapt resource value: 0x7f020041
		public static final int img_debug_mode = 0x7f020041;
		// aapt resource value: 0x7f020042
		public static final int img_diamond_tuiguang = 0x7f020042;
		// aapt resource value: 0x7f020043
		public static final int img_disagree_service_agreement = 0x7f020043;
		// aapt resource value: 0x7f020044
		public static final int img_discovery_normal = 0x7f020044;
		// aapt resource value: 0x7f020045
		public static final int img_discovery_pressed = 0x7f020045;
		// aapt resource value: 0x7f020046
		public static final int img_down = 0x7f020046;
		// aapt resource value: 0x7f020047
		public static final int img_down_arrow = 0x7f020047;
		// aapt resource value: 0x7f020048
		public static final int img_download_qrcode_bg = 0x7f020048;
		// aapt resource value: 0x7f020049
		public static final int img_empty = 0x7f020049;
		// aapt resource value: 0x7f02004a
		public static final int img_enter_bg_selector = 0x7f02004a;
		// aapt resource value: 0x7f02004b
		public static final int img_enter_normal = 0x7f02004b;
		// aapt resource value: 0x7f02004c
		public static final int img_enter_pressed = 0x7f02004c;
		// aapt resource value: 0x7f02004d
		public static final int img_exchange_coupon = 0x7f02004d;
		// aapt resource value: 0x7f02004e
		public static final int img_exchange_normal = 0x7f02004e;
		// aapt resource value: 0x7f02004f
		public static final int img_exchange_pressed = 0x7f02004f;
		// aapt resource value: 0x7f020050
		public static final int img_feedback = 0x7f020050;
		// aapt resource value: 0x7f020051
		public static final int img_full_screen_bg = 0x7f020051;
		// aapt resource value: 0x7f020052
		public static final int img_futures_game = 0x7f020052;
		// aapt resource value: 0x7f020053
		public static final int img_futures_loading = 0x7f020053;
		// aapt resource value: 0x7f020054
		public static final int img_get_verify_code_bg_enable = 0x7f020054;
		// aapt resource value: 0x7f020055
		public static final int img_get_verify_code_bg_unenable = 0x7f020055;
		// aapt resource value: 0x7f020056
		public static final int img_golden_tuiguang = 0x7f020056;
		// aapt resource value: 0x7f020057
		public static final int img_grey_dot_unselected = 0x7f020057;
		// aapt resource value: 0x7f020058
		public static final int img_guide_01 = 0x7f020058;
		// aapt resource value: 0x7f020059
		public static final int img_guide_02 = 0x7f020059;
		// aapt resource value: 0x7f02005a
		public static final int img_guide_03 = 0x7f02005a;
		// aapt resource value: 0x7f02005b
		public static final int img_horizontal_long_black_divider = 0x7f02005b;
		// aapt resource value: 0x7f02005c
		public static final int img_horizontal_long_blue_divider = 0x7f02005c;
		// aapt resource value: 0x7f02005d
		public static final int img_horizontal_long_dark_black_divider = 0x7f02005d;
		// aapt resource value: 0x7f02005e
		public static final int img_horizontal_long_grey_divider = 0x7f02005e;
		// aapt resource value: 0x7f02005f
		public static final int img_horizontal_long_white_divider = 0x7f02005f;
		// aapt resource value: 0x7f020060
		public static final int img_hot = 0x7f020060;
		// aapt resource value: 0x7f020061
		public static final int img_how_to_make_money = 0x7f020061;
		// aapt resource value: 0x7f020062
		public static final int img_insert_stock = 0x7f020062;
		// aapt resource value: 0x7f020063
		public static final int img_international_futures = 0x7f020063;
		// aapt resource value: 0x7f020064
		public static final int img_international_futures_selected = 0x7f020064;
		// aapt resource value: 0x7f020065
		public static final int img_international_futures_unselected = 0x7f020065;
		// aapt resource value: 0x7f020066
		public static final int img_left_arrow = 0x7f020066;
		// aapt resource value: 0x7f020067
		public static final int img_live_discovery = 0x7f020067;
		// aapt resource value: 0x7f020068
		public static final int img_live_home = 0x7f020068;
		// aapt resource value: 0x7f020069
		public static final int img_loading_anim_black_bg = 0x7f020069;
		// aapt resource value: 0x7f02006a
		public static final int img_loading_anim_black_circle = 0x7f02006a;
		// aapt resource value: 0x7f02006b
		public static final int img_loading_anim_blue_bg = 0x7f02006b;
		// aapt resource value: 0x7f02006c
		public static final int img_loading_anim_blue_circle = 0x7f02006c;
		// aapt resource value: 0x7f02006d
		public static final int img_login_bg_normal = 0x7f02006d;
		// aapt resource value: 0x7f02006e
		public static final int img_login_bg_pressed = 0x7f02006e;
		// aapt resource value: 0x7f02006f
		public static final int img_login_bg_unenable = 0x7f02006f;
		// aapt resource value: 0x7f020070
		public static final int img_login_left_arrow = 0x7f020070;
		// aapt resource value: 0x7f020071
		public static final int img_login_logo = 0x7f020071;
		// aapt resource value: 0x7f020072
		public static final int img_login_password_icon = 0x7f020072;
		// aapt resource value: 0x7f020073
		public static final int img_logo_status = 0x7f020073;
		// aapt resource value: 0x7f020074
		public static final int img_logout = 0x7f020074;
		// aapt resource value: 0x7f020075
		public static final int img_message_center = 0x7f020075;
		// aapt resource value: 0x7f020076
		public static final int img_message_review = 0x7f020076;
		// aapt resource value: 0x7f020077
		public static final int img_money_detail = 0x7f020077;
		// aapt resource value: 0x7f020078
		public static final int img_my_coupon = 0x7f020078;
		// aapt resource value: 0x7f020079
		public static final int img_my_point = 0x7f020079;
		// aapt resource value: 0x7f02007a
		public static final int img_national_futures = 0x7f02007a;
		// aapt resource value: 0x7f02007b
		public static final int img_national_futures_selected = 0x7f02007b;
		// aapt resource value: 0x7f02007c
		public static final int img_national_futures_unselected = 0x7f02007c;
		// aapt resource value: 0x7f02007d
		public static final int img_new_message = 0x7f02007d;
		// aapt resource value: 0x7f02007e
		public static final int img_new_task_bg_checked = 0x7f02007e;
		// aapt resource value: 0x7f02007f
		public static final int img_new_task_bg_unchecked = 0x7f02007f;
		// aapt resource value: 0x7f020080
		public static final int img_newer_guide = 0x7f020080;
		// aapt resource value: 0x7f020081
		public static final int img_no_data = 0x7f020081;
		// aapt resource value: 0x7f020082
		public static final int img_normal_tuiguang = 0x7f020082;
		// aapt resource value: 0x7f020083
		public static final int img_off = 0x7f020083;
		// aapt resource value: 0x7f020084
		public static final int img_on = 0x7f020084;
		// aapt resource value: 0x7f020085
		public static final int img_page_indicator = 0x7f020085;
		// aapt resource value: 0x7f020086
		public static final int img_page_indicator_focused = 0x7f020086;
		// aapt resource value: 0x7f020087
		public static final int img_pay_password_icon = 0x7f020087;
		// aapt resource value: 0x7f020088
		public static final int img_personal_detail = 0x7f020088;
		// aapt resource value: 0x7f020089
		public static final int img_plus_bg_selector = 0x7f020089;
		// aapt resource value: 0x7f02008a
		public static final int img_plus_normal = 0x7f02008a;
		// aapt resource value: 0x7f02008b
		public static final int img_plus_pressed = 0x7f02008b;
		// aapt resource value: 0x7f02008c
		public static final int img_point_center = 0x7f02008c;
		// aapt resource value: 0x7f02008d
		public static final int img_push_message = 0x7f02008d;
		// aapt resource value: 0x7f02008e
		public static final int img_qq = 0x7f02008e;
		// aapt resource value: 0x7f02008f
		public static final int img_qq_zone = 0x7f02008f;
		// aapt resource value: 0x7f020090
		public static final int img_qrcode = 0x7f020090;
		// aapt resource value: 0x7f020091
		public static final int img_question = 0x7f020091;
		// aapt resource value: 0x7f020092
		public static final int img_real_name_bg = 0x7f020092;
		// aapt resource value: 0x7f020093
		public static final int img_real_name_icon = 0x7f020093;
		// aapt resource value: 0x7f020094
		public static final int img_receive_disable = 0x7f020094;
		// aapt resource value: 0x7f020095
		public static final int img_receive_enable = 0x7f020095;
		// aapt resource value: 0x7f020096
		public static final int img_receive_ok = 0x7f020096;
		// aapt resource value: 0x7f020097
		public static final int img_received = 0x7f020097;
		// aapt resource value: 0x7f020098
		public static final int img_recharge_btn_disable = 0x7f020098;
		// aapt resource value: 0x7f020099
		public static final int img_recharge_btn_nomal = 0x7f020099;
		// aapt resource value: 0x7f02009a
		public static final int img_recharge_btn_pressed = 0x7f02009a;
		// aapt resource value: 0x7f02009b
		public static final int img_red_checked = 0x7f02009b;
		// aapt resource value: 0x7f02009c
		public static final int img_red_unchecked = 0x7f02009c;
		// aapt resource value: 0x7f02009d
		public static final int img_refresh = 0x7f02009d;
		// aapt resource value: 0x7f02009e
		public static final int img_register_bg_normal = 0x7f02009e;
		// aapt resource value: 0x7f02009f
		public static final int img_register_bg_pressed = 0x7f02009f;
	}

	public static final class id {
		// aapt resource value: 0x7f0b02b5
		public static final int tv_money_item_recharge = 0x7f0b02b5;
		// aapt resource value: 0x7f0b0392
		public static final int tv_my_coupon_tab_wealth = 0x7f0b0392;
		// aapt resource value: 0x7f0b0391
		public static final int tv_my_point_tab_wealth = 0x7f0b0391;
		// aapt resource value: 0x7f0b01ef
		public static final int tv_name1_dialog_contact_client_server_another = 0x7f0b01ef;
		// aapt resource value: 0x7f0b01f3
		public static final int tv_name2_dialog_contact_client_server_another = 0x7f0b01f3;
		// aapt resource value: 0x7f0b0269
		public static final int tv_name_item_bank = 0x7f0b0269;
		// aapt resource value: 0x7f0b028a
		public static final int tv_name_item_group_coupon = 0x7f0b028a;
		// aapt resource value: 0x7f0b02d4
		public static final int tv_name_item_unused_coupon = 0x7f0b02d4;
		// aapt resource value: 0x7f0b035d
		public static final int tv_national_futures_tab_home = 0x7f0b035d;
		// aapt resource value: 0x7f0b010c
		public static final int tv_need_point_activity_point_exchange = 0x7f0b010c;
		// aapt resource value: 0x7f0b0174
		public static final int tv_new_function_activity_system_setting = 0x7f0b0174;
		// aapt resource value: 0x7f0b0223
		public static final int tv_new_version_name_dialog_update_app = 0x7f0b0223;
		// aapt resource value: 0x7f0b0148
		public static final int tv_next_step_activity_security_check = 0x7f0b0148;
		// aapt resource value: 0x7f0b01ad
		public static final int tv_next_step_activity_update_phone_number = 0x7f0b01ad;
		// aapt resource value: 0x7f0b00a3
		public static final int tv_nightline = 0x7f0b00a3;
		// aapt resource value: 0x7f0b0104
		public static final int tv_none_portrait_activity_personal_detail = 0x7f0b0104;
		// aapt resource value: 0x7f0b0198
		public static final int tv_normal_people_count_activity_rules = 0x7f0b0198;
		// aapt resource value: 0x7f0b0197
		public static final int tv_normal_percent_activity_rules = 0x7f0b0197;
		// aapt resource value: 0x7f0b0196
		public static final int tv_normal_tuiguang_activity_rules = 0x7f0b0196;
		// aapt resource value: 0x7f0b014e
		public static final int tv_ok_activity_set_init_pay_password = 0x7f0b014e;
		// aapt resource value: 0x7f0b016e
		public static final int tv_ok_activity_submit_new_phone_number = 0x7f0b016e;
		// aapt resource value: 0x7f0b01a5
		public static final int tv_ok_activity_update_login_pwd = 0x7f0b01a5;
		// aapt resource value: 0x7f0b01c5
		public static final int tv_ok_activity_update_stop_profit_loss = 0x7f0b01c5;
		// aapt resource value: 0x7f0b01d1
		public static final int tv_ok_activity_withdraw = 0x7f0b01d1;
		// aapt resource value: 0x7f0b01e7
		public static final int tv_ok_dialog_check_pay_password = 0x7f0b01e7;
		// aapt resource value: 0x7f0b01ec
		public static final int tv_ok_dialog_contact_client_server = 0x7f0b01ec;
		// aapt resource value: 0x7f0b0200
		public static final int tv_ok_dialog_nickname_warn = 0x7f0b0200;
		// aapt resource value: 0x7f0b0205
		public static final int tv_ok_dialog_real_name_verify_status = 0x7f0b0205;
		// aapt resource value: 0x7f0b0207
		public static final int tv_ok_dialog_receive_ok = 0x7f0b0207;
		// aapt resource value: 0x7f0b020d
		public static final int tv_ok_dialog_select_development_environment = 0x7f0b020d;
		// aapt resource value: 0x7f0b0220
		public static final int tv_ok_dialog_to_recharge_withdraw = 0x7f0b0220;
		// aapt resource value: 0x7f0b022e
		public static final int tv_ok_dialog_warn_tips = 0x7f0b022e;
		// aapt resource value: 0x7f0b0373
		public static final int tv_ok_tab_reset_pay_password = 0x7f0b0373;
		// aapt resource value: 0x7f0b037d
		public static final int tv_ok_tab_update_pay_password = 0x7f0b037d;
		// aapt resource value: 0x7f0b01aa
		public static final int tv_old_phone_number_activity_update_phone_number = 0x7f0b01aa;
		// aapt resource value: 0x7f0b0296
		public static final int tv_open_position_price_item_hold_position = 0x7f0b0296;
		// aapt resource value: 0x7f0b02c0
		public static final int tv_open_position_price_item_settlement = 0x7f0b02c0;
		// aapt resource value: 0x7f0b02a9
		public static final int tv_operate_guide_detail = 0x7f0b02a9;
		// aapt resource value: 0x7f0b025d
		public static final int tv_operate_guide_no_data = 0x7f0b025d;
		// aapt resource value: 0x7f0b025b
		public static final int tv_operate_guide_time = 0x7f0b025b;
		// aapt resource value: 0x7f0b02b7
		public static final int tv_order_id_item_recharge = 0x7f0b02b7;
		// aapt resource value: 0x7f0b02b6
		public static final int tv_order_id_text_item_recharge = 0x7f0b02b6;
		// aapt resource value: 0x7f0b0155
		public static final int tv_order_number_activity_settlement_detail = 0x7f0b0155;
		// aapt resource value: 0x7f0b01af
		public static final int tv_order_number_activity_update_stop_profit_loss = 0x7f0b01af;
		// aapt resource value: 0x7f0b029c
		public static final int tv_order_number_item_hold_position = 0x7f0b029c;
		// aapt resource value: 0x7f0b02bb
		public static final int tv_order_number_item_settlement = 0x7f0b02bb;
		// aapt resource value: 0x7f0b026a
		public static final int tv_overdue_time_item_child_coupon = 0x7f0b026a;
		// aapt resource value: 0x7f0b02d5
		public static final int tv_overdue_time_item_unused_coupon = 0x7f0b02d5;
		// aapt resource value: 0x7f0b02ad
		public static final int tv_own_select_trade_type_change = 0x7f0b02ad;
		// aapt resource value: 0x7f0b02ac
		public static final int tv_own_select_trade_type_last_data = 0x7f0b02ac;
		// aapt resource value: 0x7f0b02aa
		public static final int tv_own_select_trade_type_name = 0x7f0b02aa;
		// aapt resource value: 0x7f0b02ab
		public static final int tv_own_select_trade_type_state = 0x7f0b02ab;
		// aapt resource value: 0x7f0b010a
		public static final int tv_pay_password_status_activity_personal_detail = 0x7f0b010a;
		// aapt resource value: 0x7f0b0170
		public static final int tv_personal_detail_activity_system_setting = 0x7f0b0170;
		// aapt resource value: 0x7f0b0396
		public static final int tv_personal_detail_tab_wealth = 0x7f0b0396;
		// aapt resource value: 0x7f0b0149
		public static final int tv_phone_number_activity_set_init_pay_password = 0x7f0b0149;
		// aapt resource value: 0x7f0b036e
		public static final int tv_phone_number_tab_reset_pay_password = 0x7f0b036e;
		// aapt resource value: 0x7f0b037e
		public static final int tv_phone_number_tab_wealth = 0x7f0b037e;
		// aapt resource value: 0x7f0b01c0
		public static final int tv_plus_float_activity_update_stop_profit_loss = 0x7f0b01c0;
		// aapt resource value: 0x7f0b039a
		public static final int tv_point_center_tab_wealth = 0x7f0b039a;
		// aapt resource value: 0x7f0b0216
		public static final int tv_point_dialog_task_rule = 0x7f0b0216;
		// aapt resource value: 0x7f0b0162
		public static final int tv_profit_activity_settlement_detail = 0x7f0b0162;
		// aapt resource value: 0x7f0b01b5
		public static final int tv_profit_loss_activity_update_stop_profit_loss = 0x7f0b01b5;
		// aapt resource value: 0x7f0b0279
		public static final int tv_profit_loss_item_contract = 0x7f0b0279;
		// aapt resource value: 0x7f0b0292
		public static final int tv_profit_loss_item_hold_position = 0x7f0b0292;
		// aapt resource value: 0x7f0b02bd
		public static final int tv_profit_loss_item_settlement = 0x7f0b02bd;
		// aapt resource value: 0x7f0b0277
		public static final int tv_profit_loss_percent_item_contract = 0x7f0b0277;
		// aapt resource value: 0x7f0b0161
		public static final int tv_profit_point_activity_settlement_detail = 0x7f0b0161;
		// aapt resource value: 0x7f0b0313
		public static final int tv_prompt = 0x7f0b0313;
		// aapt resource value: 0x7f0b0191
		public static final int tv_qq_activity_tuiguang = 0x7f0b0191;
		// aapt resource value: 0x7f0b0211
		public static final int tv_qq_dialog_share = 0x7f0b0211;
		// aapt resource value: 0x7f0b00a4
		public static final int tv_qq_online = 0x7f0b00a4;
		// aapt resource value: 0x7f0b0212
		public static final int tv_qqzone_dialog_share = 0x7f0b0212;
		// aapt resource value: 0x7f0b0192
		public static final int tv_qrcode_activity_tuiguang = 0x7f0b0192;
		// aapt resource value: 0x7f0b0218
		public static final int tv_range_dialog_task_rule = 0x7f0b0218;
		// aapt resource value: 0x7f0b0169
		public static final int tv_ranking = 0x7f0b0169;
		// aapt resource value: 0x7f0b02b4
		public static final int tv_rate_type = 0x7f0b02b4;
		// aapt resource value: 0x7f0b011a
		public static final int tv_real_name_activity_real_name_detail = 0x7f0b011a;
		// aapt resource value: 0x7f0b0106
		public static final int tv_real_name_verify_status_activity_personal_detail = 0x7f0b0106;
		// aapt resource value: 0x7f0b0164
		public static final int tv_real_profit_activity_settlement_detail = 0x7f0b0164;
		// aapt resource value: 0x7f0b038b
		public static final int tv_realize_profit_loss_tab_wealth = 0x7f0b038b;
		// aapt resource value: 0x7f0b0074
		public static final int tv_recharge_activity_contract_detail = 0x7f0b0074;
		// aapt resource value: 0x7f0b008c
		public static final int tv_recharge_activity_create_order = 0x7f0b008c;
		// aapt resource value: 0x7f0b0120
		public static final int tv_recharge_money_activity_recharge_success = 0x7f0b0120;
		// aapt resource value: 0x7f0b038c
		public static final int tv_recharge_tab_wealth = 0x7f0b038c;
		// aapt resource value: 0x7f0b0395
		public static final int tv_red_dot_tab_wealth = 0x7f0b0395;
		// aapt resource value: 0x7f0b0073
		public static final int tv_refresh_activity_contract_detail = 0x7f0b0073;
		// aapt resource value: 0x7f0b0133
		public static final int tv_register_activity_next_step = 0x7f0b0133;
		// aapt resource value: 0x7f0b013b
		public static final int tv_register_activity_register = 0x7f0b013b;
		// aapt resource value: 0x7f0b00c0
		public static final int tv_register_count_activity_invite_people_list = 0x7f0b00c0;
		// aapt resource value: 0x7f0b013f
		public static final int tv_register_real_name_authentication = 0x7f0b013f;
		// aapt resource value: 0x7f0b013e
		public static final int tv_register_receive_points = 0x7f0b013e;
		// aapt resource value: 0x7f0b02a4
		public static final int tv_register_time_item_invite_people = 0x7f0b02a4;
		// aapt resource value: 0x7f0b0141
		public static final int tv_register_upload_portrait = 0x7f0b0141;
		// aapt resource value: 0x7f0b0142
		public static final int tv_register_upload_portrait_skip = 0x7f0b0142;
		// aapt resource value: 0x7f0b02b3
		public static final int tv_remain_point_item_point_record = 0x7f0b02b3;
		// aapt resource value: 0x7f0b03bd
		public static final int tv_right_view_top_black_bar = 0x7f0b03bd;
		// aapt resource value: 0x7f0b03c0
		public static final int tv_right_view_top_blue_bar = 0x7f0b03c0;
		// aapt resource value: 0x7f0b009b
		public static final int tv_risk_money_activity_create_order = 0x7f0b009b;
		// aapt resource value: 0x7f0b0230
		public static final int tv_select_from_album = 0x7f0b0230;
		// aapt resource value: 0x7f0b0361
		public static final int tv_select_trade_type = 0x7f0b0361;
		// aapt resource value: 0x7f0b007d
		public static final int tv_sell_count_activity_contract_detail = 0x7f0b007d;
		// aapt resource value: 0x7f0b0081
		public static final int tv_sell_count_bar_activity_contract_detail = 0x7f0b0081;
		// aapt resource value: 0x7f0b007c
		public static final int tv_sell_count_text_activity_contract_detail = 0x7f0b007c;
		// aapt resource value: 0x7f0b015b
		public static final int tv_sell_price_activity_settlement_detail = 0x7f0b015b;
		// aapt resource value: 0x7f0b015c
		public static final int tv_sell_time_activity_settlement_detail = 0x7f0b015c;
		// aapt resource value: 0x7f0b0194
		public static final int tv_send_message_activity_tuiguang = 0x7f0b0194;
		// aapt resource value: 0x7f0b02a8
		public static final int tv_send_time_item_message = 0x7f0b02a8;
		// aapt resource value: 0x7f0b0132
		public static final int tv_service_agreement_activity_register = 0x7f0b0132;
		// aapt resource value: 0x7f0b0179
		public static final int tv_service_agreement_activity_system_setting = 0x7f0b0179;
		// aapt resource value: 0x7f0b0103
		public static final int tv_set_portrait_status_activity_personal_detail = 0x7f0b0103;
		// aapt resource value: 0x7f0b02c6
		public static final int tv_settle_time_item_settlement = 0x7f0b02c6;
		// aapt resource value: 0x7f0b0084
		public static final int tv_settlement_activity_contract_detail = 0x7f0b0084;
		// aapt resource value: 0x7f0b0346
		public static final int tv_share_order_date = 0x7f0b0346;
		// aapt resource value: 0x7f0b02ca
		public static final int tv_share_order_detail = 0x7f0b02ca;
		// aapt resource value: 0x7f0b0262
		public static final int tv_share_order_empty = 0x7f0b0262;
		// aapt resource value: 0x7f0b0348
		public static final int tv_share_order_no_data = 0x7f0b0348;
		// aapt resource value: 0x7f0b0344
		public static final int tv_share_order_sum_point = 0x7f0b0344;
		// aapt resource value: 0x7f0b02c9
		public static final int tv_share_order_time = 0x7f0b02c9;
		// aapt resource value: 0x7f0b035e
		public static final int tv_simulated_futures_tab_home = 0x7f0b035e;
		// aapt resource value: 0x7f0b0193
		public static final int tv_sina_weibo_activity_tuiguang = 0x7f0b0193;
		// aapt resource value: 0x7f0b0213
		public static final int tv_sina_weibo_dialog_share = 0x7f0b0213;
		// aapt resource value: 0x7f0b03bc
		public static final int tv_small_title_view_top_black_bar = 0x7f0b03bc;
		// aapt resource value: 0x7f0b026f
		public static final int tv_status_item_children_product = 0x7f0b026f;
		// aapt resource value: 0x7f0b02b9
		public static final int tv_status_item_recharge = 0x7f0b02b9;
		// aapt resource value: 0x7f0b0090
		public static final int tv_stop_loss_money_activity_create_order = 0x7f0b0090;
		// aapt resource value: 0x7f0b0295
		public static final int tv_stop_loss_money_item_hold_position = 0x7f0b0295;
		// aapt resource value: 0x7f0b02bf
		public static final int tv_stop_loss_money_item_settlement = 0x7f0b02bf;
		// aapt resource value: 0x7f0b0091
		public static final int tv_stop_profit_money_activity_create_order = 0x7f0b0091;
		// aapt resource value: 0x7f0b0294
		public static final int tv_stop_profit_money_item_hold_position = 0x7f0b0294;
		// aapt resource value: 0x7f0b02be
		public static final int tv_stop_profit_money_item_settlement = 0x7f0b02be;
		// aapt resource value: 0x7f0b0065
		public static final int tv_submit_activity_add_bankcard = 0x7f0b0065;
		// aapt resource value: 0x7f0b00ad
		public static final int tv_submit_activity_feedback = 0x7f0b00ad;
		// aapt resource value: 0x7f0b00b5
		public static final int tv_submit_activity_find_login_pwd = 0x7f0b00b5;
		// aapt resource value: 0x7f0b00f3
		public static final int tv_submit_portrait = 0x7f0b00f3;
		// aapt resource value: 0x7f0b01be
		public static final int tv_subtract_float_activity_update_stop_profit_loss = 0x7f0b01be;
		// aapt resource value: 0x7f0b0394
		public static final int tv_system_setting_tab_wealth = 0x7f0b0394;
		// aapt resource value: 0x7f0b0187
		public static final int tv_take_out_activity_tuiguang = 0x7f0b0187;
		// aapt resource value: 0x7f0b022f
		public static final int tv_take_photo = 0x7f0b022f;
		// aapt resource value: 0x7f0b0399
		public static final int tv_task_center_tab_wealth = 0x7f0b0399;
		// aapt resource value: 0x7f0b028c
		public static final int tv_task_item_group_coupon = 0x7f0b028c;
		// aapt resource value: 0x7f0b02cb
		public static final int tv_task_name_item_task = 0x7f0b02cb;
		// aapt resource value: 0x7f0b02cd
		public static final int tv_task_point_item_task = 0x7f0b02cd;
		// aapt resource value: 0x7f0b021d
		public static final int tv_teacher_info_dialog_teacher_info = 0x7f0b021d;
		// aapt resource value: 0x7f0b00c7
		public static final int tv_teacher_name_activity_live_video = 0x7f0b00c7;
		// aapt resource value: 0x7f0b021c
		public static final int tv_teacher_name_dialog_teacher_info = 0x7f0b021c;
		// aapt resource value: 0x7f0b00ab
		public static final int tv_text_length_activity_feedback = 0x7f0b00ab;
		// aapt resource value: 0x7f0b02b2
		public static final int tv_thing_item_point_record = 0x7f0b02b2;
		// aapt resource value: 0x7f0b00eb
		public static final int tv_time_activity_message_detail = 0x7f0b00eb;
		// aapt resource value: 0x7f0b027f
		public static final int tv_time_item_crash_report = 0x7f0b027f;
		// aapt resource value: 0x7f0b0285
		public static final int tv_time_item_feedback = 0x7f0b0285;
		// aapt resource value: 0x7f0b02b0
		public static final int tv_time_item_point_record = 0x7f0b02b0;
		// aapt resource value: 0x7f0b02b8
		public static final int tv_time_item_recharge = 0x7f0b02b8;
		// aapt resource value: 0x7f0b00e9
		public static final int tv_title_activity_message_detail = 0x7f0b00e9;
		// aapt resource value: 0x7f0b01e2
		public static final int tv_title_dialog_bank = 0x7f0b01e2;
		// aapt resource value: 0x7f0b01e9
		public static final int tv_title_dialog_contact_client_server = 0x7f0b01e9;
		// aapt resource value: 0x7f0b01ed
		public static final int tv_title_dialog_contact_client_server_another = 0x7f0b01ed;
		// aapt resource value: 0x7f0b01f7
		public static final int tv_title_dialog_device_info = 0x7f0b01f7;
		// aapt resource value: 0x7f0b01fe
		public static final int tv_title_dialog_nickname_warn = 0x7f0b01fe;
		// aapt resource value: 0x7f0b0222
		public static final int tv_title_dialog_update_app = 0x7f0b0222;
		// aapt resource value: 0x7f0b022b
		public static final int tv_title_dialog_warn_tips = 0x7f0b022b;
		// aapt resource value: 0x7f0b026e
		public static final int tv_title_item_children_product = 0x7f0b026e;
		// aapt resource value: 0x7f0b03b8
		public static final int tv_title_view_push_notification = 0x7f0b03b8;
		// aapt resource value: 0x7f0b03bf
		public static final int tv_title_view_top_blue_bar = 0x7f0b03bf;
		// aapt resource value: 0x7f0b0168
		public static final int tv_today_time = 0x7f0b0168;
		// aapt resource value: 0x7f0b009c
		public static final int tv_total_activity_create_order = 0x7f0b009c;
		// aapt resource value: 0x7f0b0388
		public static final int tv_total_trade_tab_wealth = 0x7f0b0388;
		// aapt resource value: 0x7f0b0097
		public static final int tv_trade_fee_activity_create_order = 0x7f0b0097;
		// aapt resource value: 0x7f0b0163
		public static final int tv_trade_fee_activity_settlement_detail = 0x7f0b0163;
		// aapt resource value: 0x7f0b02d1
		public static final int tv_trade_index = 0x7f0b02d1;
		// aapt resource value: 0x7f0b02cf
		public static final int tv_trade_item = 0x7f0b02cf;
		// aapt resource value: 0x7f0b038f
		public static final int tv_trade_record_tab_wealth = 0x7f0b038f;
		// aapt resource value: 0x7f0b0298
		public static final int tv_trade_status_item_hold_position = 0x7f0b0298;
		// aapt resource value: 0x7f0b02c2
		public static final int tv_trade_status_item_settlement = 0x7f0b02c2;
		// aapt resource value: 0x7f0b0157
		public static final int tv_trade_type_activity_settlement_detail = 0x7f0b0157;
		// aapt resource value: 0x7f0b0275
		public static final int tv_trade_type_item_contract = 0x7f0b0275;
		// aapt resource value: 0x7f0b0362
		public static final int tv_trade_type_pagesize = 0x7f0b0362;
		// aapt resource value: 0x7f0b00bf
		public static final int tv_trade_user_count_activity_invite_people_list = 0x7f0b00bf;
		// aapt resource value: 0x7f0b02a5
		public static final int tv_trade_volume_item_invite_people = 0x7f0b02a5;
		// aapt resource value: 0x7f0b0390
		public static final int tv_tuiguang_tab_wealth = 0x7f0b0390;
		// aapt resource value: 0x7f0b028e
		public static final int tv_type_item_group_product = 0x7f0b028e;
		// aapt resource value: 0x7f0b0225
		public static final int tv_update_cancel_dialog_update_app = 0x7f0b0225;
		// aapt resource value: 0x7f0b0226
		public static final int tv_update_now_dialog_update_app = 0x7f0b0226;
		// aapt resource value: 0x7f0b0075
		public static final int tv_update_time_activity_contract_detail = 0x7f0b0075;
		// aapt resource value: 0x7f0b01b4
		public static final int tv_update_time_activity_update_stop_profit_loss = 0x7f0b01b4;
		// aapt resource value: 0x7f0b0293
		public static final int tv_update_time_item_hold_position = 0x7f0b0293;
		// aapt resource value: 0x7f0b00f2
		public static final int tv_upload_portrait = 0x7f0b00f2;
		// aapt resource value: 0x7f0b0112
		public static final int tv_use_condition_activity_point_exchange = 0x7f0b0112;
		// aapt resource value: 0x7f0b0113
		public static final int tv_use_deadline_activity_point_exchange = 0x7f0b0113;
		// aapt resource value: 0x7f0b0114
		public static final int tv_use_description_activity_point_exchange = 0x7f0b0114;
		// aapt resource value: 0x7f0b02a3
		public static final int tv_user_name_item_invite_people = 0x7f0b02a3;
		// aapt resource value: 0x7f0b0383
		public static final int tv_user_nickname_tab_wealth = 0x7f0b0383;
		// aapt resource value: 0x7f0b0151
		public static final int tv_warn_prompt = 0x7f0b0151;
		// aapt resource value: 0x7f0b00e2
		public static final int tv_wealth_activity_main = 0x7f0b00e2;
		// aapt resource value: 0x7f0b00e3
		public static final int tv_wealth_dot_activity_main = 0x7f0b00e3;
		// aapt resource value: 0x7f0b018f
		public static final int tv_wechat_friend_activity_tuiguang = 0x7f0b018f;
		// aapt resource value: 0x7f0b020f
		public static final int tv_wechat_friend_dialog_share = 0x7f0b020f;
		// aapt resource value: 0x7f0b0190
		public static final int tv_wechat_moment_activity_tuiguang = 0x7f0b0190;
		// aapt resource value: 0x7f0b0210
		public static final int tv_wechat_moment_dialog_share = 0x7f0b0210;
		// aapt resource value: 0x7f0b0173
		public static final int tv_wifi_always_open_activity_system_setting = 0x7f0b0173;
		// aapt resource value: 0x7f0b038a
		public static final int tv_win_percent_tab_wealth = 0x7f0b038a;
		// aapt resource value: 0x7f0b01d0
		public static final int tv_withdraw_bank_card_activity_withdraw = 0x7f0b01d0;
		// aapt resource value: 0x7f0b038d
		public static final int tv_withdraw_tab_wealth = 0x7f0b038d;
		// aapt resource value: 0x7f0b032c
		public static final int type_image = 0x7f0b032c;
		// aapt resource value: 0x7f0b032b
		public static final int type_text = 0x7f0b032b;
		// aapt resource value: 0x7f0b0302
		public static final int unfollow = 0x7f0b0302;
		// aapt resource value: 0x7f0b01ba
		public static final int view_shade_radio_group_one = 0x7f0b01ba;
		// aapt resource value: 0x7f0b01c3
		public static final int view_shade_radio_group_two = 0x7f0b01c3;
		// aapt resource value: 0x7f0b02f9
		public static final int viewpager = 0x7f0b02f9;
		// aapt resource value: 0x7f0b0364
		public static final int viewpager_own_select_trade_type = 0x7f0b0364;
		// aapt resource value: 0x7f0b0048
		public static final int visible = 0x7f0b0048;
		// aapt resource value: 0x7f0b03c1
		public static final int volume_animation = 0x7f0b03c1;
		// aapt resource value: 0x7f0b00b8
		public static final int vp_guide_activity_guide = 0x7f0b00b8;
		// aapt resource value: 0x7f0b006f
		public static final int webView_activity_contract_detail = 0x7f0b006f;
		// aapt resource value: 0x7f0b003b
		public static final int webview = 0x7f0b003b;
		// aapt resource value: 0x7f0b0236
		public static final int wednesday_course_schedule = 0x7f0b0236;
		// aapt resource value: 0x7f0b031d
		public static final int whole_layout = 0x7f0b031d;
		// aapt resource value: 0x7f0b01cd
		public static final int wv_content_activity_webview_help = 0x7f0b01cd;
	}
}
