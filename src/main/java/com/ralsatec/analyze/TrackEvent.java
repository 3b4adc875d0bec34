/*
 * Holds event-name constants and thin wrappers that pass tracking calls to DataAnalyzeUtils only
 * when their inputs pass null checks. Payment names join prefixes with _S: Usdk_PAY is "u_p_", so
 * Usdk_Pay_CallSdk is "u_p_call_sdk" and Usdk_Pay_Return_ToCP is "u_p_backpaymsg_tocp".
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * <p>
 * TrackEvent管理器
 * </p>
 */


public class TrackEvent {
    /**
     * 连接符
     */
    public static final String _S = "_";

    //通用
    public static final String Common = "c";
    //登录
    public static final String Login = "l";
    //支付
    public static final String Pay = "p";
    //sdk
    public static final String Usdk = "u";
    //sdk 支付
    public static final String Usdk_PAY = Usdk + _S + "p" + _S;

    /**
     * Api and Init are bare words, not joined with _S like the payment names.
     */
    public static final String Api = "api";
    public static final String Init = "init";

    //sdk 支付事件点

    /**
     * 获取远端订单响应
     */
    public static final String Usdk_Pay_GetPayMsg = Usdk_PAY + "getpaymsg";
    /**
     * 获取下单响应
     */
    public static final String Usdk_Pay_GetOrder = Usdk_PAY + "getorder";
    /**
     * 拉起sdk支付响应
     */
    public static final String Usdk_Pay_CallSdk = Usdk_PAY + "call"+_S+"sdk";
    /**
     * 返回结果给 CP
     */
    public static final String Usdk_Pay_Return_ToCP = Usdk_PAY + "backpaymsg"+_S+"tocp";
    /**
     * 拉起支付请求
     */
    public static final String Usdk_Pay_CALL = Usdk_PAY + "call";

    /**
     * sdk 支付成功响应cp
     */
    public static final String Usdk_Pay_Strike = Usdk_PAY + "strike";


    /**
     * Drops the call when context is null or event is null or empty; properties may be null and is
     * passed on as given.
     */
    public static void track(Context context, String event, JSONObject properties) {
        if (context != null && event != null && !event.isEmpty()) {
            DataAnalyzeUtils.track(context, event, properties);
        }
    }

    /**
     * Unlike track, this also requires non-null properties, so a click with no properties is
     * silently skipped.
     */
    public static void trackViewAppClick(Context context, View view, JSONObject properties) {
        if (context != null && view != null && properties != null) {
            DataAnalyzeUtils.trackViewAppClick(context, view, properties);
        }
    }


    public static void webPoint(Context context, JSONObject paramsObj) {
        if (paramsObj != null) {
            try {
                String name = paramsObj.optString("event");
                paramsObj.optJSONObject("params");
                TextUtils.isEmpty(name);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


}
