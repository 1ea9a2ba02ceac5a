package com.bytedance.appframework;

public final class R {
    public static final class attr {
        public static final int auto_aspectRatio = 2130903096;

        private attr() {}
    }

    public static final class id {
        public static final int content_view_wrapper;

        static {
            content_view_wrapper = 2131230874;
        }

        private id() {}
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558413;

        private mipmap() {}
    }

    public static final class string {
        public static final int app_name = 2131689537;

        private string() {}
    }

    public static final class styleable {
        public static final int[] AutoLayout_Layout;
        public static final int AutoLayout_Layout_auto_aspectRatio = 0;

        static {
            AutoLayout_Layout = new int[]{2130903096};
        }

        private styleable() {}
    }
}
