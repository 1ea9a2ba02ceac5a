// Stand-in for the HTTP client's request as interceptors see it: url and headers.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.a.b_2;

import java.util.List;

public class Request {
    private final String url;
    private final List<b_2> headers;

    public Request(String url, List<b_2> headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public List<b_2> getHeaders() {
        return headers;
    }
}
