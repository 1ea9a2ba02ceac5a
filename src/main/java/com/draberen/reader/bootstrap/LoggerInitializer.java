/*
 * Builds a logger config over the application context, registers the canonical name of
 * com.bytedance.common.utility.g, applies the config and turns debug output off.
 */
package com.draberen.reader.bootstrap;

import com.draberen.reader.ReaderApplication_;

public class LoggerInitializer {

    public static void init() {
        // The two size arguments evaluate to 20,971,520 and 2,097,152, that is 20 × 2^20 and 2 ×
        // 2^20.
        com.ss.android.agilelogger.b_2 config = new com.ss.android.agilelogger.b_2.a_2(ReaderApplication_.getContext()).a(20 * 1024 * 1024)
                .b(2 * 1024 * 1024).a(true).b(true).a();
        com.ss.android.agilelogger.a_2.setsPackageClassName(com.bytedance.common.utility.g.class.getCanonicalName());
        com.ss.android.agilelogger.a_2.a(config);
        com.ss.android.agilelogger.a_2.setDebug(false);
    }

}
