/*
 * Wraps an IProtocolChannelListener. When the protocol is agreed, it records the agreement in
 * MiddleUtils against the init activity and then calls the wrapped onAgree, both inside
 * Utils.runOnMainThread.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

public class ProtocolChannelListener implements IProtocolChannelListener {
    private static String TAG = "frameLib.PCL";
    private IProtocolChannelListener mProtocolListener = null;

    public ProtocolChannelListener(IProtocolChannelListener listener) {
        this.mProtocolListener = listener;
    }

    @Override
    public void onAgree() {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity lCallAc = MiddleUtils.getInstance().getInitActivity();
                // Recording is skipped when the init activity is null or finishing, but the
                // wrapped listener is still notified.
                if (lCallAc != null && !lCallAc.isFinishing()) {//在sdk内部记录协议已同意
                    MiddleUtils.getInstance().setIsAgreeProtocol(lCallAc);
                }
                if (mProtocolListener != null) {
                    Log.d(TAG, "call onAgree1");
                    mProtocolListener.onAgree();
                }
            }
        });
    }

}
