// Stand-in for the account SDK's network response (URL, status, headers, body).
package com.ss.android;

import java.util.List;

public class j {
    final String url;
    final int status;
    final List<i> headers;
    final String body;

    public j(String url, int status, List<i> headers, String body) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.body = body;
    }
}
