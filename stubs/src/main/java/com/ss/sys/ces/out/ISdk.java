// Stand-in for the security SDK's handle.
package com.ss.sys.ces.out;

public interface ISdk {
    void setParams(String deviceId, String installId);
}
