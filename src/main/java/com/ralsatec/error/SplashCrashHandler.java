package com.ralsatec.error;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.MiddleUtils;

/**
 * 启动页崩溃处理：启动页安装，在应用崩溃处理之前上报未捕获的异常，再交给之前的处理器
 */
public class SplashCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "frameLib.SCH";
    private static volatile SplashCrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private SplashCrashHandler() {
    }

    public static SplashCrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (SplashCrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new SplashCrashHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Installs this as the default handler. Only the application context is kept, so the splash
     * activity is not held after it ends. A repeated call never hands on to itself.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(TAG, "uncaughtException in " + t.getName());
        try {
            // The handler it replaced (AppCrashHandler) reports again within 500 ms, which
            // topErrorHandle drops, so the crash reaches the server once.
            MiddleUtils.getInstance().topErrorHandle(mContext, e);
        } catch (Throwable ignored) {
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
