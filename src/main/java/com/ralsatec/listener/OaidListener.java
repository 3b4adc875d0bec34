/*
 * Wraps a caller's IOaidListener: each OAID result is logged, then handed through
 * Utils.runOnMainThread to the wrapped listener, or dropped with a warning when none was given.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

public class OaidListener implements IOaidListener {
    private static String TAG = "frameLib.OAID";
    /**
     * May be null; the null check happens inside the posted Runnable, not at construction.
     */
    private IOaidListener oaidListener = null;

    public OaidListener(IOaidListener iOaidListener){
        this.oaidListener = iOaidListener;
    }

    @Override
    public void onOaidResult(String oaid) {
        Log.d(TAG, "onOaidResult: "+oaid);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (oaidListener != null) {
                    oaidListener.onOaidResult(oaid);
                } else {
                    Log.w(OaidListener.TAG, "OaidListener is null, OAID result will not be notified.");
                }
            }
        });
    }
}
