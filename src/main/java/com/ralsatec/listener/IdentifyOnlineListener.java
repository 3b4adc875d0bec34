/*
 * Wraps an IIdentifyOnlineListener and passes each status code and message to it from a Runnable
 * posted through Utils.runOnMainThread.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

public class IdentifyOnlineListener implements IIdentifyOnlineListener {

    private static String TAG = "frameLib.IOL";

    private IIdentifyOnlineListener mIdentifyOnlineListener = null;

    public IdentifyOnlineListener(IIdentifyOnlineListener identifyOnlineListener) {
        mIdentifyOnlineListener = identifyOnlineListener;
    }

    @Override
    public void onResult(final int idStatus, final String idStatMsg) {

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If no listener was given, the result is only logged and then discarded. Nothing
                // stores it or tries again.
                if (mIdentifyOnlineListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyOnlineListener.onResult(idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });

    }

}
