/*
 * Three reflective call helpers that differ in how the method is found and in how failure reaches
 * the caller. The two instance forms log and return null, so null covers both a failed call and a
 * method that returned null or void. The static form throws instead.
 */
package com.ralsatec.analyze;

import android.util.Log;

import com.ralsatec.compat.CompatHelper;
import com.ralsatec.utils.ReflectUtils;

import java.lang.reflect.Method;

/**
 * The reflective calls into the analytics and global SDKs, which this build may not contain.
 */
public class ReflectionUtil {
    private static final String TAG = "frameLib.ru";

    /**
     * Calls a method declared by the target's class or a superclass, chosen by the arguments. A
     * missing method or a failure is logged and gives null.
     */
    public static Object invokeDeclaredMethod(Object target, String methodName, Object[] args) {
        // Any failure in the try gives the log line and null. That includes a null target and an
        // exception thrown by the called method.
        try {
            Method method = ReflectUtils.findMethod(target.getClass(), methodName, args);
            if (method == null) {
                Log.d(TAG, "no method " + methodName);
                return null;
            }
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "idm " + methodName + " failed: " + e);
            return null;
        }
    }

    /**
     * As above, with the method chosen by its parameter types.
     */
    public static Object invokeDeclaredMethod(Object target, String methodName, Object[] args, Class<?>[] parameterTypes) {
        // target must be non-null, as its class is read outside the try. getDeclaredMethod sees
        // only one class, so the loop climbs from the runtime class to Object and the most derived
        // declaration wins. parameterTypes must match exactly, for example int.class and not
        // Integer.class.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                Log.e(TAG, "idm " + methodName + " failed: " + e);
                return null;
            }
        }
        Log.d(TAG, "no method " + methodName);
        return null;
    }

    /**
     * Calls a static method of the Hero class, or of the Ultra one when the Hero class is missing
     * (both names encoded, as CompatHelper.forName takes them). A missing class, a missing method
     * or a failure is thrown to the caller.
     */
    public static Object invokeStaticMethodWithException(String className, String fallbackClassName, String methodName,
                                                         Object[] args, Class<?>... parameterTypes) throws Exception {
        Class<?> cls = CompatHelper.forName(className, fallbackClassName);
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        // The null receiver fits a static method. An exception thrown by the method arrives
        // wrapped in InvocationTargetException.
        return method.invoke(null, args);
    }
}
