// Stand-in for the network library's interceptor list: the app registers its interceptors here.
package com.bytedance.ttnet.d;

import com.bytedance.retrofit2.c.a_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 {
    private static final List<a_2> interceptors = new CopyOnWriteArrayList<>();

    public static void a(a_2 interceptor) {
        interceptors.add(interceptor);
    }
}
