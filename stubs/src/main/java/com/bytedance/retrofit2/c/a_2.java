// Stand-in for the HTTP client's interceptor; a_3 is the chain: a() the request, a(request) the
// rest of the chain.
package com.bytedance.retrofit2.c;

import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.u;

public interface a_2 {
    u a(a_3 chain) throws Exception;

    interface a_3 {
        Request a();

        u a(Request request) throws Exception;
    }
}
