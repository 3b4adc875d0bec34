/*
 * Wraps an IIdentifyPayListener and re-delivers every onResult from a Runnable posted through
 * Utils.runOnMainThread, with the pay listener, order, role, ext and status unchanged.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.utils.Utils;

public class IdentifyPayListener implements IIdentifyPayListener {

    private static String TAG = "frameLib.IPL";

    private IIdentifyPayListener mIdentifyPayListener = null;

    public IdentifyPayListener(IIdentifyPayListener identifyPayListener) {
        mIdentifyPayListener = identifyPayListener;
    }

    /**
     * ext is declared final here so the anonymous Runnable can capture it, though the interface
     * leaves it non-final.
     */
    @Override
    public void onResult(final IPayListener listener, final OrderInfo orderInfo,
                         final RoleInfo roleInfo, final String ext, final int idStatus, final String idStatMsg) {

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null wrapped listener means the result is dropped after a debug log.
                if (mIdentifyPayListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyPayListener.onResult(listener, orderInfo, roleInfo, ext, idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });

    }
}
