package com.zalrorix.client;

public final class R {
    private R() {}

    public static final class color {
        public static int background_dust = 2131099678;
        public static int colorAccent = 2131099699;
        public static int colorNodeBackgroup = 2131099700;
        public static int colorPrimary = 2131099701;
        public static int colorPrimaryDark = 2131099702;
        public static int colourless_name = 2131099703;
        public static int dark_blue = 2131099704;
        public static int font = 2131099751;
        public static int font_deep = 2131099752;
        public static int font_notice = 2131099753;
        public static int font_package = 2131099754;
        public static int item_color = 2131099760;
        public static int payment_description_bg = 2131099848;
        public static int personal_head = 2131099849;
        public static int renew = 2131099861;
        public static int soot = 2131099869;
        public static int system_head = 2131099877;
        public static int tangerine = 2131099879;
        public static int user_renew = 2131099884;
        public static int user_time_color = 2131099885;
        public static int user_vip = 2131099886;
        public static int vertical_blue = 2131099887;
        public static int vertical_se = 2131099888;

        private color() {}
    }

    public static final class drawable {
        public static int banner = 2131230808;
        public static int bg_line_vip = 2131230809;
        public static int btn_circle = 2131230814;
        public static int btn_cricle_2 = 2131230815;
        public static int btn_cricle_3 = 2131230816;
        public static int btn_sign_out = 2131230821;
        public static int button = 2131230822;
        public static int button_connected = 2131230823;
        public static int button_connecting = 2131230824;
        public static int forward = 2131230830;
        public static int ic_baseline_account_circle_72 = 2131230831;
        public static int ic_baseline_arrow_right_24 = 2131230832;
        public static int ic_baseline_list_24 = 2131230833;
        public static int ic_baseline_menu_40 = 2131230834;
        public static int ic_baseline_payment_40 = 2131230835;
        public static int ic_launcher_background = 2131230844;
        public static int ic_launcher_foreground = 2131230845;
        public static int ic_lock_power_off = 2131230846;
        public static int imgcode = 2131230863;
        public static int sign_up_bg = 2131230898;
        public static int splash = 2131230899;

        private drawable() {}
    }

    public static final class id {
        public static int aboutUsTextView = 2131296270;
        public static int btnLogout = 2131296357;
        public static int btn_connect = 2131296358;
        public static int btn_payment_back = 2131296359;
        public static int btn_payresult_back = 2131296360;
        public static int btn_signup_back = 2131296361;
        public static int btn_signup_signup = 2131296362;
        public static int closeDrawerButton = 2131296386;
        public static int drawerLayout = 2131296432;
        public static int edit_email = 2131296438;
        public static int edit_imgcode = 2131296439;
        public static int edit_passwd = 2131296440;
        public static int edit_signup_email = 2131296442;
        public static int edit_signup_passwd = 2131296443;
        public static int edit_signup_passwd2 = 2131296444;
        public static int expand_lv = 2131296453;
        public static int imageView = 2131296490;
        public static int imageView_main = 2131296491;
        public static int img_imgcode = 2131296492;
        public static int layout_buy = 2131296504;
        public static int leftLinearLayout = 2131296506;
        public static int login_layout = 2131296514;
        public static int login_text = 2131296515;
        public static int package_description = 2131296595;
        public static int package_name = 2131296596;
        public static int package_price = 2131296597;
        public static int rv_package = 2131296628;
        public static int textChpw = 2131296712;
        public static int textContactUs = 2131296713;
        public static int textEmail = 2131296714;
        public static int textExpiretime = 2131296716;
        public static int textStatus = 2131296720;
        public static int textUpdate = 2131296722;
        public static int textVersion = 2131296723;
        public static int textView = 2131296724;
        public static int text_nodename = 2131296729;
        public static int text_signup_signup = 2131296730;
        public static int title_back = 2131296740;
        public static int title_menu = 2131296741;
        public static int title_name = 2131296742;
        public static int title_payment = 2131296743;
        public static int toolbar_registration = 2131296746;
        public static int tv_forgot_password = 2131296758;
        public static int tv_group = 2131296759;
        public static int tv_image = 2131296760;
        public static int tv_name = 2131296761;
        public static int tv_name2 = 2131296762;
        public static int tv_register = 2131296763;

        private id() {}
    }

    public static final class layout {
        public static int activity_buy = 2131492892;
        public static int activity_change_password = 2131492893;
        public static int activity_login = 2131492894;
        public static int activity_main = 2131492895;
        public static int activity_node = 2131492896;
        public static int activity_pay_result = 2131492897;
        public static int activity_signup = 2131492898;
        public static int activity_splash = 2131492899;
        public static int activity_splash2 = 2131492900;
        public static int line_child_item = 2131492922;
        public static int line_partent_item = 2131492923;
        public static int package_item = 2131492973;
        public static int test = 2131492978;
        public static int title = 2131492994;

        private layout() {}
    }

    public static final class mipmap {
        public static int app_logo = 2131558400;
        public static int ic_launcher = 2131558402;
        public static int ic_launcher_round = 2131558403;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131689536;
        public static int connect = 2131689618;
        public static int connecting = 2131689620;
        public static int connection_close_confirm = 2131689621;
        public static int disconnect = 2131689668;
        public static int menu_contect_us = 2131689826;
        public static int menu_update = 2131689829;
        public static int navigation_drawer_close = 2131689877;
        public static int navigation_drawer_open = 2131689878;
        public static int no = 2131689882;
        public static int passwd_confirm_tips = 2131689923;
        public static int passwd_tips = 2131689924;
        public static int payment_description = 2131689933;
        public static int title_payment = 2131690063;
        public static int title_payment_result = 2131690064;
        public static int txt_forgot_password = 2131690077;
        public static int txt_sign_up = 2131690078;
        public static int user_tips = 2131690090;
        public static int vpn_off = 2131690107;
        public static int vpn_on = 2131690108;
        public static int yes = 2131690118;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131755016;
        public static int SplashActivityTheme = 2131755303;

        private style() {}
    }
}
