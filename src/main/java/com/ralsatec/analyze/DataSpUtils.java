/*
 * Reads a device ID and three session IDs from one private SharedPreferences file. Each getter
 * opens the file and returns the stored string or a default, and nothing here writes to it.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * 统计SDK相关
 * </p>
 */

public class DataSpUtils {

    /**
     * Every getter reads this file, so renaming it makes previously stored IDs unreadable.
     */
    private static final String SHARED_PREF_EDITS_FILE = "ultradata";

    /**
     * 设备ID
     */
    public static final String N_DEVICE_ID = "n_device_id";

    /**
     * sdk 会话ID
     */
    public static final String T_SESSION_ID = "t_session_id";

    /**
     * usdk 会话ID
     */
    public static final String T_U_SESSION_ID = "t_u_session_id";

    /**
     * c 会话ID
     */
    public static final String T_C_SESSION_ID = "t_c_session_id";


    /**
     * 获取 SharedPreferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREF_EDITS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 获取 设备ID
     */
    public static String getDataDeviceId(Context context) {
        // Returns an empty string when no device ID is stored.
        return getSharedPreferences(context).getString(N_DEVICE_ID, "");
    }

    /**
     * 获取 sdk 当前会话ID
     */
    public static String getTSessionId(Context context) {
        return getSharedPreferences(context).getString(T_SESSION_ID, "");
    }

    /**
     * 获取 USDK 当前会话ID
     */
    public static String getTUSessionId(Context context) {
        // Defaults to "0" rather than empty, unlike the first two getters, so an isEmpty check
        // will not detect a missing value here or in getTCSessionId.
        return getSharedPreferences(context).getString(T_U_SESSION_ID, "0");
    }

    /**
     * 获取 c 会话ID
     */
    public static String getTCSessionId(Context context) {
        return getSharedPreferences(context).getString(T_C_SESSION_ID, "0");
    }
}
