package com.bytedance.monitor_trace;

public final class R {
    public static final class string {
        
        private string() {
        }
        
        public static final int app_name = 2131689537;
        
        public static final int hours_ago = 2131689790;
        
        public static final int just_now = 2131689808;
        
        public static final int minutes_ago = 2131689846;
    }
}
