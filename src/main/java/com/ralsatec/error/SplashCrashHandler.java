/*
 * A separate singleton of AppCrashHandler with its own sInstance, so it keeps its own context and
 * previous handler when its inherited init runs.
 */
package com.ralsatec.error;

/**
 * 启动页崩溃处理：启动页安装，像应用崩溃处理一样上报未捕获的异常，再交给之前的处理器
 */
public class SplashCrashHandler extends AppCrashHandler {
    private static volatile SplashCrashHandler sInstance;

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
}
