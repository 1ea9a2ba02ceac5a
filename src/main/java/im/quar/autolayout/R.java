package im.quar.autolayout;

public final class R {
    private R() {
    }

    public static final class styleable {

        public static final int[] AutoLayout_Layout = new int[]{0x7f030038};
        public static final int AutoLayout_Layout_auto_aspectRatio = 0x00000000;

        private styleable() {
        }

    }

    public static final class attr {
        public static final int auto_aspectRatio = 0x7f030038;

        private attr() {
        }

    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d000d;

        private mipmap() {
        }

    }

    public static final class string {
        public static final int app_name = 0x7f0f0041;

        private string() {
        }

    }

}
