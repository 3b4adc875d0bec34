/*
 * Singleton facade for marketing attribution. Each method forwards its arguments unchanged to the
 * MarketUtil singleton, covering event sending, purchase logging, AppsFlyer deep-link data, the
 * AppsFlyer user id, a conversion listener and one-link URL creation. Most of the forwarding
 * methods log a debug line under one tag first. The class also reports its own version name and
 * code, plus a description combining them. The string constants are for callers; nothing in this
 * class reads them.
 */
package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.MarketUtil;

public class MarketSdk {

    public static final String MARKET_ALL = "market_all";//all
    public static final String MARKET_BEFORE_PAY = "market_before_pay";//支付前
    public static final String MARKET_PAY_SUCCESS = "market_pay_success";//支付成功
    public static final String MARKET_PAY_FAILED = "market_pay_failed";//支付失败
    public static final String MARKET_PAY_CANCEL = "market_pay_cancel";//支付取消
    public static final String MARKET_LOGIN_SUCCESS = "market_login_success";//登陆成功
    public static final String MARKET_LOGIN_FAILED = "market_login_failed";//登陆失败
    public static final String MARKET_LOGIN_CANCEL = "market_login_cancel";//登陆取消
    public static final String MARKET_LOGOUT_SUCCESS = "market_logout_success";//登出
    public static final String MARKET_REGISTER_SUCCESS = "market_register_success";//注册成功
    public static final String DEEP_LINK_VALUE = "deep_link_value";
    public static final String DEEP_LINK_SUB1 = "deep_link_sub1";
    public static final String DEEP_LINK_SUB2 = "deep_link_sub2";


    private static final String LOG_TAG = "frameLib.MarketSdk";

    private static volatile MarketSdk instance;

    private MarketSdk() {

    }

    public static MarketSdk getInstance() {
        if (instance == null) {
            synchronized (MarketSdk.class) {
                if (instance == null) {
                    instance = new MarketSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The Bundle is passed through untouched; which keys it needs is decided by MarketUtil.
     */
    public void setDisableEvent(Bundle bundle) {
        Log.d(LOG_TAG, "setDisableEvent...");
        MarketUtil.getInstance().setDisableEvent(bundle);
    }

    /**
     * Three sendEvent overloads, taking an int id, a String name, or a String name with a currency
     * divisor, each route to the matching MarketUtil overload. sendAdjustEvent is a separate
     * route.
     */
    public void sendEvent(int eventId, Bundle data) {
        Log.d(LOG_TAG, "sendEvent...eventId:" + eventId);
        MarketUtil.getInstance().sendEvent(eventId, data);
    }

    public void sendAdjustEvent(String customEvent, Bundle data) {
        Log.d(LOG_TAG, "sendEvent...customEvent:" + customEvent);
        MarketUtil.getInstance().sendAdjustEvent(customEvent, data);
    }

    public void sendEvent(String customEvent, Bundle data) {
        Log.d(LOG_TAG, "sendEvent...customEvent:" + customEvent);
        MarketUtil.getInstance().sendEvent(customEvent, data);
    }

    public void sendEvent(String customEvent,Bundle data,int currencyDivisor){
        // The log line labels this int "platform", but it is the same value forwarded as
        // currencyDivisor.
        Log.d(LOG_TAG,"sendEvent...customEvent:"+customEvent+",platform:"+currencyDivisor);
        MarketUtil.getInstance().sendEvent(customEvent,data,currencyDivisor);
    }

    public void logPurchase(String sku, double price, String priceCurrency) {
        // The price is logged with Java's default double formatting, so 0.99 prints as 0.99 and 1
        // prints as 1.0.
        Log.d(LOG_TAG, "logPurchase...:" + sku + "," + price + "," + priceCurrency);
        MarketUtil.getInstance().logPurchase(sku, price, priceCurrency);
    }

    /**
     * 获取AppsFlyer深度连接中的数据
     */
    public Bundle getAppsflyerOneLinkData(Activity act) {
        // Nothing is logged on this path; the Bundle from MarketUtil is returned as is.
        return MarketUtil.getInstance().getAppsflyerOneLinkData(act);
    }

    /**
     * 获取AppsFlyer的用户唯一标识
     */
    public String getAppsflyerUID(Activity act) {
        return MarketUtil.getInstance().getAppsflyerUID(act);
    }

    public void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        MarketUtil.getInstance().setProxyAppsFlyerConversionListener(listener);
    }

    /**
     * The one-link URL is delivered through the listener rather than returned.
     */
    public void getAppsflyerOneLinkUrl(Activity act, Bundle data, OnResultListener listener) {
        MarketUtil.getInstance().getAppsflyerOneLinkUrl(act, data, listener);
    }

    public String getVersionDesc() {
        String name = getVersionName();
        int code = getVersionCode();
        return name + "_" + code + "_20260527_1129";
    }

    public int getVersionCode() {
        // Hard-coded, like the version name. getVersionDesc combines the two, so they should be
        // changed together.
        return 50015;
    }

    public String getVersionName() {
        return "5.0.0.15";
    }

}
