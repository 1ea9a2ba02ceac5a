/*
 * Logs the URL of each request to the feed host under the "RestLog" tag, adding its headers when
 * debug logging is on, then passes the request on unchanged and logs the response status for every
 * host.
 */
package com.draberen.reader.api;

import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.u;
import com.draberen.reader.utils.Logger;

public class LogInterceptor implements a_2 {
    @Override
    public u a(a_2.a_3 chain) throws Exception {
        if (chain.a().getUrl().contains("feed.example")) {
            Logger.debugWithTag("RestLog", "Request url:" + chain.a().getUrl());
            if (Logger.debugEnabled) {
                Logger.debugWithTag("RestLog", "Request headers:" + chain.a().getHeaders());
            }
        }

        // Proceeds down the chain with the same request; an exception from a later link
        // propagates, so no response line is logged.
        u response = chain.a(chain.a());

        if (Logger.debugEnabled) {
            Logger.debugWithTag("RestLog", "Response status code:" + response.b() + " success " + response.d());
        }
        return response;
    }
}
