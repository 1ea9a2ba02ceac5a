// Stand-in for the account SDK's extra configuration.
package com.ss.android;

public class h {
    long interval;

    /** Interval in milliseconds. */
    public void a(long interval) {
        this.interval = interval;
    }
}
