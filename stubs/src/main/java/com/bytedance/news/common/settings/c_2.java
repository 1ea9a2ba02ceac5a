// Stand-in for the settings SDK's lazy config: the app's update version.
package com.bytedance.news.common.settings;

public class c_2 {
    final String updateVersionCode;

    private c_2(String updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public static class a_2 {
        private String updateVersionCode;

        public a_2 a(String updateVersionCode) {
            this.updateVersionCode = updateVersionCode;
            return this;
        }

        public c_2 a() {
            return new c_2(updateVersionCode);
        }
    }
}
