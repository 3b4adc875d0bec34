/*
 * Resolves resource ids by name and type against the app's own package at run time, and reads
 * string, colour and string array values through those ids. getIdentifier returns 0 for a name
 * that does not exist, and the value getters pass that 0 on to the resource lookups.
 */
package com.ralsatec.utils;

import android.content.Context;

/**
 * Resources looked up by name in the app package, since the SDK ships without a fixed R.
 */
public class ResUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    /**
     * The resolved colour value, not its id.
     */
    public static int getColor(Context context, String name) {
        // Context.getColor needs API level 23 or higher; a missing name passes id 0, which the
        // resource lookup rejects with Resources.NotFoundException.
        return context.getColor(getColorId(context, name));
    }

    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        // The named string serves as a format string filled with formatArgs, as in String.format.
        return context.getString(getStringId(context, name), formatArgs);
    }

    public static String[] getStringArray(Context context, String name) {
        return context.getResources().getStringArray(getIdentifier(context, name, "array"));
    }
}
