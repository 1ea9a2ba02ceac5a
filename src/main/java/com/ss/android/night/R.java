package com.ss.android.night;

public final class R {
    public static final class id {
        public static final int TagNightModeAttributeSet=0x7f080006;
        private id() {
        }
    }

    public static final class styleable {
        public static final int[] NightMode={0x01010098,0x010100d4,0x01010119};
        public static final int NightMode_android_background=1;
        public static final int NightMode_android_src=2;
        public static final int NightMode_android_textColor=0;
        private styleable() {
        }
    }

    public static final class string {
        public static final int hours_ago=0x7f0f013e;
        public static final int just_now=0x7f0f0150;
        public static final int minutes_ago=0x7f0f0176;
        private string() {
        }
    }
}
