/*
 * Wraps an IProtocolListener and forwards onAgree to it through Utils.runOnMainThread, doing
 * nothing when no listener was given; unlike the channel variant it records no agreement state.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

public class ProtocolListener implements IProtocolListener {
    private static String TAG = "frameLib.PTL";
    private IProtocolListener mProtocolListener = null;

    public ProtocolListener(IProtocolListener listener) {
        this.mProtocolListener = listener;
    }

    @Override
    public void onAgree() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mProtocolListener != null) {
                    Log.d("frameLib", "call onAgree");
                    mProtocolListener.onAgree();
                }
            }
        });
    }

}
