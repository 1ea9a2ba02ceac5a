// Stand-in for the APM SDK's init config (switches and a report interval).
package com.bytedance.apm.m;

public class c_2 {
    boolean debug;
    long interval;
    boolean reportEnabled;

    public void b(boolean debug) {
        this.debug = debug;
    }

    public c_2 a(long interval) {
        this.interval = interval;
        return this;
    }

    public c_2 a(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }
}
