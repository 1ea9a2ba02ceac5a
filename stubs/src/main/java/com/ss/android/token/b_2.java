// Stand-in for the token SDK's configuration builder.
package com.ss.android.token;

import java.util.List;

public class b_2 {
    long interval;
    List<String> hosts;

    /** Refresh interval in milliseconds. */
    public b_2 a(long interval) {
        this.interval = interval;
        return this;
    }

    public b_2 a(List<String> hosts) {
        this.hosts = hosts;
        return this;
    }
}
