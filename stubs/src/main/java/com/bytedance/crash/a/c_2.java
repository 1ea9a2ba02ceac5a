// Stand-in for the crash SDK's hook that flushes the app log before a report.
package com.bytedance.crash.a;

public interface c_2 {
    void a();
}
