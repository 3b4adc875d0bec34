/*
 * Wraps a caller's IAdBannerListener so that each banner event is logged, then passed through
 * Utils.runOnMainThread to the wrapped listener and to the AD_OPERATION plugin node. All four
 * callbacks take the same path: log on the calling thread, post a Runnable, call the wrapped
 * listener if it is non-null, then invoke the plugin with the init activity from MiddleUtils and a
 * status that matches the event. Show-success and show-failed also pass their id or message to the
 * plugin, while click and close pass only the status.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.utils.MiddleUtils;
import com.ralsatec.utils.Utils;

public class AdBannerListener implements IAdBannerListener {

    private static String TAG = "frameLib.ABL";

    /**
     * May be null, and the plugin is still invoked for every event when it is.
     */
    private IAdBannerListener mAdBannerListener = null;

    public AdBannerListener(IAdBannerListener adBannerListener) {
        mAdBannerListener = adBannerListener;
    }

    @Override
    public void onShowSuccess(final String id) {
        Log.d(TAG, "onShowSuccess:" + id);

        // The id parameter is final so that the anonymous Runnable can capture it.
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdBannerListener != null) {
                    mAdBannerListener.onShowSuccess(id);
                }
                // Inside the same posted Runnable, the wrapped listener is called before the
                // plugin, so it sees the event first.
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_SHOW_SUCCESS, id);
            }
        });
    }

    @Override
    public void onShowFailed(final String msg) {
        Log.d(TAG, "onShowFailed:" + msg);

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mAdBannerListener != null) {
                    mAdBannerListener.onShowFailed(msg);
                }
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
                if (mAdBannerListener != null) {
                    mAdBannerListener.onClicked();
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
                if (mAdBannerListener != null) {
                    mAdBannerListener.onClosed();
                }
                PluginUtils.getInstance().invokePlugin(PluginNode.AD_OPERATION,
                        MiddleUtils.getInstance().getInitActivity(), PluginStatus.AD_CLOSE);
            }
        });
    }

}
