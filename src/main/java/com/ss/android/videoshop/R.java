package com.ss.android.videoshop;

public final class R {

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689537;
    }

    public static final class styleable {

        private styleable() {
        }

        public static final int[] SimpleMediaView = { 2130903482 };
        public static final int SimpleMediaView_radius = 0;
    }

    public static final class attr {

        private attr() {
        }

        public static final int radius = 2130903482;
    }

    public static final class color {

        private color() {
        }

        public static final int video_playerbg_color = 2131034794;
    }

    public static final class id {

        private id() {
        }

        public static final int videoshop_fullscreen_view = 2131231490;
        public static final int videoshop_helper_view = 2131231491;
    }
}
