package com.ss.android.pay;

public final class R {
    public static final class drawable {
        public static final int close_popup_textpage=0x7f070110;
        public static final int doneicon_popup_textpage=0x7f07012d;
        public static final int ic_launcher=0x7f0701b5;
        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name=0x7f0f0041;
        public static final int error_param=0x7f0f00f8;
        public static final int error_pay=0x7f0f00f9;
        public static final int hours_ago=0x7f0f013e;
        public static final int just_now=0x7f0f0150;
        public static final int minutes_ago=0x7f0f0176;
        public static final int toast_weixin_not_install=0x7f0f0289;
        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f100010;
        public static final int AppTheme=0x7f100011;
        private style() {
        }
    }
}
