/*
 * Implements the channel init and exit entry points for the sample. init gathers the game's
 * package name and version, the configured product id and key, and the manifest launch mode of the
 * calling activity, writes them into one HistoryUtils record, shows the SDK explanation dialog
 * only on the first run, starts FloatManager and then reports init success. exit records an entry
 * and either shows a simulated channel exit dialog or reports success at once, depending on a
 * static flag set through setChannelHasExitDialog and read again on every exit.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.base.ISdkBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;
import com.ralsatec.channel.sample.view.FloatManager;
import com.ralsatec.channel.sample.view.SDKExplainDialog;
import com.ralsatec.utils.ConfigUtils;
import com.ralsatec.utils.SpUtils;
import com.ralsatec.utils.Utils;

/**
 * SDK 接口
 */
public class Sdk implements ISdkBase {
    private static final String LOG_TAG = "ralsatec.sample.sdk";
    /**
     * Preference key whose stored string "false", also the default when missing, means the
     * explanation dialog has not been shown yet.
     */
    private static final String TAG_SHOW_SDK_EXPLAIN = "ultra_sdk_show_sdk_explain";

    //游戏包名
    private String packageName = "";
    //游戏versionCode
    private String versionCode = "";
    //游戏versionName
    private String versionName = "";

    @Override
    public void init(Activity activity) {
        Log.d(LOG_TAG, "init");
        // Must run before the history record below is built, since that record reads the three
        // game-info fields it fills.
        initGameInfo(activity);
        String productId = ConfigUtils.getInstance().getProductId();
        String productKey = ConfigUtils.getInstance().getProductKey();
        // Kept when the activity is not found in the manifest or the package lookup fails.
        String launchMode = "standard";
        try {
            PackageManager pm = activity.getPackageManager();
            // GET_ACTIVITIES is needed for packageInfo.activities to be filled; without it the
            // array is null and the launch mode stays standard.
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (null != packageInfo.activities) {
                for (ActivityInfo info : packageInfo.activities) {
                    String activityClassName = info.name;
                    // Matches on the runtime class name of the passed activity, so only an entry
                    // declared under exactly that name is used.
                    if (activityClassName.equals(activity.getClass().getName())) {
                        // Example: an entry declared with launchMode singleTask yields
                        // LAUNCH_SINGLE_TASK and the record shows singleTask; unknown values fall
                        // back to standard.
                        switch (info.launchMode) {
                            case ActivityInfo.LAUNCH_MULTIPLE:
                                launchMode = "standard";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TOP:
                                launchMode = "singleTop";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_TASK:
                                launchMode = "singleTask";
                                break;
                            case ActivityInfo.LAUNCH_SINGLE_INSTANCE:
                                launchMode = "singleInstance";
                                break;
                            default:
                                launchMode = "standard";
                                break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only printed; init goes on with launchMode standard.
            e.printStackTrace();
        }
        HistoryUtils.put(new HistoryUtils.Record("init", System.currentTimeMillis(),
                "productId=" + productId
                        + "\nproductKey=" + productKey
                        + "\nversionCode=" + versionCode
                        + "\nversionName=" + versionName
                        + "\n主界面launchMode=" + launchMode
                        + "\n游戏包名=" + packageName
        ));
        String isShow = SpUtils.getSpData(activity, TAG_SHOW_SDK_EXPLAIN, "false");
        // Only the exact string "false" shows the dialog, and "true" is saved before showing it,
        // so it appears at most once while that preference is kept.
        if ("false".equals(isShow)) {
            SpUtils.saveSpData(activity, TAG_SHOW_SDK_EXPLAIN, "true");
            new SDKExplainDialog(activity).show();
        }
        FloatManager.init(activity);
        // Init success is reported right after the dialog is shown, without waiting for it to
        // close.
        RalsaTec.getInstance().getInitListener().onSuccess();
    }

    private void initGameInfo(Context context) {
        // With a null context the fields keep their empty defaults, so the init record shows empty
        // values for them.
        if (context == null) {
            return;
        }
        packageName = context.getPackageName();
        versionCode = String.valueOf(Utils.getAppVersionCode(context));
        versionName = Utils.getAppVersionName(context);
    }

    @Override
    public void exit(Activity activity) {
        Log.d(LOG_TAG, "exit");
        // The record is added before exitChannelSdk, so it remains even if the player then
        // cancels.
        HistoryUtils.put(new HistoryUtils.Record("exit", System.currentTimeMillis(), ""));
        exitChannelSdk(activity);
    }

    @Override
    public boolean isChannelHasExitDialog() {
        // Returns the current value of the static flag, which setChannelHasExitDialog can change
        // at any time.
        return isChannelHasExitDialog;
    }

    /**
     * isChannelHasExitDialog为true时弹出渠道的退出框，否则直接调用CP的exitListener的onSuccess方法，通知CP退出
     */
    public void exitChannelSdk(Activity activity) {
        // The dialog is built inside Utils.runOnMainThread; cancel reports onFailed with "cancel"
        // and confirm reports onSuccess to the exit listener.
        if (isChannelHasExitDialog) {
            Utils.runOnMainThread(() -> new AlertDialog.Builder(activity)
                    .setTitle("渠道SDK退出框")
                    .setMessage("模拟渠道SDK的退出界面，您确定要退出游戏吗?")
                    .setNegativeButton("取消", (di, i) -> RalsaTec.getInstance().getExitListener().onFailed("cancel"))
                    .setPositiveButton("确定", (di, i) -> RalsaTec.getInstance().getExitListener().onSuccess())
                    .create().show());
        } else {
            RalsaTec.getInstance().getExitListener().onSuccess();
        }
    }

    @Override
    public String getChannelVersion() {
        // A fixed string, independent of the game version read in init.
        return "1.0.0";
    }

    @Override
    public boolean callExtendApi(Activity activity, int apiName) {
        // No extended API is supported; false is returned for every apiName.
        return false;
    }

    /**
     * Static and false by default, so unless setChannelHasExitDialog is called exit skips the
     * dialog and reports success at once.
     */
    private static Boolean isChannelHasExitDialog = false;

    public static void setChannelHasExitDialog(boolean isHasExitDialog) {
        isChannelHasExitDialog = isHasExitDialog;
    }
}
