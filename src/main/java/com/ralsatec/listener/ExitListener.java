/*
 * Forwards the exit result to the wrapped listener and logs each callback first.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

/**
 * Wraps the game's IExitListener and delivers every callback on the main thread. The plugins hear
 * BEFORE_EXIT from RalsaTec.exit; there is no node for the result.
 */
public class ExitListener implements IExitListener {
    private static String TAG = "frameLib.EL";
    /**
     * May be null; then each callback is only logged.
     */
    private IExitListener mExitListener = null;

    public ExitListener(IExitListener listener) {
        this.mExitListener = listener;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the Runnable, so with a null wrapped listener the callback ends
                // after logging, without an error.
                if (mExitListener != null) {
                    mExitListener.onSuccess();
                }
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed msg:" + msg);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mExitListener != null) {
                    // msg is declared final so that the Runnable can capture it.
                    mExitListener.onFailed(msg);
                }
            }
        });
    }
}
