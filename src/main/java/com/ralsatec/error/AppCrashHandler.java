/*
 * Reports an uncaught exception through MiddleUtils and DataAnalyzeUtils, then passes it to the
 * handler that was the default when init ran. getInstance creates one shared instance lazily,
 * using double-checked locking on a volatile field. init must run before a crash for anything to
 * be reported, since only then is this the default handler and mContext set.
 */
package com.ralsatec.error;

import android.content.Context;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.utils.MiddleUtils;

/**
 * 应用崩溃处理：上报未捕获的异常，再交给之前的处理器（通常是系统的，结束进程）
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "frameLib.ACH";
    private static volatile AppCrashHandler sInstance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Protected so that a subclass can keep its own singleton.
     */
    protected AppCrashHandler() {
    }

    public static AppCrashHandler getInstance() {
        if (sInstance == null) {
            synchronized (AppCrashHandler.class) {
                if (sInstance == null) {
                    sInstance = new AppCrashHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * Installs this as the default handler. A repeated call keeps the handler it replaced first, so
     * it never hands on to itself.
     */
    public void init(Context context) {
        // Falls back to the given context only when getApplicationContext returns null.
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
        // Any Throwable thrown while reporting is swallowed, so the previous handler is still
        // reached.
        try {
            // 上报服务器（同一异常 500ms 内只报一次）及数据分析
            MiddleUtils.getInstance().topErrorHandle(mContext, e);
            DataAnalyzeUtils.exceptionUpload(ErrorUtils.getExceptionInfo(e));
        } catch (Throwable ignored) {
        }
        // When no handler was set before init, nothing more happens here after reporting.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
