/*
 * Stand-in for the ad network plugin, which is a service that is not rebuilt here.
 * AdSdk reaches it by reflection; it shows nothing and answers each show call through
 * the listener it is handed: a banner or interstitial is shown, a video plays to its end.
 */
package com.hu.plugin.ad;

import android.app.Activity;
import android.util.Log;

import com.ralsatec.listener.IAdBannerListener;
import com.ralsatec.listener.IAdVideoListener;

public class AdSDK {

    private static final String TAG = "stub.AdSDK";

    public static void showBanner(Activity activity, String adUnitId, IAdBannerListener listener) {
        Log.d(TAG, "showBanner:" + adUnitId);
        listener.onShowSuccess(adUnitId);
    }

    public static void showInterstialBanner(Activity activity, String adUnitId, IAdBannerListener listener) {
        Log.d(TAG, "showInterstialBanner:" + adUnitId);
        listener.onShowSuccess(adUnitId);
    }

    public static void showAdVideo(Activity activity, String adUnitId, IAdVideoListener listener) {
        Log.d(TAG, "showAdVideo:" + adUnitId);
        listener.onPlayComplete();
    }
}
