// Stand-in for the APM SDK's start config: header, a switch and the dynamic parameters.
package com.bytedance.apm.d;

import org.json.JSONObject;

public class c_2 {
    public final JSONObject header;
    public final boolean enabled;
    public final com.bytedance.apm.core.b_2 dynamicParams;

    private c_2(a_2 builder) {
        header = builder.header;
        enabled = builder.enabled;
        dynamicParams = builder.dynamicParams;
    }

    public static a_2 a() {
        return new a_2();
    }

    public static class a_2 {
        private JSONObject header;
        private boolean enabled;
        private com.bytedance.apm.core.b_2 dynamicParams;

        public a_2 a(JSONObject header) {
            this.header = header;
            return this;
        }

        public a_2 a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public a_2 a(com.bytedance.apm.core.b_2 dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
