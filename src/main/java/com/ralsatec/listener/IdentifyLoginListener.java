/*
 * Wraps an IIdentifyLoginListener and re-delivers each onResult, with all five arguments
 * unchanged, from a Runnable posted through Utils.runOnMainThread.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.utils.Utils;

public class IdentifyLoginListener implements IIdentifyLoginListener {

    private static String TAG = "frameLib.ILL";

    private IIdentifyLoginListener mIdentifyLoginListener = null;

    public IdentifyLoginListener(IIdentifyLoginListener identifyLoginListener) {
        mIdentifyLoginListener = identifyLoginListener;
    }

    /**
     * ext is final here, though the interface leaves it non-final, so that the posted Runnable can
     * capture it.
     */
    @Override
    public void onResult(final ILoginListener listener, final UserInfo userInfo,
                         final String ext, final int idStatus, final String idStatMsg) {

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a wrapped listener the result is dropped, and the two debug logs only
                // show which branch ran.
                if (mIdentifyLoginListener != null) {
                    Log.d(TAG, "onResult...if");
                    mIdentifyLoginListener.onResult(listener, userInfo, ext, idStatus, idStatMsg);
                } else {
                    Log.d(TAG, "onResult...else");
                }
            }
        });

    }
}
