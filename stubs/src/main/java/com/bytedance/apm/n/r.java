// Stand-in for the APM SDK's reflection helper: r.a(className).a(staticMethod, args...).get().
// Any failure (no such class or method, or the call throws) is a q.
package com.bytedance.apm.n;

import java.lang.reflect.Method;

public class r {
    private final Class<?> type;
    private final Object result;

    private r(Class<?> type, Object result) {
        this.type = type;
        this.result = result;
    }

    public static r a(String className) {
        try {
            return new r(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new q(e);
        }
    }

    public r a(String methodName, Object... args) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(methodName) && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    return new r(type, method.invoke(null, args));
                } catch (Exception e) {
                    throw new q(e);
                }
            }
        }
        throw new q(new NoSuchMethodException(type.getName() + "." + methodName));
    }

    public Object get() {
        return result;
    }
}
