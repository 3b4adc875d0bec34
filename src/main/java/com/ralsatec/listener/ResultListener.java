/*
 * Wraps an IResultListener: each onRet content is logged, then forwarded unchanged through
 * Utils.runOnMainThread, and dropped when the wrapped listener is null.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

public class ResultListener implements IResultListener {
    private static String TAG = "frameLib.RL";
    private IResultListener mResultListener = null;

    public ResultListener(IResultListener listener) {
        this.mResultListener = listener;
    }

    @Override
    public void onRet(final String aContent) {
        Log.d(TAG, "getOaid result 01:" + aContent);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.onRet(aContent);
                }
            }
        });
    }

}
