/*
 * Bridges to an optional AI help SDK that is reached only through reflection, so the app runs
 * whether or not that class is packaged. Each call looks the class up by name, fetches a static
 * method and invokes it with a null receiver. A missing class, a missing method or any failure is
 * logged through ErrorUtils and becomes a false or no-op result. Opening bot support first pushes
 * device and channel details as user info.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.RalsaTec;
import com.ralsatec.error.ErrorUtils;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AiHelpUtil {
    private static final String TAG = "frameLib.aihelp";

    /**
     * Returns null instead of throwing when the class is absent, and callers treat null as the SDK
     * not being present.
     */
    public static Class<?> getAIHelpSdkClass() {
        try {
            return Class.forName("com.hu.plugin.ai.help.AIHelpSdk");
        } catch (ClassNotFoundException e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * Gives the SDK's own boolean result, or false if the class is absent or anything along the
     * reflective call throws.
     */
    public static boolean showBotSupport(Context context) {
        updateUserInfo(context);
        try {
            Log.d(TAG, "showBotSupport");
            Class<?> cls = getAIHelpSdkClass();
            if (cls != null) {
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones.
                Method m = cls.getDeclaredMethod("showBotSupport");
                return (boolean) m.invoke(null);
            }

        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    public static boolean showManualSupport() {
        try {
            Log.d(TAG, "showManualSupport");
            Class<?> cls = getAIHelpSdkClass();
            if (cls != null) {
                Method m = cls.getDeclaredMethod("showManualSupport");
                return (boolean) m.invoke(null);
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return false;
    }

    /**
     * Sends identity only while RalsaTec has no user info; with a user present nothing is sent.
     */
    public static void updateUserInfo(Context context) {
        try {
            Log.d(TAG, "updateUserInfo");
            if (RalsaTec.getInstance().getUserInfo() == null) {
                String deviceId = DeviceInfoUtils.getInstance(context).getDeviceId();
                JSONObject js = new JSONObject();
                js.put("oaid", DeviceInfoUtils.getInstance(context).getOAID(context));
                js.put("did", deviceId);
                js.put("aid", DeviceInfoUtils.getInstance(context).getAndroidId(context));
                js.put("pcode", ConfigUtils.getInstance().getProductId());
                js.put("cid", String.valueOf(ConfigUtils.getInstance().getChannelId()));
                String imgId = String.valueOf(ConfigUtils.getInstance().getChannelImgId());
                // The key is left out when the id text is empty or "0": id 0 omits it, while id 12
                // sends "12".
                if (!TextUtils.isEmpty(imgId) && !imgId.equals("0")) {
                    js.put("imgId", imgId);
                }

                Class<?> cls = getAIHelpSdkClass();
                if (cls != null) {
                    Method m = cls.getDeclaredMethod("updateUserInfo", String.class, JSONObject.class);
                    m.invoke(null, deviceId, js);
                }
            }
        } catch (Throwable e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
