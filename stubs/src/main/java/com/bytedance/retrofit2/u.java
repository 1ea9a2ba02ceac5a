// Stand-in for the HTTP client's reply: a() raw reply, b() status, c() headers, d() success
// (2xx), e() body.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.a.b_2;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public class u<T> {
    private final Response raw;
    private final List<b_2> headers;
    private final T body;

    public u(Response raw, List<b_2> headers, T body) {
        this.raw = raw;
        this.headers = headers;
        this.body = body;
    }

    public Response a() {
        return raw;
    }

    public int b() {
        return raw.getStatus();
    }

    public List<b_2> c() {
        return headers;
    }

    public boolean d() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    public T e() {
        return body;
    }
}
