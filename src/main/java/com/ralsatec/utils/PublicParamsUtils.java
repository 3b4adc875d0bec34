/*
 * Collects a set of common request parameters from several sources (MiddleUtils, ConfigUtils,
 * DeviceInfoUtils, RalsaTec and the package manager) through one shared instance. Each getter
 * reads its source again on every call, stores the value in the matching field and returns it.
 * String getters return "" instead of null or empty, so callers can use the results without null
 * checks.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ralsatec.RalsaTec;
import com.ralsatec.bean.UserInfo;

public class PublicParamsUtils {
    /**
     * volatile together with the double-checked lock in getInstance keeps other threads from
     * seeing a partly built instance.
     */
    private static volatile PublicParamsUtils instance;

    /**
     * The fields only hold the last value read; no getter returns a stored value without first
     * reading its source again.
     */
    private int targetSdkVersion = 0;
    private String projectId;
    private String usdkDeviceId;
    private String gameVersion;
    private String usdkProductId;
    private int channelId;
    private int channelImgId;
    private String usdkVersion;
    private String channelVersion;
    private String channelUid;

    private PublicParamsUtils() {

    }

    public static PublicParamsUtils getInstance() {
        if (instance == null) {
            synchronized (PublicParamsUtils.class) {
                if (instance == null) {
                    instance = new PublicParamsUtils();
                }
            }
        }

        return instance;
    }

    /**
     * Versions 21 and below collapse to 0; for example, 21 gives 0 while 28 gives 28.
     */
    public int getTargetSdkVersion() {
        targetSdkVersion = MiddleUtils.getInstance().getTargetSdkVersion();
        if (targetSdkVersion <= 21) {
            return 0;
        }

        return targetSdkVersion;
    }

    public String getProjectId(Context context) {
        projectId = MiddleUtils.getInstance().getProjectId(context);
        if (TextUtils.isEmpty(projectId)) {
            return "";
        }

        return projectId;
    }

    public String getUsdkDeviceId(Context context) {
        usdkDeviceId = DeviceInfoUtils.getInstance(context).getDeviceId();
        if (TextUtils.isEmpty(usdkDeviceId)) {
            return "";
        }

        return usdkDeviceId;
    }

    /**
     * versionName may be null for a package without one, and the empty check turns that into "".
     */
    public String getGameVersion(Context context) {
        gameVersion = getAppVersionName(context);
        if (TextUtils.isEmpty(gameVersion)) {
            return "";
        }

        return gameVersion;
    }

    public String getUsdkProductId() {
        usdkProductId = ConfigUtils.getInstance().getProductId();
        if (TextUtils.isEmpty(usdkProductId)) {
            return "";
        }

        return usdkProductId;
    }

    /**
     * Integer ids are passed through unchanged, with no default applied.
     */
    public int getChannelId() {
        channelId = ConfigUtils.getInstance().getChannelId();
        return channelId;
    }

    public int getChannelImgId() {
        channelImgId = ConfigUtils.getInstance().getChannelImgId();
        return channelImgId;
    }

    public String getUsdkVersion() {
        usdkVersion = RalsaTec.getInstance().getRalsaTecVersionName();
        if (TextUtils.isEmpty(usdkVersion)) {
            return "";
        }

        return usdkVersion;
    }

    public String getChannelVersion() {
        channelVersion = MiddleUtils.getInstance().getChannelSdkVersion();
        if (TextUtils.isEmpty(channelVersion)) {
            return "";
        }

        return channelVersion;
    }

    /**
     * Returns "" both when no user is logged in and when the logged-in user has an empty uid.
     */
    public String getChannelUid() {
        UserInfo userInfo = RalsaTec.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }

        channelUid = userInfo.getUid();
        if (!TextUtils.isEmpty(channelUid)) {
            return channelUid;
        }

        return "";
    }

    /**
     * A NameNotFoundException, which should not arise for the app's own package, falls through to
     * "".
     */
    private String getAppVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;

        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return "";
    }
}
