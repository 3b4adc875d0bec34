/*
 * Holds the process-wide Application, set through init or, failing that, found by calling the
 * framework's ActivityThread through reflection, and caches whichever it gets for later calls.
 */
package com.ralsatec.utils;

import android.annotation.SuppressLint;
import android.app.Application;

import java.lang.reflect.InvocationTargetException;

public final class Applications {
    private static Application sApplication;

    /**
     * Init utils.
     *
     * @param context The context.
     */
    public static void init(final Application context) {
        sApplication = context;
    }

    /**
     * Return the context of Application object.
     *
     * @return the context of Application object
     */
    public static Application getApp() {
        // After the first successful call the cached instance is returned without reflection.
        if (sApplication != null) return sApplication;
        Application app = getApplicationByReflect();
        sApplication = app;
        return app;
    }

    /**
     * Every failure path, including a null application, ends in a NullPointerException, so getApp
     * never returns null. The exception thrown for a null result is not among the caught types, so
     * it leaves the method directly.
     */
    private static Application getApplicationByReflect() {
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }
}
