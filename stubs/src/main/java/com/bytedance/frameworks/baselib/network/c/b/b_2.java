// Stand-in for the network library's HTTP status failure: a reply that is not 2xx.
package com.bytedance.frameworks.baselib.network.c.b;

import java.io.IOException;

public class b_2 extends IOException {
    private final int statusCode;

    public b_2(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
