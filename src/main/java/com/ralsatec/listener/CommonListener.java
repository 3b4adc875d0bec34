/*
 * Passes success and failure results, each a type code plus a message, straight to a wrapped
 * ICommonListener on the caller's thread, with no logging and no thread switch.
 */
package com.ralsatec.listener;

public class CommonListener implements ICommonListener {

    private static String TAG = "frameLib.CL";

    private ICommonListener mCommonListener = null;

    public CommonListener(ICommonListener commonListener) {
        mCommonListener = commonListener;
    }

    @Override
    public void onSuccess(int type, String msg) {
        // A null wrapped listener makes both callbacks do nothing.
        if (mCommonListener != null) {
            mCommonListener.onSuccess(type, msg);
        }
    }

    @Override
    public void onFailed(int type, String msg) {
        if (mCommonListener != null) {
            mCommonListener.onFailed(type, msg);
        }
    }
}
