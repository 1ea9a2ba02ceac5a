/*
 * Static entry points that forward event reports to ApmLogger and service-name switch lookups to
 * the ApmDelegate singleton.
 */
package com.bytedance.monitor.common.api;

import com.bytedance.apm.ApmLogger;
import com.bytedance.apm.internal.ApmDelegate;

import org.json.JSONObject;

public class ApmBridge {

    public static void reportEvent(String type, JSONObject category, JSONObject metric, JSONObject extra) {
        ApmLogger.reportEvent(type, category, metric, extra);
    }

    public static boolean isServiceNameEnabled(String service) {
        return ApmDelegate.getInstance().getServiceNameSwitch(service);
    }

    /**
     * The body is empty, so calling this changes nothing.
     */
    @Deprecated
    public static void setIsBackGround(boolean isBackGround) {

    }

}
