// Stand-in for the SDK utility interface com.bytedance.common.utility.StatusReporter: a screen that
// takes error and progress reports.
package com.bytedance.common.utility;

public interface StatusReporter {
    void reportError(int category, String flag);

    void reportStatus(int category, String flag, int progress, int total);
}
