/*
 * Singleton front for ads. Each show call logs the request, then looks up a static method of the
 * same name on the ad plugin class by reflection and passes it the activity, the ad unit id and
 * the current wrapped listener. When the plugin is absent or the call fails in any way, that same
 * listener gets a failure callback with a fixed message, so the game always hears back. Banner and
 * interstitial share one listener, and video has its own.
 */
package com.ralsatec;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.AdBannerListener;
import com.ralsatec.listener.AdVideoListener;
import com.ralsatec.listener.IAdBannerListener;
import com.ralsatec.listener.IAdVideoListener;

import java.lang.reflect.Method;

/**
 * 广告SDK：包装游戏的广告监听，把展示请求交给广告插件
 */
public class AdSdk {

    private static final String LOG_TAG = "frameLib.AdSdk";

    private static final String AD_PLUGIN = "com.hu.plugin.ad.AdSDK";

    private static volatile AdSdk instance;

    /**
     * Starts as a wrapper around null and is only ever replaced by a new wrapper. The field is
     * therefore never null, and a show before setAdBannerListener still has an object to call.
     */
    private IAdBannerListener mAdBannerListener = new AdBannerListener(null);

    private IAdVideoListener mAdVideoListener = new AdVideoListener(null);

    private AdSdk() {

    }

    public static AdSdk getInstance() {
        if (instance == null) {
            // The volatile field and the second null check inside the lock give one instance even
            // when threads race on the first call.
            synchronized (AdSdk.class) {
                if (instance == null) {
                    instance = new AdSdk();
                }
            }
        }
        return instance;
    }

    public void setAdBannerListener(IAdBannerListener listener) {
        mAdBannerListener = new AdBannerListener(listener);
    }

    public void setAdVideoListener(IAdVideoListener listener) {
        mAdVideoListener = new AdVideoListener(listener);
    }

    public void showBanner(Activity activity, String adUnitId) {
        Log.d(LOG_TAG, "showBanner..." + adUnitId);
        if (!invokeAdPlugin("showBanner", activity, adUnitId, IAdBannerListener.class, mAdBannerListener)) {
            mAdBannerListener.onShowFailed("未检测到广告插件");
        }
    }

    public void showInterstialBanner(Activity activity, String adUnitId) {
        Log.d(LOG_TAG, "showInterstialBanner..." + adUnitId);
        if (!invokeAdPlugin("showInterstialBanner", activity, adUnitId, IAdBannerListener.class, mAdBannerListener)) {
            mAdBannerListener.onShowFailed("未检测到广告插件");
        }
    }

    public void showAdVideo(Activity activity, String adUnitId) {
        Log.d(LOG_TAG, "showAdVideo..." + adUnitId);
        if (!invokeAdPlugin("showAdVideo", activity, adUnitId, IAdVideoListener.class, mAdVideoListener)) {
            mAdVideoListener.onPlayFailed("未检测到广告插件");
        }
    }

    /**
     * 反射调用广告插件的静态方法，插件不存在时返回false
     */
    private boolean invokeAdPlugin(String name, Activity activity, String adUnitId, Class<?> listenerType, Object listener) {
        try {
            Class<?> classType = Class.forName(AD_PLUGIN);
            Method method = classType.getDeclaredMethod(name, Activity.class, String.class, listenerType);
            method.invoke(classType, activity, adUnitId, listener);
            return true;
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
            return false;
        }
    }
}
