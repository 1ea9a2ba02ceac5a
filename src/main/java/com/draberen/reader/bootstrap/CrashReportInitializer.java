/*
 * Configures the h_2 library at startup in two stages. First it builds an e_2 config whose
 * callbacks report fixed app parameters, the session value from AppLogInitializer, the device id
 * from TeaAgent, a user id of 0 and null patch and plugin info, and passes it to h_2.a with the
 * application context and three false flags. Then a Runnable handed to c_2.submitRunnable passes
 * the agilelogger log directory and two callbacks to h_2.a, calls h_2.d, c and e, and sets a
 * logcat dump count of 200 with debug mode off.
 */
package com.draberen.reader.bootstrap;

import android.util.Log;

import com.bytedance.crash.e_2;
import com.bytedance.crash.h_2;
import com.draberen.reader.ReaderApplication_;
import com.draberen.reader.utils.CommonUtils;
import com.ss.android.common.applog.TeaAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReportInitializer {

    public static void initCrashReporter() {
        e_2 config = new e_2() {
            @Override
            public Map<String, Object> getCommonParams() {
                // Capacity 5 matches the five entries put below.
                Map<String, Object> commonParams = new HashMap<>(5);
                commonParams.put("aid", "1895");
                // Both version keys receive the same number, turned into a String.
                commonParams.put("update_version_code", String.valueOf(1515));
                commonParams.put("version_code", String.valueOf(1515));
                commonParams.put("app_version", "2.0.3");
                commonParams.put("channel", CommonUtils.getChannelId());

                return commonParams;
            }

            @Override
            public String getSessionId() {
                // Read again each time this method is called, so a session value changed after
                // setup is the one reported.
                return AppLogInitializer.getLogSessionValue();
            }

            @Override
            public long getUserId() {
                return 0;
            }

            @Override
            public String getDeviceId() {
                return TeaAgent.getServerDeviceId();
            }

            @Override
            public List<String> getPatchInfo() {
                return null;
            }

            @Override
            public Map<String, Integer> getPluginInfo() {
                return null;
            }
        };

        // Runs on the calling thread and returns before the Runnable below is submitted, so the
        // follow-up steps always come after this call.
        h_2.a(ReaderApplication_.getContext(), config, false, false, false);

        com.bytedance.common.utility.c.c_2.submitRunnable(new Runnable() {
            @Override
            public void run() {
                // Only NullPointerException is caught and logged under the NpthHelper tag; any
                // other exception thrown here leaves run().
                try {
                    h_2
                            .a(com.ss.android.agilelogger.a_2.a.getLogDirPath(), new com.bytedance.crash.a.c_2() {
                                @Override
                                public void a() {
                                    // The callback passed to h_2.a calls a_2.a() and then a_2.c(),
                                    // in that order.
                                    com.ss.android.agilelogger.a_2.a();
                                    com.ss.android.agilelogger.a_2.c();
                                }
                            }, new com.bytedance.crash.a.b_2());
                    h_2.d();
                    h_2.c();
                    h_2.e();
                    h_2.getConfigManager().setLogcatDumpCount(200);
                    h_2.getConfigManager().setDebugMode(false);
                } catch (NullPointerException e) {
                    Log.e("NpthHelper", "Npth.run e=" + e.toString());
                }
            }
        });
    }
}
