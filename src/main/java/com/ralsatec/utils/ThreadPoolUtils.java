/*
 * A lazily created singleton wraps one cached thread pool, which reuses idle threads and creates
 * new ones as tasks arrive, so execute never waits behind a busy task.
 */
package com.ralsatec.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for background work (HTTP calls, downloads, cache files).
 */
public class ThreadPoolUtils {
    private static volatile ThreadPoolUtils sInstance = null;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private ThreadPoolUtils() {
    }

    public static ThreadPoolUtils getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtils.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtils();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
