package com.midetro.lib;

public final class R {
    public static final class anim {
        public static final int enter_lefttoright = 2130968593;
        public static final int enter_righttoleft = 2130968594;
        public static final int exit_lefttoright = 2130968595;
        public static final int exit_righttoleft = 2130968596;
    }

    public static final class color {
        public static final int background_color = 2131099664;
        public static final int detail_title_color = 2131099662;
        public static final int grey = 2131099661;
        public static final int item_bag_press = 2131099667;
        public static final int item_color = 2131099657;
        public static final int item_message_name = 2131099670;
        public static final int item_schedule = 2131099669;
        public static final int item_schedule_press = 2131099668;
        public static final int item_time_color = 2131099658;
        public static final int linearlayout_bag_normal = 2131099665;
        public static final int linearlayout_bag_press = 2131099666;
        public static final int menu_counter_text_color = 2131099651;
        public static final int menu_list_background = 2131099648;
        public static final int menu_list_background_pressed = 2131099649;
        public static final int menu_list_item_title = 2131099650;
        public static final int message_title_select = 2131099660;
        public static final int possible_result_points = 2131099674;
        public static final int province_line_border = 2131099671;
        public static final int result_view = 2131099672;
        public static final int tab_text = 2131099652;
        public static final int tab_text_background = 2131099654;
        public static final int tab_text_noemal = 2131099653;
        public static final int top_title_background = 2131099655;
        public static final int top_title_color = 2131099656;
        public static final int vacation_date_color = 2131099663;
        public static final int viewfinder_mask = 2131099673;
        public static final int warmming_color = 2131099659;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int upgrade_btn_height = 2131165186;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837987;
        public static final int left_light = 2130838040;
        public static final int mm_title_back_btn = 2130838087;
        public static final int mm_title_back_focused = 2130838088;
        public static final int mm_title_back_normal = 2130838089;
        public static final int mm_title_back_pressed = 2130838090;
        public static final int mm_title_btn_focused = 2130838091;
        public static final int mm_title_btn_menu_normal = 2130838092;
        public static final int mm_title_btn_normal = 2130838093;
        public static final int mm_title_btn_pressed = 2130838094;
        public static final int mm_title_right_btn = 2130838095;
        public static final int mmtitle_bg_alpha = 2130838096;
        public static final int qrcode_scan_line = 2130838119;
        public static final int wheel_bg = 2130838189;
        public static final int wheel_val = 2130838190;
    }

    public static final class id {
        public static final int about_version_code = 2131230734;
        public static final int auto_focus = 2131230720;
        public static final int button_back = 2131231553;
        public static final int button_function = 2131231555;
        public static final int decode = 2131230721;
        public static final int decode_failed = 2131230722;
        public static final int decode_succeeded = 2131230723;
        public static final int encode_failed = 2131230724;
        public static final int encode_succeeded = 2131230725;
        public static final int gridview = 2131230732;
        public static final int include1 = 2131230883;
        public static final int launch_product_query = 2131230726;
        public static final int preview_view = 2131230881;
        public static final int quit = 2131230727;
        public static final int restart_preview = 2131230728;
        public static final int return_scan_result = 2131230729;
        public static final int search_book_contents_failed = 2131230730;
        public static final int search_book_contents_succeeded = 2131230731;
        public static final int split = 2131230735;
        public static final int textview_title = 2131231554;
        public static final int viewfinder_view = 2131230882;
        public static final int webview = 2131230733;
    }

    public static final class layout {
        public static final int activity_capture = 2130903071;
        public static final int activity_title = 2130903149;
    }

    public static final class string {
        public static final int action_settings = 2131296258;
        public static final int app_name = 2131296256;
        public static final int hello_world = 2131296257;
        public static final int loading = 2131296277;
        public static final int scan_text = 2131296278;
        public static final int upg_downloading = 2131296274;
        public static final int upg_forceintro = 2131296272;
        public static final int upg_ignore = 2131296268;
        public static final int upg_info = 2131296271;
        public static final int upg_localversion = 2131296269;
        public static final int upg_newversion = 2131296270;
        public static final int upg_noneedupdate = 2131296275;
        public static final int upg_readyinstall = 2131296273;
        public static final int upg_remind_next_time = 2131296267;
        public static final int upg_testrate = 2131296276;
        public static final int upg_tip = 2131296265;
        public static final int upg_upgrade = 2131296266;
        public static final int xlistview_footer_hint_normal = 2131296263;
        public static final int xlistview_footer_hint_ready = 2131296264;
        public static final int xlistview_header_hint_loading = 2131296261;
        public static final int xlistview_header_hint_normal = 2131296259;
        public static final int xlistview_header_hint_ready = 2131296260;
        public static final int xlistview_header_last_time = 2131296262;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361793;
        public static final int AppTheme = 2131361792;
    }
}
