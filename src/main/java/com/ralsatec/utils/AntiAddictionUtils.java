/*
 * Enforces a daily cut-off time for minor accounts. The cut-off comes from the
 * "minorsLoginEndTime" field of the user's server message, and a receiver for the system minute
 * tick compares it with the current clock. When the time is reached, a kick-off dialog without
 * back or close buttons opens once, and a SharedPreferences flag records that it was shown. start
 * arms the check and clears that flag, and stop disarms it; both share the static cut-off string
 * and receiver.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.dialog.DialogStack;
import com.ralsatec.dialog.KickOffDialog;
import com.ralsatec.error.ErrorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AntiAddictionUtils {
    private static String TAG = "frameLib.anti";

    /**
     * Cut-off in "HH:mm" form, or null while disarmed; it is read on every tick.
     */
    private static String sAntiKickOffTime;
    private static TimeChangeReceiver sReceiver;

    /**
     * Any failure, such as no server message or text that is not JSON, gives null. A JSON without
     * the field gives an empty string, which start treats the same as null.
     */
    public static String getAntiKickOffTime() {
        try {
            UserInfo ui = MiddleUtils.getInstance().getUserInfo();
            if (ui != null) {
                String serverMsg = ui.getServerMessage();
                JSONObject js = new JSONObject(serverMsg);
                return js.optString("minorsLoginEndTime");
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static boolean isKickOffTime() {
        try {
            if (!TextUtils.isEmpty(sAntiKickOffTime)) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String cur = sdf.format(new Date());
                Log.d(TAG, "svr=" + sAntiKickOffTime + " cur=" + cur);
                // Plain string comparison works only because both sides are zero-padded "HH:mm".
                // Cut-off "21:00" against current "21:05" gives a negative result, so kick-off is
                // due; at "20:59" it is not.
                return sAntiKickOffTime.compareTo(cur) <= 0;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static void start(Context context) {
        try {
            Log.d(TAG, "start");
            String antiKickOffTime = getAntiKickOffTime();
            if (!TextUtils.isEmpty(antiKickOffTime)) {
                // The receiver is registered at most once; later calls only replace the cut-off
                // time.
                if (sReceiver == null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_TIME_TICK);
                    TimeChangeReceiver r = new TimeChangeReceiver();
                    // From Android 13 the flag-taking overload is used, so the receiver's export
                    // state is stated explicitly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        context.registerReceiver(r, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        context.registerReceiver(r, filter);
                    }
                    sReceiver = r;
                }
                sAntiKickOffTime = antiKickOffTime;
            } else {
                stop(context);
            }
            // Clearing the flag lets the dialog appear again after each start, even if it was
            // shown before.
            setStateKickOffDialog(context, false);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void stop(Context context) {
        Log.d(TAG, "stop");
        try {
            sAntiKickOffTime = null;
            // Unregistering only a registered receiver avoids the exception Android throws for an
            // unknown one.
            if (sReceiver != null) {
                context.unregisterReceiver(sReceiver);
                sReceiver = null;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static boolean isShownKickOffDialog(Context context) {
        SharedPreferences pre = context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE);
        return pre.getBoolean("dlg_is_shown", false);
    }

    public static void setStateKickOffDialog(Context context, boolean state) {
        context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE)
                .edit().putBoolean("dlg_is_shown", state).apply();
    }

    public static class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_TIME_TICK.equals(action)) {
                    onTimeTick(context);
                }
            }
        }
    }

    /**
     * Dialog work is handed to the main thread. Once the flag is set, later ticks do nothing until
     * start clears it.
     */
    public static void onTimeTick(Context context) {
        Utils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "time tick");
                    if (isKickOffTime()) {
                        if (!isShownKickOffDialog(context)) {
                            Log.d(TAG, "show dlg");
                            Activity aty = MiddleUtils.getInstance().getInitActivity();
                            DialogStack.startDialog(aty, KickOffDialog.class,
                                    DialogStack.createParams().
                                            putNew("key_show_back", false).
                                            putNew("key_show_close", false));
                            setStateKickOffDialog(aty, true);
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }
}
