/*
 * Wraps an ISwitchAccountListener and runs each callback through Utils.runOnMainThread. When
 * activation is needed, a success opens an ActiveDialog. Otherwise a success stores the user in
 * MiddleUtils, notifies the caller, runs the AFTER_LOGIN plugin and starts anti-addiction checks.
 * A failure whose message carries code 1005 logs the user out instead of reaching the caller.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.dialog.ActiveDialog;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.utils.AntiAddictionUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

public class SwitchAccountListener implements ISwitchAccountListener {
    private static String TAG = "frameLib.SL";
    /**
     * Return code parsed from a failure message that makes onFailed log out rather than report the
     * failure.
     */
    private final static int LOGIN_NEED_PROMPT = 1005;
    private ISwitchAccountListener mSwitchAccountListener = null;

    public SwitchAccountListener(ISwitchAccountListener listener) {
        this.mSwitchAccountListener = listener;
    }

    @Override
    public void onSuccess(final UserInfo info) {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 需要激活时先弹出激活对话框
                if (MiddleUtils.getInstance().isNeedActive()) {
                    // The dialog receives the UserInfo; in this branch the user is not stored, and
                    // neither the caller nor the plugin is told.
                    DialogStack.startDialog(MiddleUtils.getInstance().getInitActivity(),
                            ActiveDialog.class, DialogStack.createParams()
                            .putNew("key_callback", 1)
                            .putNew("key_content", info)
                            .putNew("key_show_close", true)
                            .putNew("key_show_back", false));
                    return;
                } else {
                    // Stores the new user and resets the kick flag before notifying the caller, so
                    // MiddleUtils already holds the new user when the caller's onSuccess runs.
                    MiddleUtils.getInstance().setUserInfo(info);
                    MiddleUtils.getInstance().resetKickFlag();
                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onSuccess(info);
                    }
                    try {
                        PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, MiddleUtils.getInstance().getInitActivity(), PluginStatus.LOGIN_SUCCESS, info, MiddleUtils.getInstance().getPassConfObj());
                        // The pass config object is cleared only after the plugin call returns
                        // without an exception; exceptions are swallowed and anti-addiction still
                        // starts.
                        MiddleUtils.getInstance().setPassConfObj(null);
                    } catch (Exception pe) {
                    }
                    AntiAddictionUtils.start(MiddleUtils.getInstance().getInitActivity());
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
                try {
                    // Reads the code between the first ':' and the first ','; for "code:1005,x"
                    // this gives 1005. A message without that shape, or a null one, throws and is
                    // treated as an ordinary failure.
                    int retCode = Integer.parseInt(msg.substring(msg.indexOf(":") + 1, msg.indexOf(",")));
                    if (retCode != LOGIN_NEED_PROMPT) {
                        Log.d(TAG, "onFailed if");
                        if (mSwitchAccountListener != null) {
                            mSwitchAccountListener.onFailed(msg);
                        }
                    } else {
                        Log.d(TAG, "onFailed else");
                        RalsaTec.getInstance().logout(MiddleUtils.getInstance().getInitActivity());
                    }
                } catch (Exception err) {
                    Log.d(TAG, "onFailed e");
                    if (mSwitchAccountListener != null) {
                        mSwitchAccountListener.onFailed(msg);
                    }
                }
            }
        });

    }

    @Override
    public void onCancel() {
        Log.d(TAG, "onCancel");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mSwitchAccountListener != null) {
                    mSwitchAccountListener.onCancel();
                }
            }
        });

    }

}
