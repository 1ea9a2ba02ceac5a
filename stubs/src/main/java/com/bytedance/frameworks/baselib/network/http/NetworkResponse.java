// Stand-in for the network library's reply base: the reply data and its error.
package com.bytedance.frameworks.baselib.network.http;

public abstract class NetworkResponse {
    protected final Object data;
    protected final Object error;

    protected NetworkResponse(Object data, Object error) {
        this.data = data;
        this.error = error;
    }
}
