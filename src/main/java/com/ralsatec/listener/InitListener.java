/*
 * Handles the end of initialization. Each result is posted through Utils.runOnMainThread, where it
 * records the init status in MiddleUtils, sends an analytics event, forwards the result to the
 * wrapped IInitListener, and invokes the AFTER_INIT plugin with the init activity, in that order.
 * Forwarding is gated by the mNotifyResult flag: setNotifyResult arms it and a forwarded result
 * disarms it, so the wrapped listener hears at most one result per arming. Because of this order,
 * the status is stored before the caller is told.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class InitListener implements IInitListener {

    private static String TAG = "frameLib.IL";

    private IInitListener mInitListener = null;

    /**
     * Starts false. While it is false, results still update the status and the plugins but are not
     * forwarded to mInitListener.
     */
    private final AtomicBoolean mNotifyResult = new AtomicBoolean(false);

    public InitListener(IInitListener initListener) {

        mInitListener = initListener;
    }

    public void setNotifyResult(boolean notify) {
        // Only moves the flag from false to true. Once it is armed, setNotifyResult(false) does
        // not disarm it, and arming it twice has no extra effect.
        mNotifyResult.compareAndSet(false, notify);
    }

    public void notifySuccessResult() {
        // Example: after setNotifyResult(true), the first call flips the flag to false and calls
        // onSuccess, and a second call finds false and skips. If mInitListener is null, the flag
        // stays armed because the compareAndSet is never reached.
        if (null != mInitListener && mNotifyResult.compareAndSet(true, false)) {
            mInitListener.onSuccess();
        }
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An exception from any of these steps skips the steps after it, including the
                // notification and the plugin call, and is passed to
                // ErrorUtils.printExceptionInfo.
                try {

                    // 1: 初始化成功
                    MiddleUtils.getInstance().setInitStatus(1);

                    Activity initActivity = MiddleUtils.getInstance().getInitActivity();

                    // 初始化结束
                    DataAnalyzeUtils.cpInit(initActivity, "u_cpInit_end", "");

                    InitListener.this.notifySuccessResult();

                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT,
                            initActivity, PluginStatus.INIT_SUCCESS);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed");

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // 2: 初始化失败
                    MiddleUtils.getInstance().setInitStatus(2);

                    Activity initActivity = MiddleUtils.getInstance().getInitActivity();

                    // 初始化失败
                    DataAnalyzeUtils.cpInit(initActivity, "u_cpInit_end_fail", msg);

                    // Uses the same flag as success, so after arming, whichever of onSuccess or
                    // onFailed runs first is the only result forwarded.
                    if (null != mInitListener && mNotifyResult.compareAndSet(true, false)) {
                        mInitListener.onFailed(msg);
                    }

                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_INIT,
                            initActivity, PluginStatus.INIT_FAILED);
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
