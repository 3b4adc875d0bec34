/*
 * Thin static wrappers that hand a Runnable either to the shared ThreadPoolUtils pool or to Utils
 * for running on the main thread.
 */
package com.ralsatec.cloudgame.common;

import com.ralsatec.utils.ThreadPoolUtils;
import com.ralsatec.utils.Utils;

public class ThreadUtils {

    /**
     * 线程池管理
     */
    public static void execute(Runnable runnable) {
        ThreadPoolUtils.getInstance().execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        Utils.runOnMainThread(runnable);
    }
}
