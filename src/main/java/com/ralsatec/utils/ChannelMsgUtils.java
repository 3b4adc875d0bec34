/*
 * Delivers a single channel message string to listeners, whether they register before or after it
 * arrives. A lazily created singleton holds a status that only moves forward, from NOT_STARTED to
 * FETCHING to SUCCESS. The first init call stores the data and calls every waiting listener once.
 * Listeners added later are called at once with the stored message.
 */
package com.ralsatec.utils;

import android.util.Log;

import com.ralsatec.listener.ChannelMsgListener;
import com.ralsatec.listener.IChannelMsgListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelMsgUtils {
    private static final String LOG_TAG = "frameLib.ChannelMsgUtils";
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ChannelMsgUtils instance;
    private volatile MsgStatus mStatus = MsgStatus.NOT_STARTED;
    private String mChannelMsg = "";
    private final Object mLock = new Object();
    private final List<IChannelMsgListener> mListeners = new ArrayList<>();

    private ChannelMsgUtils() {
    }

    public static ChannelMsgUtils getInstance() {
        if (instance == null) {
            synchronized (ChannelMsgUtils.class) {
                if (instance == null) {
                    instance = new ChannelMsgUtils();
                }
            }
        }
        return instance;
    }

    public void init(String data) {
        // This check is outside the lock, so two racing calls may both reach notifyResult; its
        // locked FETCHING check lets only the first one store its data.
        if (mStatus == MsgStatus.NOT_STARTED) {
            mStatus = MsgStatus.FETCHING;
            notifyResult(data);
        }
    }

    public void addChannelMsgListener(IChannelMsgListener channelMsgListener) {
        if (null == channelMsgListener) return;
        channelMsgListener = new ChannelMsgListener(channelMsgListener);
        synchronized (mLock) {
            if (mStatus == MsgStatus.SUCCESS) {
                Log.d(LOG_TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately.");
                channelMsgListener.onChannelMsg(mChannelMsg);
            } else {
                if (!mListeners.contains(channelMsgListener)) {
                    Log.d(LOG_TAG, "Task is pending. Adding listener to the waitlist.");
                    mListeners.add(channelMsgListener);
                }
            }
        }
    }

    private void notifyResult(String data) {
        final List<IChannelMsgListener> listenersToNotify;
        synchronized (mLock) {
            if (mStatus != MsgStatus.FETCHING) {
                return;
            }
            Log.d(LOG_TAG, "channelMsg set successfully. Notifying all waiting listeners.");
            this.mStatus = MsgStatus.SUCCESS;
            this.mChannelMsg = data;
            // The listeners are copied and cleared inside the lock, then called outside it, so
            // callbacks never run while the lock is held. A listener added after this point sees
            // SUCCESS and is called directly.
            listenersToNotify = new ArrayList<>(mListeners);
            mListeners.clear();
        }
        for (IChannelMsgListener iChannelMsgListener : listenersToNotify) {
            iChannelMsgListener.onChannelMsg(data);
        }
    }

    public enum MsgStatus {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }
}
