// Stand-in for the APM SDK's service switches. No monitor server sends any, so every service is
// off.
package com.bytedance.apm.internal;

public class ApmDelegate {
    private static final ApmDelegate INSTANCE = new ApmDelegate();

    public static ApmDelegate getInstance() {
        return INSTANCE;
    }

    public boolean getServiceNameSwitch(String serviceName) {
        return false;
    }
}
