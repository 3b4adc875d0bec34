/*
 * Fetches the device OAID once and hands it to every registered listener, whether it registered
 * before or after the value arrived. init starts the only fetch, moving the status from
 * NOT_STARTED to FETCHING; the result moves it to SUCCESS, after which the value never changes.
 * All state changes happen under mLock, while queued listeners are notified outside it.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.util.Log;

import com.ralsatec.listener.IOaidListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.OaidListener;

import java.util.ArrayList;
import java.util.List;

public class OaidUtils {
    private static final String LOG_TAG = "frameLib.OaidUtils";
    private static volatile OaidUtils instance = null;

    /**
     * This is the cached result; an OAID that isRightOaid rejects is stored as the empty string,
     * and the status still becomes SUCCESS.
     */
    private String mOaid = "";

    private volatile OaidStatus mStatus = OaidStatus.NOT_STARTED;

    private final List<IOaidListener> mListeners = new ArrayList<IOaidListener>();

    private final Object mLock = new Object();

    public enum OaidStatus {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }

    private OaidUtils() {
    }

    public static OaidUtils getInstance() {
        if (null == instance) {
            synchronized (OaidUtils.class) {
                if (null == instance) {
                    instance = new OaidUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        synchronized (mLock) {
            // A second init, or one after success, does nothing; the fetch is started while mLock
            // is still held.
            if (mStatus == OaidStatus.NOT_STARTED) {
                mStatus = OaidStatus.FETCHING;
                startFetchingOaid(context);
            }
        }
    }

    private void startFetchingOaid(final Context context) {
        MiddleUtils.getInstance().getOAID(context, new IResultListener() {
            @Override
            public void onRet(String ret) {
                Log.d(LOG_TAG, "oncreate..getOAID...ret:" + ret);
                if (!DeviceInfoUtils.getInstance(context).isRightOaid(ret)) {
                    ret = "";
                }
                onOaidFetchSuccess(ret);
            }
        });
    }

    public void addOaidListener(IOaidListener listener) {
        if (listener == null) {
            return;
        }
        OaidListener oaidListener = new OaidListener(listener);
        synchronized (mLock) {
            // A listener added after success is called at once, on the caller's thread, while
            // mLock is still held, with the cached value.
            if (mStatus == OaidStatus.SUCCESS) {
                Log.d(LOG_TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately." + "mOaid: " + mOaid);
                oaidListener.onOaidResult(mOaid);
            } else {
                // contains compares the fresh wrapper using OaidListener's equals, so a repeat is
                // skipped only if that equals compares the wrapped listener. Queued listeners wait
                // until a fetch completes, and nothing here starts one.
                if (!mListeners.contains(oaidListener)) {
                    Log.d(LOG_TAG, "Task is pending. Adding listener to the waitlist.");
                    mListeners.add(oaidListener);
                }
            }
        }
    }

    private void onOaidFetchSuccess(String oaid) {
        List<IOaidListener> listenersToNotify;

        synchronized (mLock) {
            // Only the first result after init is accepted; any later one finds SUCCESS and is
            // dropped.
            if (mStatus != OaidStatus.FETCHING) {
                return;
            }

            // 更新状态为成功，并缓存结果
            Log.d(LOG_TAG, "OAID fetched successfully. Notifying all waiting listeners.");
            mStatus = OaidStatus.SUCCESS;
            mOaid = oaid;

            // 将列表复制到一个新的局部列表，用于锁外调用
            listenersToNotify = new ArrayList<IOaidListener>(mListeners);
            mListeners.clear(); // 清空等待列表，因为已经收到OAID
        }

        // --- 在同步锁之外，遍历并通知所有等待的listener ---
        for (IOaidListener listener : listenersToNotify) {
            listener.onOaidResult(oaid);
        }
    }
}
