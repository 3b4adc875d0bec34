/*
 * Checks SDK integration preconditions (application and splash setup, non-null role and order
 * data) and, for the sample channel, shows an HTML error dialog pointing to integration docs. When
 * the configured channel class name is empty or "sample", a failed check shows the dialog and
 * returns true so the caller stops. For any other channel it only logs the error and returns
 * false. Message builders append a documentation link, chosen by CompatHelper's business flag, to
 * each error text.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.channel.sample.view.FuncErrTipDialog;
import com.ralsatec.compat.CompatHelper;

public class SampleFuncChecker {
    /**
     * Both flags start false and are only read here, so checkBasicAndPrevent fails until both have
     * been set to true.
     */
    public static boolean onApplicationCreated = false;
    public static boolean onSplashActivityCreated = false;

    /**
     * The application flag is checked first, so a missing application setup hides any splash
     * error. For non-sample channels the result is false even when a check fails.
     */
    public static boolean checkBasicAndPrevent(Activity activity) {
        if (!onApplicationCreated) {
            tips(activity, "游戏接入错误", getApplicationFuncErr());
            return isSample();
        }

        if (!onSplashActivityCreated) {
            tips(activity, "游戏接入错误", getSplashFuncErr());
            return isSample();
        }

        return false;
    }

    public static void checkShareAndPrevent(Activity activity) {
        if (isSample()) {
            tips(activity, "温馨提示", getShareFuncErr());
        }
    }

    /**
     * A missing channel class name counts as the sample channel as well.
     */
    private static boolean isSample() {
        String channelClassName = ConfigUtils.getInstance().getChannelClassName();
        return TextUtils.isEmpty(channelClassName) || "sample".equals(channelClassName);
    }

    /**
     * Any Throwable from building or showing the dialog is swallowed, so a failed check never
     * throws to the caller.
     */
    private static void tips(Activity activity, String title, String content) {
        try {
            if (isSample() && activity != null) {
                new FuncErrTipDialog(activity, title, content).show();
            } else {
                Log.e("frameLib", title + ", " + content);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * type picks the interface named in the message: 1 enterGame, 2 createNewRole, 3 roleLevelUp,
     * any other value pay.
     */
    public static boolean checkRoleInfoAndPrevent(Activity activity, RoleInfo roleInfo, int type) {
        if (roleInfo == null) {
            tips(activity, "游戏接入错误", getRoleInfoFuncErr(type));
            return isSample();
        }

        return false;
    }

    /**
     * The order is checked before the role, and a missing role uses type 0 so the message names
     * the pay interface.
     */
    public static boolean checkPayAndPrevent(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        if (orderInfo == null) {
            tips(activity, "游戏接入错误", getOrderInfoFuncErr());
            return isSample();
        }

        if (roleInfo == null) {
            tips(activity, "游戏接入错误", getRoleInfoFuncErr(0));
            return isSample();
        }

        return false;
    }

    public static String getApplicationFuncErr() {
        StringBuilder builder = new StringBuilder();
        builder.append("游戏的Application类，需继承SdkApplication");

        return appendDocLink(builder).toString();
    }

    public static String getSplashFuncErr() {
        StringBuilder builder = new StringBuilder();
        builder.append("游戏的闪屏Activity类，需继承SdkSplashActivity");

        return appendDocLink(builder).toString();
    }

    public static String getShareFuncErr() {
        StringBuilder builder = new StringBuilder();
        builder.append("分享功能，需要在渠道包进行测试！");

        return appendDocLink(builder).toString();
    }

    public static String getRoleInfoFuncErr(int type) {
        StringBuilder builder = new StringBuilder();

        builder.append("RoleInfo值为空，请检查以下接口：");
        if (type == 1) {
            builder.append("enterGame(Activity activity, RoleInfo roleInfo)");
        } else if (type == 2) {
            builder.append("createNewRole(Activity activity, RoleInfo roleInfo)");
        } else if (type == 3) {
            builder.append("roleLevelUp(Activity activity, RoleInfo roleInfo)");
        } else {
            builder.append("pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo)");
        }

        return appendDocLink(builder).toString();
    }

    public static String getOrderInfoFuncErr() {
        StringBuilder builder = new StringBuilder();

        builder.append("OrderInfo值为空，请检查以下接口：");
        builder.append("pay(Activity activity, OrderInfo roleInfo)");

        return appendDocLink(builder).toString();
    }

    /**
     * The text is meant for HTML rendering; two breaks separate the error from a colored link
     * whose target depends on isBusiness.
     */
    private static StringBuilder appendDocLink(StringBuilder builder) {
        builder.append("<br/>");
        builder.append("<br/>");
        builder.append("<font color=\"#03A9F4\">");
        if (CompatHelper.getInstance().isBusiness()) {
            builder.append("<a href=\"http://docs-a.example/usdk/android/quick-start/access.html\">");
        } else {
            builder.append("<a href=\"http://docs-b.example/usdk-new/android/quick-start/access.html\">");
        }
        builder.append("文档参考地址");
        builder.append("</font>");

        return builder;
    }
}
