// Stand-in for the ByteDance network client base class (com.bytedance.common.utility.j):
// a process-wide default client that fetches a URL and returns the reply body.
package com.bytedance.common.utility;

import android.util.Pair;

import java.util.List;
import java.util.Map;

public abstract class j {

    private static j sDefault;

    public static j getDefault() {
        return sDefault;
    }

    public static void setDefault(j client) {
        sDefault = client;
    }

    /** GET url; returns the body, throws on a network error or a non-2xx status. */
    public abstract String a(String url) throws Exception;

    /** GET url with the given request headers. */
    public abstract String a(String url, Map<String, String> headers, Object extra) throws Exception;

    /** POST the pairs to url as a form body, with the given request headers. */
    public abstract String a(String url, List<Pair<String, String>> form, Map<String, String> headers, Object extra)
            throws Exception;
}
