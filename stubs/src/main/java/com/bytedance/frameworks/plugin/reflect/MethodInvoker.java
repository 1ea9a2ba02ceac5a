// Stand-in for the plugin framework's com.bytedance.frameworks.plugin.reflect.MethodInvoker: finds
// a method (declared by the class or a superclass, hidden or not) and calls it.
package com.bytedance.frameworks.plugin.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodInvoker {

    public static Method findMethod(Class cls, String name, Class[] parameterTypes) {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    public static Object invokeStatic(Class cls, String name, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return invoke(cls, null, name, args);
    }

    public static Object invokeMethod(Object target, String name)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        return invoke(target.getClass(), target, name, new Object[0]);
    }

    /**
     * Takes the first method of that name whose parameters accept the arguments; a null argument
     * fits any parameter. The callers pass objects only, so primitive parameters are not matched.
     */
    private static Object invoke(Class cls, Object target, String name, Object[] args)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean accepts(Class[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
