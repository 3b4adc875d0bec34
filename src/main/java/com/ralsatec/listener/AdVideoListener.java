/*
 * Wraps a caller's IAdVideoListener. Each video ad event is logged, then a Runnable is posted
 * through Utils.runOnMainThread that calls the wrapped listener, if any, followed by the
 * AD_OPERATION plugin with the init activity from MiddleUtils. The four callbacks differ only in
 * which listener method they call and which PluginStatus they send. Only play failure passes an
 * extra argument, its message.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

public class AdVideoListener implements IAdVideoListener {

    private static String TAG = "frameLib.AVL";

    /**
     * Null is allowed, and events then reach only the plugin.
     */
    private IAdVideoListener mAdVideoListener = null;

    public AdVideoListener(IAdVideoListener adVideoListener) {
        mAdVideoListener = adVideoListener;
    }

    @Override
    public void onPlayComplete() {
        Log.d(TAG, "onPlayComplete");

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onPlayComplete();
                }
                // A finished play reports AD_PLAY_COMPLETE, a status the banner wrapper does not
                // send.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_PLAY_COMPLETE);
            }
        });
    }

    @Override
    public void onPlayFailed(final String msg) {
        Log.d(TAG, "onPlayFailed:" + msg);

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onPlayFailed(msg);
                }
                // Play failure is reported with AD_SHOW_FAIL, the same status the banner wrapper
                // sends for a failed show, and the message goes along as the extra argument.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_SHOW_FAIL, msg);
            }
        });
    }

    @Override
    public void onClicked() {
        Log.d(TAG, "onClicked");

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onClicked();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_CLICK);
            }
        });
    }

    @Override
    public void onClosed() {
        Log.d(TAG, "onClosed");

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdVideoListener != null) {
                    mAdVideoListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

}
