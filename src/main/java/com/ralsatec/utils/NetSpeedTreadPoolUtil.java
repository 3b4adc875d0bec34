package com.ralsatec.utils;

import com.ralsatec.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NetSpeedTreadPoolUtil {

    private volatile static NetSpeedTreadPoolUtil instance = null; // 静态全局变量

    private ThreadPoolExecutor threadPoolExecutor = null;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * The core size is CPU_COUNT - 1 clamped to the range 2..4. For example, 8 CPUs give 4 core
     * threads and at most 17 threads; 2 CPUs give 2 core threads and at most 5.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final int KEEP_ALIVE_SECONDS = 30;

    /**
     * 获取实例
     */
    public static NetSpeedTreadPoolUtil getInstance() {
        if (null == instance) {
            synchronized (NetSpeedTreadPoolUtil.class) {
                if (null == instance) {
                    instance = new NetSpeedTreadPoolUtil();
                }
            }
        }
        return instance;
    }

    private NetSpeedTreadPoolUtil() {
        boolean isOpen = false;
        if (!isOpen) {
            // Threads beyond the core count start only once the 128-slot queue is full. When both
            // the queue and the pool are full, the caller runs the task itself, so that no task is
            // dropped (domainSort waits for every probe it submits).
            threadPoolExecutor = new ThreadPoolExecutor(
                    CORE_POOL_SIZE,                // 核心线程数
                    MAXIMUM_POOL_SIZE,                // 最大可创建的线程数
                    KEEP_ALIVE_SECONDS,                // 不是核心的空闲线程，30s后销毁
                    TimeUnit.SECONDS,                // 时间单位
                    new LinkedBlockingDeque<Runnable>(128),        // 任务队列
                    new ThreadPoolExecutor.CallerRunsPolicy()
            );
        }
    }

    public void execute(Runnable runnable) {
        try {
            threadPoolExecutor.execute(runnable);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
