/*
 * Gathers helpers the SDK shares: running work on the main thread, reading app info, keeping
 * agreement and tip state through SpUtils, building the scan pay url, showing toasts and tip
 * dialogs, and opening the web page activities with a url extra. Every dialog except the identity
 * tip goes through showTip, which posts to the main thread and falls back to the init activity
 * from MiddleUtils for a plain context. Buttons that end the game call finish and then
 * System.exit.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralsatec.activity.HulActivity;
import com.ralsatec.activity.HupActivity;
import com.ralsatec.activity.HuslActivity;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.dialog.ActiveDialog;
import com.ralsatec.dialog.TipsDialog;
import com.ralsatec.listener.ICommonListener;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Small helpers shared by the whole SDK: main thread, app info, the stored agreement state, common
 * dialogs and the web pages of HuwActivity.
 */
public class Utils {
    private static final String TAG = "frameLib.utils";
    /**
     * One handler on the main looper serves every post made from background threads.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Preference keys; their values share the SDK preferences file that SpUtils opens.
     */
    private static final String SP_AGREEMENT_MSG = "hu_agreement_msg";
    private static final String SP_AGREE_PROTOCOL = "hu_agree_protocol";
    private static final String SP_PROTOCOL_VERSION = "hu_protocol_version";
    private static final String SP_PERMISSION_VERSION = "hu_permission_version";
    private static final String SP_NETWORK_TIP = "hu_network_tip";

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread. Running inline there
        // keeps order with the caller's own code, while a post runs later, after the current
        // message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static int dip2px(Context context, int dp) {
        // Uses the same conversion as ActiveDialog, so sizes computed here and in that dialog
        // agree.
        return ActiveDialog.dip2px(context, dp);
    }

    public static long getTimestampSecond() {
        return System.currentTimeMillis() / 1000;
    }

    public static String http2Https(String url) {
        if (url != null && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }

    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getAppVersionName(Context context) {
        return PublicParamsUtils.getInstance().getGameVersion(context);
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            // versionCode is deprecated in favour of the long version code, which the annotation
            // silences; a missing package gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The agreement message of the last init (switches, version, agreement urls), or null.
     */
    public static JSONObject getAgreementMsgJson(Context context) {
        // The "" default selects the String overload of getSpData. An empty or unparsable stored
        // value, including one cleared by setAgreementMsgJson(null), yields null.
        String json = SpUtils.getSpData(context, SP_AGREEMENT_MSG, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setAgreementMsgJson(Context context, JSONObject json) {
        SpUtils.saveSpData(context, SP_AGREEMENT_MSG, json == null ? "" : json.toString());
    }

    public static boolean getIsAgreeProtocol(Context context) {
        // The Boolean default makes SpUtils use getBoolean; the result is unboxed and is false
        // when nothing is stored.
        return (boolean) SpUtils.getSpData(context, SP_AGREE_PROTOCOL, false);
    }

    public static void setIsAgreeProtocol(Context context, boolean agree) {
        SpUtils.saveSpData(context, SP_AGREE_PROTOCOL, agree);
    }

    public static String getProtocolVersion(Context context) {
        return SpUtils.getSpData(context, SP_PROTOCOL_VERSION, "");
    }

    public static void setProtocolVersion(Context context, String version) {
        // A null version is stored by SpUtils as the text "null", not removed.
        SpUtils.saveSpData(context, SP_PROTOCOL_VERSION, version);
    }

    public static String getPermissionVersion(Context context) {
        return SpUtils.getSpData(context, SP_PERMISSION_VERSION, "");
    }

    public static void setPermissionVersion(Context context, String version) {
        SpUtils.saveSpData(context, SP_PERMISSION_VERSION, version);
    }

    /**
     * Whether the non-wifi network tip has been shown.
     */
    public static boolean getIsNetWorkTip(Context context) {
        return (boolean) SpUtils.getSpData(context, SP_NETWORK_TIP, false);
    }

    /**
     * This flag can only be set to true; no method here clears it.
     */
    public static void setIsNetWorkTip(Context context) {
        SpUtils.saveSpData(context, SP_NETWORK_TIP, true);
    }

    /**
     * The scanned pay url with the user's token (the part before "|") and channel token, as the
     * scan login sends them.
     */
    public static String getQrPayParams(UserInfo userInfo, String qrPayContent) {
        // The token is cut at its first "|", so "abc|xyz" sends t=abc, and a null token sends an
        // empty t. The parameters start the query with "?", or are appended with "&" when the
        // content already holds a "?"; both values are URL-encoded.
        String token = userInfo.getToken() == null ? "" : userInfo.getToken().split("[|]")[0];
        return qrPayContent + (qrPayContent.contains("?") ? "&" : "?") + "t=" + encode(token)
                + "&cToken=" + encode(userInfo.getChannelToken());
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter; every Java platform must support UTF-8, so the
            // catch exists only for the checked exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void showCustomToast(Context context, String msg) {
        showCustomToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(final Context context, final String msg, final int duration) {
        // The toast is made on the main thread, so callers on worker threads can use this too.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }

    /**
     * Dialogs need an activity; a plain context falls back to the init activity.
     */
    private static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : MiddleUtils.getInstance().getInitActivity();
    }

    /**
     * A tip dialog, shown on the main thread. With onClick its only button closes it and then runs
     * onClick, and nothing else closes it; without, the button or back closes it.
     */
    private static void showTip(final Context context, final String title, final String msg, final String button,
                                final DialogInterface.OnClickListener onClick) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The wrapper dismisses before the caller's action runs, so an action that
                // finishes the activity or exits does so with the dialog already closed.
                TipsDialog dialog = new TipsDialog(activityOf(context)).setCTitle(title).setMessage(msg)
                        .setCenterButton(button, onClick == null ? null : new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                d.dismiss();
                                onClick.onClick(d, which);
                            }
                        });
                // With an action, back cannot cancel the dialog, so it only closes through its
                // button and the action is never skipped.
                dialog.setCancelable(onClick == null);
                dialog.show();
            }
        });
    }

    public static void showCustomDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        // A null listener gives a plain notice that back can close; otherwise the listener runs
        // after the dialog is dismissed.
        showTip(context, title, message, ResUtils.getString(context, "hu_text_sure"), listener);
    }

    public static void showNoticeDialog(Activity activity, String title, String msg) {
        showTip(activity, title, msg, ResUtils.getString(activity, "hu_text_i_know"), null);
    }

    /**
     * A forbidden login, pay or account. With exit the only button ends the game.
     */
    public static void showForbiddenDialog(final Activity activity, String msg, boolean exit) {
        String title = ResUtils.getString(activity, "hu_text_kind_tips");
        if (!exit) {
            showTip(activity, title, msg, ResUtils.getString(activity, "hu_text_sure"), null);
            return;
        }
        showTip(activity, title, msg, ResUtils.getString(activity, "hu_text_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                activity.finish();
                // System.exit(0) ends the whole process right after finish, so no other activity
                // of the game remains.
                System.exit(0);
            }
        });
    }

    /**
     * The juvenile play-time kick: the only button reports onSuccess to the listener.
     */
    public static void showKickDialog(Context context, final String btnText, final ICommonListener listener) {
        // The tip is not cancellable, so the game learns of the kick only through onSuccess, with
        // code 0 and the button text as the message.
        showTip(context, ResUtils.getString(context, "hu_text_kind_tips"), ResUtils.getString(context, "hu_text_not_enough_time"),
                btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onSuccess(0, btnText);
                    }
                });
    }

    /**
     * The only button starts the app again from its launcher activity in a new process.
     */
    public static void showRestartAppDialog(final Context context, String msg) {
        showTip(context, ResUtils.getString(context, "hu_text_kind_tips"), msg, ResUtils.getString(context, "hu_text_sure"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Activity activity = activityOf(context);
                        // The launch intent of the app's own package; NEW_TASK with CLEAR_TASK
                        // starts it in a fresh task that replaces the old one.
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                        }
                        activity.finish();
                        // The process ends right after the launch request; when no launch intent
                        // exists, the app only closes.
                        System.exit(0);
                    }
                });
    }

    /**
     * Identity status 0 needs nothing. Any other status asks for real-name registration, which
     * this source has no form for: the tip is shown and the listener gets onFailed with the status.
     */
    public static void idStatusHandle(final int idStatus, final ICommonListener listener) {
        // Status 0 reports success at once on the caller's thread. Any other status reports only
        // after the tip is dismissed, on the main thread.
        if (idStatus == 0) {
            listener.onSuccess(0, "");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = MiddleUtils.getInstance().getInitActivity();
                // Set before show and cleared in onDismiss, so the flag is true exactly while this
                // tip is up.
                StaticUtils.sIsIdentifyDialogShowing = true;
                TipsDialog dialog = new TipsDialog(activity).setCTitle(ResUtils.getString(activity, "hu_text_kind_tips"))
                        .setMessage(ConstantUtils.HUS_REAL_NAME_TIP)
                        .setCenterButton(ResUtils.getString(activity, "hu_text_i_know"), null);
                dialog.setCancelable(false);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        StaticUtils.sIsIdentifyDialogShowing = false;
                        listener.onFailed(idStatus, "identity not verified");
                    }
                });
                dialog.show();
            }
        });
    }

    private static Intent webPage(Activity activity, Class<? extends Activity> page, String url) {
        Log.d(TAG, "open " + page.getSimpleName() + ": " + url);
        // Every web page gets its address in the "url" extra; the full url is also logged at debug
        // level.
        return new Intent(activity, page).putExtra("url", url);
    }

    /**
     * The SDK's own login page (switch login). The "force" extra tells the page it is required,
     * not offered.
     */
    public static void toHuLoginActivity(Activity activity, String url, boolean force) {
        activity.startActivity(webPage(activity, HulActivity.class, url).putExtra("force", force));
    }

    public static void toHuPayActivity(Activity activity, String url) {
        activity.startActivity(webPage(activity, HupActivity.class, url));
    }

    public static void toHuScannerLoginActivity(Activity activity, String url) {
        activity.startActivity(webPage(activity, HuslActivity.class, url));
    }

    /**
     * The single-pay records page.
     */
    public static void toHuSinglePayActivity(Activity activity, String url) {
        // This opens HulActivity, the same page class as the login, with only the url extra and no
        // force flag.
        activity.startActivity(webPage(activity, HulActivity.class, url));
    }
}
