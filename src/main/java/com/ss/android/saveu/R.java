package com.ss.android.saveu;

public final class R {
    public static final class anim {
        private anim() {}
        public static final int half_fade_in = 0x7f01001e;
        public static final int half_fade_out = 0x7f010020;
    }

    public static final class drawable {
        private drawable() {}
        public static final int plugin_loading_text = 0x7f070266;
        public static final int plugin_splash = 0x7f070267;
    }

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0f0041;
        public static final int hours_ago = 0x7f0f013e;
        public static final int just_now = 0x7f0f0150;
        public static final int minutes_ago = 0x7f0f0176;
        public static final int stub_provider_description = 0x7f0f0268;
        public static final int stub_service_name = 0x7f0f0269;
    }

    public static final class style {
        private style() {}
        public static final int Theme_PluginSplash = 0x7f100191;
    }

}
