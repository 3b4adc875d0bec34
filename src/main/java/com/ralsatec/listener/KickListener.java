/*
 * The kick is logged at once on the calling thread, and the game's listener is called later from
 * the Runnable posted through Utils.runOnMainThread.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

/**
 * Wraps the game's IKickListener and delivers the kick on the main thread.
 */
public class KickListener implements IKickListener {
    private static String TAG = "frameLib.KL";
    private IKickListener mKickListener = null;

    public KickListener(IKickListener listener) {
        this.mKickListener = listener;
    }

    @Override
    public void onKick(final int code, final String msg) {
        Log.d(TAG, "onKick code:" + code + ",msg:" + msg);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If the constructor was given null, the kick is only logged and then dropped.
                if (mKickListener != null) {
                    mKickListener.onKick(code, msg);
                }
            }
        });
    }
}
