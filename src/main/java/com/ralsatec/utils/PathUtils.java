/*
 * Gives the absolute path of the app's private files directory as a string.
 */
package com.ralsatec.utils;

import android.content.Context;

public class PathUtils {

    /**
     * The app's internal files directory.
     */
    public static String getFilesPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }
}
