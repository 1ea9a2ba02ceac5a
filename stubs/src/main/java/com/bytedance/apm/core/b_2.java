// Stand-in for the APM SDK's dynamic parameters, which the app supplies.
package com.bytedance.apm.core;

import java.util.Map;

public interface b_2 {
    Map<String, String> getCommonParams();

    long getUid();

    String getSessionId();
}
