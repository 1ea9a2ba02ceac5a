// Stand-in for the settings SDK's config: context, fetcher, debug flag and A/B version hook.
package com.bytedance.news.common.settings;

import android.content.Context;

public class b_2 {
    final Context context;
    final com.bytedance.news.common.settings.api.a_2 fetcher;
    final boolean debug;
    final com.bytedance.news.common.settings.api.c_2 abSdkVersionSetter;

    private b_2(a_2 builder) {
        this.context = builder.context;
        this.fetcher = builder.fetcher;
        this.debug = builder.debug;
        this.abSdkVersionSetter = builder.abSdkVersionSetter;
    }

    public static class a_2 {
        private Context context;
        private com.bytedance.news.common.settings.api.a_2 fetcher;
        private boolean debug;
        private com.bytedance.news.common.settings.api.c_2 abSdkVersionSetter;

        public a_2 a(Context context) {
            this.context = context;
            return this;
        }

        public a_2 a(com.bytedance.news.common.settings.api.a_2 fetcher) {
            this.fetcher = fetcher;
            return this;
        }

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 a(com.bytedance.news.common.settings.api.c_2 abSdkVersionSetter) {
            this.abSdkVersionSetter = abSdkVersionSetter;
            return this;
        }

        public b_2 a() {
            return new b_2(this);
        }
    }
}
