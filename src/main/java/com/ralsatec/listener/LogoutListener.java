/*
 * Only onSuccess changes state. Inside the main-thread Runnable it clears the user and stops
 * anti-addiction before calling the game's listener, so the game's callback already sees no user
 * in MiddleUtils. A failure is only logged and forwarded, and a null wrapped listener means the
 * game is not told.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.AntiAddictionUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

/**
 * Wraps the game's ILogoutListener and delivers every callback on the main thread. A success
 * clears the current user, stops anti-addiction and is reported to the AFTER_LOGOUT plugin node.
 */
public class LogoutListener implements ILogoutListener {
    private static String TAG = "frameLib.LOL";
    private ILogoutListener mLogoutListener = null;

    public LogoutListener(ILogoutListener listener) {
        this.mLogoutListener = listener;
    }

    @Override
    public void onSuccess() {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MiddleUtils.getInstance().getInitActivity();
                MiddleUtils.getInstance().setUserInfo(null);
                AntiAddictionUtils.stop(activity);
                if (mLogoutListener != null) {
                    mLogoutListener.onSuccess();
                }
                // Under switch login RalsaTec.logout fires AFTER_LOGOUT itself.
                if (!MiddleUtils.getInstance().isSwitchLogin() && !MiddleUtils.getInstance().isSingleSwitchLogin()) {
                    // This runs after the game's callback, so plugins see the logout only once the
                    // game has handled it.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGOUT, activity, PluginStatus.LOGOUT_SUCCESS);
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
                // A failed logout leaves the stored user and the anti-addiction state as they
                // were.
                if (mLogoutListener != null) {
                    mLogoutListener.onFailed(msg);
                }
            }
        });
    }
}
