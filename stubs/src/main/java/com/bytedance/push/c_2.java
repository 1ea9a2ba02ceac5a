// Stand-in for the ByteDance push SDK's options: the app config, two flags, the message context,
// the tap handler and the event forwarder, put together by the nested builder.
package com.bytedance.push;

import android.content.Context;

import com.bytedance.push.d.d_2;
import com.bytedance.push.d.l;

public class c_2 {
    final Context context;
    final com.bytedance.push.a_2 config;
    final boolean debug;
    final boolean autoStart;
    final com.ss.android.message.a.a_2 messageContext;
    final l tapHandler;
    final d_2 eventForwarder;

    private c_2(a_2 builder) {
        context = builder.context;
        config = builder.config;
        debug = builder.debug;
        autoStart = builder.autoStart;
        messageContext = builder.messageContext;
        tapHandler = builder.tapHandler;
        eventForwarder = builder.eventForwarder;
    }

    public static class a_2 {
        private final Context context;
        private final com.bytedance.push.a_2 config;
        private boolean debug;
        private boolean autoStart;
        private com.ss.android.message.a.a_2 messageContext;
        private l tapHandler;
        private d_2 eventForwarder;

        public a_2(Context context, com.bytedance.push.a_2 config) {
            this.context = context;
            this.config = config;
        }

        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public a_2 b(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public a_2 a(com.ss.android.message.a.a_2 messageContext) {
            this.messageContext = messageContext;
            return this;
        }

        public a_2 a(l tapHandler) {
            this.tapHandler = tapHandler;
            return this;
        }

        public a_2 a(d_2 eventForwarder) {
            this.eventForwarder = eventForwarder;
            return this;
        }

        public c_2 a() {
            return new c_2(this);
        }
    }
}
