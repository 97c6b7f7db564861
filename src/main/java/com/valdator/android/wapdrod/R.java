package com.valdator.android.wapdrod;

public final class R {
    public static final class color {
        public static final int bg_blue = 0x7f060005;
        public static final int bg_red = 0x7f060006;
        public static final int btn_lock_green = 0x7f060004;
        public static final int color_bg = 0x7f060015;
        public static final int color_btn_draw = 0x7f060019;
        public static final int color_gap = 0x7f060016;
        public static final int color_gray = 0x7f060017;
        public static final int color_hd = 0x7f060018;
        public static final int color_hei_8 = 0x7f060001;
        public static final int color_wrong = 0x7f06001a;
        public static final int color_wrong_bg = 0x7f06001b;
        public static final int edit_bg = 0x7f060012;
        public static final int fb_bg_brown = 0x7f06000d;
        public static final int fb_bg_edit = 0x7f060011;
        public static final int fb_bg_grey = 0x7f06000e;
        public static final int fb_bg_text = 0x7f060010;
        public static final int fb_bg_title = 0x7f06000f;
        public static final int fb_bg_white = 0x7f06000c;
        public static final int fb_text_grey = 0x7f060009;
        public static final int fb_text_sys = 0x7f06000a;
        public static final int fb_text_user = 0x7f06000b;
        public static final int fb_text_white = 0x7f060008;
        public static final int file_add = 0x7f060029;
        public static final int file_add_ripples = 0x7f06002a;
        public static final int file_check = 0x7f06002b;
        public static final int gesture_background = 0x7f060000;
        public static final int line_color_grey2 = 0x7f060025;
        public static final int lock_bg_blue = 0x7f060020;
        public static final int lock_bg_white = 0x7f060021;
        public static final int lock_status_alpha = 0x7f060022;
        public static final int md_white_0 = 0x7f06001f;
        public static final int ripple_water = 0x7f060026;
        public static final int start_bg = 0x7f060028;
        public static final int text_color_black2 = 0x7f060023;
        public static final int text_color_grey = 0x7f060003;
        public static final int text_color_grey2 = 0x7f060024;
        public static final int text_color_white = 0x7f060002;
        public static final int text_green = 0x7f06001e;
        public static final int text_grey = 0x7f06001d;
        public static final int text_password_wrong = 0x7f060007;
        public static final int text_red = 0x7f060014;
        public static final int transparent = 0x7f06001c;
        public static final int white = 0x7f060027;
        public static final int white_bg = 0x7f060013;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
    }

    public static final class drawable {
        public static final int appgifts_logo = 0x7f020074;
        public static final int appgifts_logo_black = 0x7f020075;
        public static final int trans = 0x7f0200bb;
    }

    public static final class id {
        public static final int action_settings = 0x7f0b009f;
        public static final int webView = 0x7f0b0089;
    }

    public static final class layout {
        public static final int wapdrod = 0x7f030036;
    }

    public static final class menu {
        public static final int wapdrod = 0x7f0e0006;
    }

    public static final class string {
        public static final int action_recommend = 0x7f080002;
        public static final int action_settings = 0x7f080001;
        public static final int app_name = 0x7f080000;
    }
}
