/*
 * Throttles repeated actions and shows a short-lived pay loading dialog. Each FreqType gives a tag
 * and a minimum interval in milliseconds. isInvalidAndMark compares the current time with the last
 * accepted time stored for that tag in a shared map guarded by LOCK, and reset0 lets the next call
 * through. The dialog part keeps at most one dialog in a static field and dismisses it on a
 * main-thread Handler after three seconds.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.ralsatec.dialog.LoadingNewDialog;

import java.util.HashMap;

public class FreqUtil {
    private final static Object LOCK = new Object();

    /**
     * Immutable tag and interval pair; the predefined constants allow login and pay clicks once
     * per 1000 ms and login checks once per 2000 ms.
     */
    public static class SimpleFreq implements FreqType {

        // 点击登录按钮
        public final static SimpleFreq ClickLogin = new SimpleFreq("clickLogin", 1000);
        // 点击支付按钮
        public final static SimpleFreq ClickPay = new SimpleFreq("clickPay", 1000);
        public final static SimpleFreq CheckLogin = new SimpleFreq("checkLogin", 2000);

        private final String tag;
        private final long interval;

        public SimpleFreq(String tag, long interval) {
            this.tag = tag;
            this.interval = interval;
        }

        @Override
        public String getTag() {
            return tag;
        }

        @Override
        public long getInterval() {
            return interval;
        }

    }

    /**
     * Throttling is keyed by tag, not by object, so two instances built with equal tags share one
     * entry in lastTime.
     */
    public static FreqType T(String tag, long interval) {
        return new SimpleFreq(tag, interval);
    }

    /**
     * Stores 0 as the last time, so the next isInvalidAndMark with an interval smaller than the
     * current epoch time passes and marks.
     */
    public static void reset0(FreqType freq) {
        synchronized (LOCK) {
            lastTime.put(freq.getTag(), 0L);
        }
    }

    public static boolean isInvalidAndMark(FreqType freq) {
        return isInvalidAndMark(freq.getTag(), freq.getInterval());
    }

    public static boolean isInvalidAndMark(FreqType freq, long interval) {
        return isInvalidAndMark(freq.getTag(), interval);
    }

    /**
     * Returns true (blocked) when the last accepted call for tag was less than interval ms ago;
     * otherwise it records now and returns false. With interval 1000 and an accepted call at
     * t=5000, a call at 5600 is blocked without updating the time, and one at 6000 passes because
     * 6000 > 6000 is false. Checking and updating under LOCK stops two threads from both passing.
     */
    public static boolean isInvalidAndMark(String tag, long interval) {
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            Long last = lastTime.get(tag);
            if (last != null && (last + interval) > now) {
                return true;
            }
            lastTime.put(tag, now);
            return false;
        }
    }

    /**
     * Last accepted timestamp per tag; it is a plain HashMap, so every access goes through LOCK.
     */
    private static final HashMap<String, Long> lastTime = new HashMap<>();

    private static LoadingNewDialog sPayLoadingDialog;
    /**
     * Bound to the main looper, so the auto-dismiss runs on the UI thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns without showing when the configured channel is the global or mainland channel ID.
     * Otherwise it dismisses any previous dialog, then shows a non-cancellable one that is
     * dismissed automatically after 3000 ms; exceptions are printed and swallowed.
     */
    public static void showPayLoading(Activity activity) {
        try {
            int channelId = ConfigUtils.getInstance().getChannelId();
            if (channelId == ConstantUtils.GLOBAL_CHANNEL_ID || channelId == ConstantUtils.MAINLAND_CHANNEL_ID) {
                return;
            }
            dismissPayLoading();
            LoadingNewDialog loadingDialog = new LoadingNewDialog(activity);
            loadingDialog.setOnCancelListener(null);
            loadingDialog.setOnDismissListener(null);
            loadingDialog.setOnKeyListener(null);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();

            sPayLoadingDialog = loadingDialog;
            // The lambda captures this dialog, so the timer dismisses exactly the dialog it was
            // posted for.
            sHandler.postDelayed(() -> dismissPayLoading(loadingDialog), 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void dismissPayLoading() {
        dismissPayLoading(sPayLoadingDialog);
    }

    /**
     * Dismisses dialog if it is showing, then drops every pending callback on sHandler and clears
     * the static reference. Because showPayLoading calls this first, only the newest dialog's
     * timer stays pending.
     */
    private static void dismissPayLoading(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sHandler.removeCallbacksAndMessages(null);
        sPayLoadingDialog = null;
    }

    public interface FreqType {
        long getInterval();

        String getTag();
    }

}
