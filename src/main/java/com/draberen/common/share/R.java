package com.draberen.common.share;

public final class R {

    public static final class id {

        private id() {

        }

        public static final int icon_image = 2131231019;
        public static final int icon_text = 2131231020;
        public static final int indicator = 2131231041;
        public static final int titlePanel = 2131231423;
        public final static int contentPanel = 2131230868;
        public final static int parentPanel = 2131231153;
        public final static int gridView = 2131230992;

        public final static int share_linear_view_text = 2131231334;
        public final static int share_linear_view_icon = 2131231333;
        public final static int share_viewPager = 2131231336;
    }

    public static final class color {

        private color() {

        }

        public static final int dark = 2131034256;
        public static final int light_bar_color = 2131034328;
        public static final int share_icon_name = 2131034450;
    }

    public static final class dimen {

        private dimen() {

        }

        public static final int item_check_icon_left_margin = 2131100015;
        public static final int share_linear_view_margin_left = 2131100329;
        public static final int share_linear_view_margin_top = 2131100330;
        public static final int icon_size = 2131100008;
        public static final int text_max_length_landscape = 2131100424;
        public static final int text_max_length_portrait = 2131100425;
        public static final int icon_name_text_size = 2131100007;
        public static final int icon_margin_bottom = 2131100005;
        public static final int cancel_btn_max_text_size = 2131099835;
        public static final int title_max_text_size = 2131100449;
        public static final int menu_dialog_multi_list_height = 2131100101;
        public static final int indicator_min_height = 2131100009;
        public static final int view_pager_margin_left = 2131100511;
        public static final int view_pager_margin_top = 2131100512;
        public final static int grid_bottom_padding = 2131099985;
        public final static int grid_item_height = 2131099986;
        public final static int grid_item_image_margin_top = 2131099987;
        public final static int grid_item_text_size = 2131099988;
        public final static int name_avatar_font_offset_top = 2131100126;
        public final static int name_avatar_font_offset_left = 2131100125;
        public final static int name_avatar_font_size = 2131100127;
    }

    public static final class layout {

        private layout() {

        }

        public static final int share_item_view = 2131427552;
        public static final int resolver_grid_item = 2131427528;
        public static final int resolver_grid_view = 2131427529;
        public static final int resolver_layout = 2131427530;
    }

    public static final class drawable {

        private drawable() {

        }

        public static final int cancel_btn = 2131165399;
        public static final int cancel_btn_pressed = 2131165400;
        public static final int resolver_cancel_button = 2131165887;

        public static final int fb = 2131165524;
        public static final int weibo = 2131166459;
        public static final int wechat = 2131166458;
        public static final int pyq = 2131165833;
        public static final int qzone = 2131165852;
        public static final int twitter = 2131166408;

        public static final int share_bg = 2131165999;

        public static final int share_facebook_gray = 2131166001;
        public static final int share_facebook_gray_down = 2131166002;
        public static final int share_friend_gray = 2131166003;
        public static final int share_friend_gray_down = 2131166004;
        public static final int share_more_gray = 2131166019;
        public static final int share_more_gray_down = 2131166020;
        public static final int share_qzone_gray = 2131166025;
        public static final int share_qzone_gray_down = 2131166026;
        public static final int share_title_bar = 2131166027;
        public static final int share_twitter_gray = 2131166028;
        public static final int share_twitter_gray_down = 2131166029;
        public static final int share_wechat_gray = 2131166031;
        public static final int share_wechat_gray_down = 2131166032;
        public static final int share_weibo_gray = 2131166034;
        public static final int share_weibo_gray_down = 2131166035;

        public static final int indicator = 2131165660;
        public static final int indicator_highlight = 2131165661;
    }

    public static final class string {

        private string() {

        }

        public final static int app_name = 2131689537;

        public final static int share = 2131690036;
        public final static int cancel = 2131689597;

        public final static int facebook = 2131689725;
        public final static int twitter = 2131690128;
        public final static int sina_weibo = 2131690040;
        public final static int we_chat_timeline = 2131690206;
        public final static int we_chat = 2131690205;
        public final static int qzone = 2131689973;
        public final static int more = 2131689859;

    }

    public static final class integer {
        private integer() {

        }

        public final static int maxGridColumns = 2131296273;
        public final static int maxGridRows = 2131296274;
    }

    public static final class xml {
        private xml() {

        }

        public final static int filepaths = 2131886080;
    }

    public static final class style {

        private style() {

        }

        public static final int MenuDialogTheme = 2131755239;
        public static final int share_linear_view = 2131755525;
    }
}
