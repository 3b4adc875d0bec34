/*
 * Forwards channel messages to a wrapped IChannelMsgListener, logging each one and delivering it
 * inside a Runnable posted through Utils.runOnMainThread.
 */
package com.ralsatec.listener;

import android.util.Log;

import com.ralsatec.utils.Utils;

public class ChannelMsgListener implements IChannelMsgListener {

    private static String TAG = "frameLib.ChannelMsg";

    private IChannelMsgListener channelMsgListener = null;

    public ChannelMsgListener(IChannelMsgListener channelMsgListener) {
        this.channelMsgListener = channelMsgListener;
    }

    @Override
    public void onChannelMsg(final String channelMsg) {
        Log.d(TAG, "onChannelMsg: " + channelMsg);

        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no wrapped listener the message is dropped and only a warning is logged. It
                // is not kept for later delivery.
                if (channelMsgListener != null) {
                    channelMsgListener.onChannelMsg(channelMsg);
                } else {
                    Log.w(TAG, "ChannelMsgListener is null, channel message will not be notified.");
                }
            }
        });
    }

}
