// Stand-in for the service manager: the first implementation of a service interface listed in
// META-INF/services, or null.
package com.bytedance.news.common.service.manager;

import java.util.Iterator;
import java.util.ServiceLoader;

public class d_2 {

    public static <T> T a(Class<T> service) {
        Iterator<T> impls = ServiceLoader.load(service).iterator();
        return impls.hasNext() ? impls.next() : null;
    }
}
