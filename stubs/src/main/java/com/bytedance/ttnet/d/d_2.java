// Stand-in for the network library's interceptor list. a(request, call) runs a request through
// the registered interceptors in order and ends with the call that sends it.
package com.bytedance.ttnet.d;

import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.u;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {
    private static final List<a_2> interceptors = new CopyOnWriteArrayList<>();

    public static void a(a_2 interceptor) {
        interceptors.add(interceptor);
    }

    public static u a(Request request, a_2 call) throws Exception {
        List<a_2> chain = new ArrayList<>(interceptors);
        chain.add(call);
        return new Chain(chain, 0, request).a(request);
    }

    private static class Chain implements a_2.a_3 {
        private final List<a_2> chain;
        private final int index;
        private final Request request;

        Chain(List<a_2> chain, int index, Request request) {
            this.chain = chain;
            this.index = index;
            this.request = request;
        }

        @Override
        public Request a() {
            return request;
        }

        @Override
        public u a(Request next) throws Exception {
            return chain.get(index).a(new Chain(chain, index + 1, next));
        }
    }
}
