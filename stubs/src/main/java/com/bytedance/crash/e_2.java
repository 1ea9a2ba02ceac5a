// Stand-in for the crash SDK's report parameters, which the app supplies.
package com.bytedance.crash;

import java.util.List;
import java.util.Map;

public interface e_2 {
    Map<String, Object> getCommonParams();

    String getSessionId();

    long getUserId();

    String getDeviceId();

    List<String> getPatchInfo();

    Map<String, Integer> getPluginInfo();
}
