package com.sellavan.futures;

public final class R {
    public static final class string {
        public static final int pull_to_refresh_from_bottom_pull_label = 2131099793;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131099794;
        public static final int pull_to_refresh_from_bottom_release_label = 2131099795;
        public static final int HangSengIndex = 2131099796;
        public static final int a50 = 2131099797;
        public static final int about_us = 2131099798;
        public static final int account_money = 2131099799;
        public static final int add_bankcard = 2131099800;
        public static final int add_one_bankcard = 2131099801;
        public static final int advanced_function = 2131099802;
        public static final int alert = 2131099803;
        public static final int app_info = 2131099804;
        public static final int app_name = 2131099805;
        public static final int apply_now = 2131099806;
        public static final int available_balance_extra = 2131099807;
        public static final int available_point = 2131099808;
        public static final int back = 2131099809;
        public static final int back_lo_wealth = 2131099810;
        public static final int back_to_login = 2131099811;
        public static final int bank_card_numnber_extra = 2131099812;
        public static final int bank_name_extra = 2131099813;
        public static final int bind_phone_number = 2131099814;
        public static final int buy_count = 2131099815;
        public static final int buy_hand_count = 2131099816;
        public static final int cancel = 2131099817;
        public static final int card_holder_extra = 2131099818;
        public static final int chat_place_order = 2131099819;
        public static final int check_update = 2131099820;
        public static final int choose = 2131099821;
        public static final int clear_cache = 2131099822;
        public static final int close = 2131099823;
        public static final int command_coupon = 2131099824;
        public static final int commission = 2131099825;
        public static final int commission_percent = 2131099826;
        public static final int company_name = 2131099827;
        public static final int copy = 2131099828;
        public static final int copy_link = 2131099829;
        public static final int count = 2131099830;
        public static final int coupon_code = 2131099831;
        public static final int coupon_use_detail = 2131099832;
        public static final int course_schedule = 2131099833;
        public static final int crash_report = 2131099834;
        public static final int crude = 2131099835;
        public static final int cs_hotline = 2131099836;
        public static final int cs_nightline = 2131099837;
        public static final int cs_qqonline = 2131099838;
        public static final int cs_tv_lx = 2131099839;
        public static final int cs_tv_title = 2131099840;
        public static final int current_day_profit_loss = 2131099841;
        public static final int current_price_buy = 2131099842;
        public static final int customer_service1 = 2131099843;
        public static final int customer_service2 = 2131099844;
        public static final int daily_task = 2131099845;
        public static final int debug_mode = 2131099846;
        public static final int detail = 2131099847;
        public static final int development_environment = 2131099848;
        public static final int device_info = 2131099849;
        public static final int diamond_tuiguang = 2131099850;
        public static final int diamond_tuiguang_people_count = 2131099851;
        public static final int discovery = 2131099852;
        public static final int downloading_newest_version = 2131099853;
        public static final int ensure_create_order = 2131099854;
        public static final int ensure_exchange = 2131099855;
        public static final int ensure_login_password_extra = 2131099856;
        public static final int ensure_recharge = 2131099857;
        public static final int ensure_withdraw = 2131099858;
        public static final int exchange = 2131099859;
        public static final int exchange_count = 2131099860;
        public static final int exchange_coupon = 2131099861;
        public static final int exchange_denomination = 2131099862;
        public static final int exchange_now = 2131099863;
        public static final int exit = 2131099864;
        public static final int expalain = 2131099865;
        public static final int feedback = 2131099866;
        public static final int feedback_list = 2131099867;
        public static final int fifteen_minutes_ok = 2131099868;
        public static final int fifteen_percent = 2131099869;
        public static final int find_back = 2131099870;
        public static final int find_login_password = 2131099871;
        public static final int find_login_password_success = 2131099872;
        public static final int finish_one_recharge = 2131099873;
        public static final int finish_task_enjoy_life = 2131099874;
        public static final int five_percent = 2131099875;
        public static final int float_point = 2131099876;
        public static final int forget_login_password = 2131099877;
        public static final int formal_mode = 2131099878;
        public static final int four = 2131099879;
        public static final int freeze_point = 2131099880;
        public static final int friday = 2131099881;
        public static final int friendly_inform = 2131099882;
        public static final int futures_game = 2131099883;
        public static final int get_verify_code = 2131099884;
        public static final int go_back_personal_detail = 2131099885;
        public static final int gold = 2131099886;
        public static final int golden_guiguang = 2131099887;
        public static final int golden_tuiguang_people_count = 2131099888;
        public static final int hint_card_number = 2131099889;
        public static final int hint_contact_info = 2131099890;
        public static final int hint_ensure_login_password = 2131099891;
        public static final int hint_et_feedback = 2131099892;
        public static final int hint_et_login_password = 2131099893;
        public static final int hint_et_phone_number = 2131099894;
        public static final int hint_input_coupon_code = 2131099895;
        public static final int hint_input_custom_price = 2131099896;
        public static final int hint_input_id_number = 2131099897;
        public static final int hint_input_invite_code = 2131099898;
        public static final int hint_input_message = 2131099899;
        public static final int hint_input_new_phone_number = 2131099900;
        public static final int hint_input_nickname = 2131099901;
        public static final int hint_input_password = 2131099902;
        public static final int hint_input_phone_number = 2131099903;
        public static final int hint_input_real_name = 2131099904;
        public static final int hint_input_recharge_money = 2131099905;
        public static final int hint_input_register_phone_number = 2131099906;
        public static final int hint_input_remain_phone_number = 2131099907;
        public static final int hint_input_verify_code = 2131099908;
        public static final int hint_input_withdraw_money = 2131099909;
        public static final int hint_invited_code = 2131099910;
        public static final int hint_new_phone_number_extra = 2131099911;
        public static final int hint_set_init_password = 2131099912;
        public static final int hold_position = 2131099913;
        public static final int home = 2131099914;
        public static final int how_to_make_money = 2131099915;
        public static final int identification_number = 2131099916;
        public static final int identity_number = 2131099917;
        public static final int important_message_review = 2131099918;
        public static final int init_password_extra = 2131099919;
        public static final int input_command_get_coupon = 2131099920;
        public static final int interactive_chat = 2131099921;
        public static final int international_futures = 2131099922;
        public static final int invite_friends_by_below_way = 2131099923;
        public static final int invite_now = 2131099924;
        public static final int invite_people_count = 2131099925;
        public static final int invite_people_register_count = 2131099926;
        public static final int latest_price = 2131099927;
        public static final int letv_network_message = 2131099928;
        public static final int letv_notice_message = 2131099929;
        public static final int limited_price_buy = 2131099930;
        public static final int linkshell_fail = 2131099931;
        public static final int live = 2131099932;
        public static final int live_end = 2131099933;
        public static final int live_no_sig = 2131099934;
        public static final int live_no_start = 2131099935;
        public static final int live_sig_recovery = 2131099936;
        public static final int loading = 2131099937;
        public static final int logout = 2131099938;
        public static final int look_at_your_message = 2131099939;
        public static final int loss_money = 2131099940;
        public static final int loss_profit = 2131099941;
        public static final int make_money_step_four = 2131099942;
        public static final int make_money_step_one = 2131099943;
        public static final int make_money_step_three = 2131099944;
        public static final int make_money_step_two = 2131099945;
        public static final int market_data_live = 2131099946;
        public static final int me = 2131099947;
        public static final int message = 2131099948;
        public static final int message_center = 2131099949;
        public static final int message_detail = 2131099950;
        public static final int modified_nickname = 2131099951;
        public static final int monday = 2131099952;
        public static final int money_detail = 2131099953;
        public static final int my_coupon = 2131099954;
        public static final int my_invite_people = 2131099955;
        public static final int my_point = 2131099956;
        public static final int national_futures = 2131099957;
        public static final int net_error = 2131099958;
        public static final int net_fail = 2131099959;
        public static final int network_none = 2131099960;
        public static final int new_function = 2131099961;
        public static final int new_login_password_extra = 2131099962;
        public static final int new_register_only = 2131099963;
        public static final int new_task = 2131099964;
        public static final int newer_guide = 2131099965;
        public static final int next_step = 2131099966;
        public static final int nickname_rule = 2131099967;
        public static final int no_live_plan = 2131099968;
        public static final int no_richmedia_message = 2131099969;
        public static final int normal_tuiguang = 2131099970;
        public static final int normal_tuiguang_people_count = 2131099971;
        public static final int ok = 2131099972;
        public static final int old_login_password_extra = 2131099973;
        public static final int one = 2131099974;
        public static final int open_position_direction = 2131099975;
        public static final int operate_guide = 2131099976;
        public static final int order_number = 2131099977;
        public static final int overdue = 2131099978;
        public static final int pay_password = 2131099979;
        public static final int people = 2131099980;
        public static final int people_more = 2131099981;
        public static final int personal_detail = 2131099982;
        public static final int phone_number_extra = 2131099983;
        public static final int play_error = 2131099984;
        public static final int play_fail = 2131099985;
        public static final int please_input_pay_password = 2131099986;
        public static final int please_set_your_portrait = 2131099987;
        public static final int plus = 2131099988;
        public static final int point_center = 2131099989;
        public static final int point_chu_fa_sell = 2131099990;
        public static final int point_exchange_area = 2131099991;
        public static final int point_reference_price = 2131099992;
        public static final int previous_mode = 2131099993;
        public static final int pride = 2131099994;
        public static final int profit_and_loss = 2131099995;
        public static final int profit_money = 2131099996;
        public static final int profit_point = 2131099997;
        public static final int proxy_black_list = 2131099998;
        public static final int purchase_price = 2131099999;
        public static final int push_message = 2131100000;
        public static final int qq = 2131100001;
        public static final int qqzone = 2131100002;
        public static final int qrcode = 2131100003;
        public static final int pull_to_refresh_pull_label = 2131099648;
        public static final int pull_to_refresh_refreshing_label = 2131099649;
        public static final int pull_to_refresh_release_label = 2131099650;
        public static final int rc_blacklist_prompt = 2131099651;
        public static final int rc_called_accept = 2131099652;
        public static final int rc_called_is_calling = 2131099653;
        public static final int rc_called_not_accept = 2131099654;
        public static final int rc_called_on_hook = 2131099655;
        public static final int rc_cancel = 2131099656;
        public static final int rc_choose_members = 2131099657;
        public static final int rc_confirm = 2131099658;
        public static final int rc_conversation_List_operation_failure = 2131099659;
        public static final int rc_conversation_list_app_public_service = 2131099660;
        public static final int rc_conversation_list_default_discussion_name = 2131099661;
        public static final int rc_conversation_list_dialog_cancel_top = 2131099662;
        public static final int rc_conversation_list_dialog_remove = 2131099663;
        public static final int rc_conversation_list_dialog_set_top = 2131099664;
        public static final int rc_conversation_list_empty_prompt = 2131099665;
        public static final int rc_conversation_list_my_chatroom = 2131099666;
        public static final int rc_conversation_list_my_customer_service = 2131099667;
        public static final int rc_conversation_list_my_discussion = 2131099668;
        public static final int rc_conversation_list_my_group = 2131099669;
        public static final int rc_conversation_list_my_private_conversation = 2131099670;
        public static final int rc_conversation_list_not_connected = 2131099671;
        public static final int rc_conversation_list_popup_cancel_top = 2131099672;
        public static final int rc_conversation_list_popup_set_top = 2131099673;
        public static final int rc_conversation_list_public_service = 2131099674;
        public static final int rc_conversation_list_system_conversation = 2131099675;
        public static final int rc_cs_cancel = 2131099676;
        public static final int rc_cs_evaluate_human = 2131099677;
        public static final int rc_cs_evaluate_robot = 2131099678;
        public static final int rc_cs_select_group = 2131099679;
        public static final int rc_cs_submit = 2131099680;
        public static final int rc_dialog_cancel = 2131099681;
        public static final int rc_dialog_item_message_copy = 2131099682;
        public static final int rc_dialog_item_message_delete = 2131099683;
        public static final int rc_dialog_item_message_recall = 2131099684;
        public static final int rc_dialog_ok = 2131099685;
        public static final int rc_discussion_nt_msg_for_add = 2131099686;
        public static final int rc_discussion_nt_msg_for_added = 2131099687;
        public static final int rc_discussion_nt_msg_for_exit = 2131099688;
        public static final int rc_discussion_nt_msg_for_is_open_invite_close = 2131099689;
        public static final int rc_discussion_nt_msg_for_is_open_invite_open = 2131099690;
        public static final int rc_discussion_nt_msg_for_removed = 2131099691;
        public static final int rc_discussion_nt_msg_for_rename = 2131099692;
        public static final int rc_discussion_nt_msg_for_who_removed = 2131099693;
        public static final int rc_discussion_nt_msg_for_you = 2131099694;
        public static final int rc_exit_calling = 2131099695;
        public static final int rc_file_not_exist = 2131099696;
        public static final int rc_forbidden_in_chatroom = 2131099697;
        public static final int rc_image_default_saved_path = 2131100004;
        public static final int rc_info_forbidden_to_talk = 2131099698;
        public static final int rc_info_not_in_chatroom = 2131099699;
        public static final int rc_info_not_in_discussion = 2131099700;
        public static final int rc_info_not_in_group = 2131099701;
        public static final int rc_init_failed = 2131099702;
        public static final int rc_input_send = 2131099703;
        public static final int rc_input_voice = 2131099704;
        public static final int rc_join_chatroom_failure = 2131099705;
        public static final int rc_kicked_from_chatroom = 2131099706;
        public static final int rc_message_content_draft = 2131099707;
        public static final int rc_message_content_image = 2131099708;
        public static final int rc_message_content_location = 2131099709;
        public static final int rc_message_content_mentioned = 2131099710;
        public static final int rc_message_content_rich_text = 2131099711;
        public static final int rc_message_content_voice = 2131099712;
        public static final int rc_message_unknown = 2131099713;
        public static final int rc_message_unread_count = 2131099714;
        public static final int rc_name = 2131099715;
        public static final int rc_network_error = 2131099716;
        public static final int rc_network_exception = 2131099717;
        public static final int rc_network_is_busy = 2131099718;
        public static final int rc_new_messages = 2131099719;
        public static final int rc_notice_connecting = 2131099720;
        public static final int rc_notice_create_discussion = 2131099721;
        public static final int rc_notice_create_discussion_fail = 2131099722;
        public static final int rc_notice_data_is_loading = 2131099723;
        public static final int rc_notice_disconnect = 2131099724;
        public static final int rc_notice_download_fail = 2131099725;
        public static final int rc_notice_enter_chatroom = 2131099726;
        public static final int rc_notice_input_conversation_error = 2131099727;
        public static final int rc_notice_load_data_fail = 2131099728;
        public static final int rc_notice_network_unavailable = 2131099729;
        public static final int rc_notice_select_one_picture_at_last = 2131099730;
        public static final int rc_notice_tick = 2131099731;
        public static final int rc_notification_new_msg = 2131099732;
        public static final int rc_notification_new_plural_msg = 2131099733;
        public static final int rc_notification_ticker_text = 2131099734;
        public static final int rc_permission_camera = 2131099735;
        public static final int rc_permission_grant_needed = 2131099736;
        public static final int rc_permission_microphone = 2131099737;
        public static final int rc_permission_microphone_and_camera = 2131099738;
        public static final int rc_picprev_origin = 2131099739;
        public static final int rc_picprev_origin_size = 2131099740;
        public static final int rc_picprev_select = 2131099741;
        public static final int rc_picsel_catalog_allpic = 2131099742;
        public static final int rc_picsel_catalog_number = 2131099743;
        public static final int rc_picsel_pictype = 2131099744;
        public static final int rc_picsel_selected_max = 2131099745;
        public static final int rc_picsel_take_picture = 2131099746;
        public static final int rc_picsel_toolbar = 2131099747;
        public static final int rc_picsel_toolbar_preview = 2131099748;
        public static final int rc_picsel_toolbar_preview_num = 2131099749;
        public static final int rc_picsel_toolbar_send = 2131099750;
        public static final int rc_picsel_toolbar_send_num = 2131099751;
        public static final int rc_plugins_camera = 2131099752;
        public static final int rc_plugins_image = 2131099753;
        public static final int rc_plugins_location = 2131099754;
        public static final int rc_plugins_voip = 2131099755;
        public static final int rc_pub_service_info_account = 2131099756;
        public static final int rc_pub_service_info_description = 2131099757;
    }
    public static final class style {
        public static final int activityAnimation = 2131165185;
        public static final int AppTheme = 2131165184;
        public static final int CustomDialogStyle = 2131165186;
        public static final int CustomerServiceTextView = 2131165187;
        public static final int NumberProgressBar_Beauty_Red = 2131165188;
        public static final int NumberProgressBar_Default = 2131165189;
        public static final int NumberProgressBar_Funny_Orange = 2131165190;
        public static final int NumberProgressBar_Grace_Yellow = 2131165191;
        public static final int NumberProgressBar_Passing_Green = 2131165192;
        public static final int NumberProgressBar_Relax_Blue = 2131165193;
        public static final int NumberProgressBar_Twinkle_Night = 2131165194;
        public static final int NumberProgressBar_Warning_Red = 2131165195;
        public static final int PopNoticeDialogStyle = 2131165196;
        public static final int RCTheme = 2131165197;
        public static final int RCTheme_Message_RichContent_TextView = 2131165198;
        public static final int RCTheme_Message_TextView = 2131165199;
        public static final int RCTheme_Message_Username_TextView = 2131165200;
        public static final int RCTheme_Notification = 2131165201;
        public static final int RCTheme_TextView = 2131165202;
        public static final int RCTheme_TextView_Large = 2131165203;
        public static final int RCTheme_TextView_Large_Inverse = 2131165204;
        public static final int RCTheme_TextView_Medium = 2131165205;
        public static final int RCTheme_TextView_New = 2131165206;
        public static final int RCTheme_TextView_Small = 2131165207;
        public static final int RcDialog = 2131165208;
        public static final int horizontal_light_thin_divider = 2131165209;
        public static final int trade_text = 2131165210;
        public static final int vertical_light_thin_divider = 2131165211;
    }
    public static final class styleable {
        public static final int[] AsyncImageView = {
                2130771968,
                2130771969,
                2130771970,
                2130771971,
                2130771972
        };
        public static final int AsyncImageView_RCCornerRadius = 1;
        public static final int AsyncImageView_RCDefDrawable = 4;
        public static final int AsyncImageView_RCMask = 2;
        public static final int AsyncImageView_RCMinShortSideSize = 0;
        public static final int AsyncImageView_RCShape = 3;
        public static final int[] AutofitTextView = {
                2130771973,
                2130771974,
                2130771975
        };
        public static final int AutofitTextView_minTextSize = 0;
        public static final int AutofitTextView_precision = 1;
        public static final int AutofitTextView_sizeToFit = 2;
        public static final int[] ExpandableTextView = {
                2130771976,
                2130771977,
                2130771978,
                2130771979
        };
        public static final int ExpandableTextView_mMaxLine = 2;
        public static final int ExpandableTextView_mText = 3;
        public static final int ExpandableTextView_mTextColor = 1;
        public static final int ExpandableTextView_mTextSize = 0;
        public static final int[] InputView = {
                2130771980
        };
        public static final int InputView_RCStyle = 0;
        public static final int[] NumberProgressBar = {
                2130771981,
                2130771982,
                2130771983,
                2130771984,
                2130771985,
                2130771986,
                2130771987,
                2130771988,
                2130771989,
                2130771990
        };
        public static final int NumberProgressBar_max = 1;
        public static final int NumberProgressBar_progress = 0;
        public static final int NumberProgressBar_progress_reached_bar_height = 4;
        public static final int NumberProgressBar_progress_reached_color = 3;
        public static final int NumberProgressBar_progress_text_color = 7;
        public static final int NumberProgressBar_progress_text_offset = 8;
        public static final int NumberProgressBar_progress_text_size = 6;
        public static final int NumberProgressBar_progress_text_visibility = 9;
        public static final int NumberProgressBar_progress_unreached_bar_height = 5;
        public static final int NumberProgressBar_progress_unreached_color = 2;
        public static final int[] PullToRefresh = {
                2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996,
                2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007,
                2130772008,
                2130772009
        };
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] RecyclerView = {
                16842948,
                2130772010,
                2130772011,
                2130772012,
                2130772013
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] TasksCompletedView = {
                2130772014,
                2130772015,
                2130772016,
                2130772017
        };
        public static final int TasksCompletedView_circleColor = 2;
        public static final int TasksCompletedView_radius = 0;
        public static final int TasksCompletedView_ringColor = 3;
        public static final int TasksCompletedView_strokeWidth = 1;
        public static final int[] Themes = {
                2130772018
        };
        public static final int Themes_numberProgressBarStyle = 0;
    }
}
