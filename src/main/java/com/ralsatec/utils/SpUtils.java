/*
 * Stores and reads values in one private preferences file whose name is decrypted on every access.
 * Saving picks the typed put method from the value's class, and reading picks the typed get method
 * from the default's class.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. A value is read with the type of its default.
 */
public class SpUtils {

    private static SharedPreferences getSp(Context context) {
        String name = EncryptUtils.aesDecrypt(ConstantUtils.SHARED_PREFERENCES_NAME, EncryptUtils.getNativeAesKey());
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void saveSpData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other value, including a Double or null, is stored as its String.valueOf text,
            // so null becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getSpData(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default stays null rather than becoming "null"; a key stored with another type
        // than the default's makes the typed getter throw ClassCastException.
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static String getSpData(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }
}
