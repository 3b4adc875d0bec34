/*
 * Both callbacks log on the calling thread, then forward the same arguments unchanged from a
 * Runnable posted by Utils.runOnMainThread. No state is read or written here. If the wrapped
 * listener is null, results are only logged.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

/**
 * Wraps the game's ISinglePayListener and delivers every result on the main thread. PayListener
 * has already reported the pay to the AFTER_PAY plugin node.
 */
public class SinglePayListener implements ISinglePayListener {
    private static String TAG = "frameLib.SPL";
    private ISinglePayListener mSinglePayListener = null;

    public SinglePayListener(ISinglePayListener listener) {
        this.mSinglePayListener = listener;
    }

    @Override
    public void onSuccess(final String sdkOrderId, final String cpOrderId, final String ext) {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mSinglePayListener != null) {
                    mSinglePayListener.onSuccess(sdkOrderId, cpOrderId, ext);
                }
            }
        });
    }

    @Override
    public void onFailed(final String sdkOrderId, final String cpOrderId, final int code) {
        // On failure only the code is logged; both order ids are still passed through to the game.
        Log.d(TAG, "onFailed code:" + code);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mSinglePayListener != null) {
                    mSinglePayListener.onFailed(sdkOrderId, cpOrderId, code);
                }
            }
        });
    }
}
