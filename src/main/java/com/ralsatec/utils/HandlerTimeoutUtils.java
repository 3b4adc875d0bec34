/*
 * Runs a timeout callback after a delay on a Handler and lets the caller cancel it and learn
 * whether it fired. The handler uses the main looper when the object is constructed on the main
 * thread, otherwise a dedicated HandlerThread. cancel tears both down, so an instance serves a
 * single await/cancel cycle.
 */
package com.ralsatec.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handler 超时控制
 *    与回调共用一个线程,如果在回调方法内卡住,timeout将无效
 */
public class HandlerTimeoutUtils {

    private Handler mHandler;
    private Runnable mRunnable;
    private HandlerThread mHandlerThread;
    /**
     * Set once by the timeout runnable and never cleared, so getTimeout and cancel report whether
     * a posted timeout has fired.
     */
    private AtomicBoolean timeout = new AtomicBoolean(false);

    /**
     * The constructing thread decides which thread later runs the callback.
     */
    public HandlerTimeoutUtils(){
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mHandler = new Handler(Looper.getMainLooper());
        } else {
            mHandlerThread = new HandlerThread("Timeout");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }


    /**
     * 调用,开始计时
     * @param time 超时时间
     * @param callback 超时退出回调
     */
    public void await(final long time, final ITimeoutCallback callback){
        // After cancel, mHandler is null, so later calls return without scheduling anything.
        if (callback == null || mHandler == null) {
            return;
        }
        mRunnable = () -> {
            timeout.compareAndSet(false, true);
            callback.onTimeout();
        };
        mHandler.postDelayed(mRunnable, time);
    }


    /**
     * 获取计时状态
     */
    public boolean getTimeout() {
        return timeout.get();
    }

    /**
     * 取消
     */
    public boolean cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandler = null;
        mHandlerThread = null;

        // True when cancel came before the timeout ran; false means onTimeout has already been
        // called or is running, since the flag is set just before it.
        return !timeout.get();
    }


    public interface ITimeoutCallback{
        /**
         * 超时退出回调
         */
        void onTimeout();
    }
}
