/*
 * Checks and normalises values that a game passes in. Each empty role field is logged without
 * stopping anything. The product id and key fall back to the config asset's values when none is
 * given.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.RoleInfo;

public class ParamCheckUtils {
    private static final String TAG = "frameLib.pcu";

    /**
     * Logs each role field that the server needs and the game left empty.
     */
    public static void checkRoleInfo(RoleInfo roleInfo) {
        if (roleInfo == null) {
            Log.e(TAG, "roleInfo is null");
            return;
        }
        // Name and value pairs let one loop log each empty field by its name; a null value also
        // counts as empty through TextUtils.isEmpty.
        String[][] fields = {{"roleId", roleInfo.getRoleId()}, {"roleName", roleInfo.getRoleName()},
                {"serverId", roleInfo.getServerId()}, {"serverName", roleInfo.getServerName()},
                {"roleLevel", roleInfo.getRoleLevel()}};
        for (String[] field : fields) {
            if (TextUtils.isEmpty(field[1])) {
                Log.e(TAG, "roleInfo." + field[0] + " is empty");
            }
        }
    }

    /**
     * The product id given to init, trimmed; without one, the id of the config asset.
     */
    public static String getProductId(String productId) {
        // Both null and "" take the configured id; a value of only spaces is not empty here, so it
        // is trimmed to an empty string instead.
        if (TextUtils.isEmpty(productId)) {
            Log.d(TAG, "no product id given, using the configured one");
            return ConfigUtils.getInstance().getProductId();
        }
        return productId.trim();
    }

    /**
     * The product key given to init, trimmed; without one, the key of the config asset.
     */
    public static String getProductKey(String productKey) {
        if (TextUtils.isEmpty(productKey)) {
            Log.d(TAG, "no product key given, using the configured one");
            return ConfigUtils.getInstance().getProductKey();
        }
        return productKey.trim();
    }
}
