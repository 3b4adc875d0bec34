/*
 * Wraps a class, or an object together with its runtime class, so that calls can be chained by
 * name. method finds a matching declared method by walking up the superclasses, invokes it on the
 * wrapped object, and wraps the result for the next call; get hands back the wrapped object. A
 * wrapper from reflect holds no object, so its first call reaches only static methods.
 */
package com.ralsatec.utils;

import java.lang.reflect.Method;

/**
 * Fluent reflection: reflect(className).method(name, args...).get(). A missing class or method,
 * or a method that throws, ends in an unchecked exception.
 */
public class ReflectUtils {
    private final Class<?> type;
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls the method on the reflected object, or the static method when a class was reflected.
     * The result is reflected in turn; a void method keeps this one.
     */
    public ReflectUtils method(String name, Object... args) {
        Method method = findMethod(type, name, args);
        if (method == null) {
            throw new RuntimeException(new NoSuchMethodException(type.getName() + "." + name));
        }
        try {
            method.setAccessible(true);
            // A null object makes this a static call; an exception thrown inside the method
            // arrives wrapped by invoke and ends in the RuntimeException below.
            Object result = method.invoke(object, args);
            if (method.getReturnType() == void.class) {
                return this;
            }
            return new ReflectUtils(result == null ? Object.class : result.getClass(), result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    /**
     * The first method of that name, in the class or a superclass, whose parameters take the
     * arguments (null fits any object parameter).
     */
    public static Method findMethod(Class<?> type, String name, Object[] args) {
        // A null argument array counts as zero arguments; accepts then never reads it, since only
        // zero-parameter methods pass the count test.
        int count = args == null ? 0 : args.length;
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // Matching is by count and assignability only. Among overloads, whichever
                // getDeclaredMethods lists first wins, and a subclass method is found before a
                // superclass one; an Integer argument fits both an int and an Object parameter.
                if (method.getName().equals(name) && method.getParameterTypes().length == count
                        && accepts(method.getParameterTypes(), args)) {
                    return method;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!wrap(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
