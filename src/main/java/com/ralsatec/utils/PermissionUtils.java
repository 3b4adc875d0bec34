/*
 * Reports whether the app's own package holds a named permission; it returns false when the
 * permission is not granted or the lookup throws.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * 检查权限
     *
     * @param permName 权限名
     * @return true-权限已开启
     */
    public static boolean checkPermission(Context ctx, String permName) {
        try {
            // The check runs against this app's package name, so it reflects what the app was
            // granted, not any calling process.
            if (ctx.getPackageManager().checkPermission(permName, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
