// Stand-in for the security SDK's factory. No security service exists: the handle keeps the ids.
package com.ss.sys.ces.out;

import android.content.Context;

public class StcSDKFactory {

    public static ISdk getSDK(Context context, int appId, int region) {
        return new ISdk() {
            private String deviceId;
            private String installId;

            @Override
            public void setParams(String deviceId, String installId) {
                this.deviceId = deviceId;
                this.installId = installId;
            }
        };
    }
}
