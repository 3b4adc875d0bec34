/*
 * Launches another app by package name, or, when no launch intent exists for that text, views the
 * same text as a URI; any failure, such as no activity handling the URI, is only logged.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class JumpAppUtils {
    private static final String TAG = "frameLib.jump";

    /**
     * Opens the installed app of that package name; otherwise the text is opened as a URL.
     */
    public static void jump(Activity activity, String pkgNameOrUrl) {
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgNameOrUrl);
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pkgNameOrUrl));
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "jump failed: " + pkgNameOrUrl + ", " + e);
        }
    }
}
