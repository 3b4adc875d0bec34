/*
 * Each callback logs on the calling thread, then posts a Runnable to the main thread. That
 * Runnable reports the result to DataAnalyzeUtils and forwards the call to the game. On success,
 * MiddleUtils.isNeedActive is checked first: when it is true, ActiveDialog opens with the user
 * info and the method returns, so no user is stored, no plugin runs and the game is not told. A
 * failure also passes its message to MiddleUtils.loginFailedHandle, and a cancel only reports and
 * forwards.
 */
package com.ralsatec.listener;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.dialog.ActiveDialog;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.utils.AntiAddictionUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

/**
 * Wraps the game's ILoginListener and delivers every callback on the main thread. A success is
 * stored as the current user and reported to the AFTER_LOGIN plugin node.
 */
public class LoginListener implements ILoginListener {
    private static String TAG = "frameLib.LL";
    private ILoginListener mLoginListener = null;

    public LoginListener(ILoginListener listener) {
        this.mLoginListener = listener;
    }

    @Override
    public void onSuccess(final UserInfo info) {
        Log.d(TAG, "onSuccess");
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MiddleUtils.getInstance().getInitActivity();
                // 需要激活时先弹出激活对话框，激活后 ActiveDialog 再回调 onSuccess
                if (MiddleUtils.getInstance().isNeedActive()) {
                    DialogStack.startDialog(activity, ActiveDialog.class, DialogStack.createParams()
                            .putNew("key_callback", 0)
                            .putNew("key_content", info)
                            .putNew("key_show_close", true)
                            .putNew("key_show_back", false));
                    return;
                }
                // The user is stored and resetKickFlag runs before the game's onSuccess, so code
                // that reacts to the callback already sees this user in MiddleUtils.
                MiddleUtils.getInstance().setUserInfo(info);
                MiddleUtils.getInstance().resetKickFlag();
                // The third argument is "1" here and "0" on the failure and cancel paths; the last
                // argument is "success", the failure message or "cancel".
                DataAnalyzeUtils.loginResult(activity, "2", "1", "success");
                if (mLoginListener != null) {
                    mLoginListener.onSuccess(info);
                }
                try {
                    // The plugin runs after the game's callback. Any exception from it is
                    // swallowed, so AntiAddictionUtils.start still runs; the pass config is
                    // cleared only when the plugin call returns normally.
                    PluginUtils.getInstance().invokePlugin(PluginNode.AFTER_LOGIN, activity, PluginStatus.LOGIN_SUCCESS, info, MiddleUtils.getInstance().getPassConfObj());
                    MiddleUtils.getInstance().setPassConfObj(null);
                } catch (Exception pe) {
                }
                // Anti-addiction starts only when a login completes here, never on the activation
                // path that returned early.
                AntiAddictionUtils.start(activity);
            }
        });
    }

    @Override
    public void onFailed(final String msg) {
        Log.d(TAG, "onFailed msg:" + msg);
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DataAnalyzeUtils.loginResult(MiddleUtils.getInstance().getInitActivity(), "2", "0", msg);
                // 统计登录失败次数，达到阈值时弹出登录提示
                MiddleUtils.getInstance().loginFailedHandle(msg);
                if (mLoginListener != null) {
                    mLoginListener.onFailed(msg);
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
                // A cancel is reported as an unsuccessful result with "cancel" as its message, and
                // it does not go through loginFailedHandle.
                DataAnalyzeUtils.loginResult(MiddleUtils.getInstance().getInitActivity(), "2", "0", "cancel");
                if (mLoginListener != null) {
                    mLoginListener.onCancel();
                }
            }
        });
    }
}
