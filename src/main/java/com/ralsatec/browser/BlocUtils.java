/*
 * Builds signed query URLs for the embedded web pages and holds the static recharge callback that
 * the JS bridge reads. getBaseData packs role and server fields into JSON, Base64-encodes it and
 * swaps fixed character pairs. getBlocUrl appends that data, an MD5 signature, the timestamp and a
 * language tag to a page path. The signature is computed over the sorted key=value pairs with the
 * login app key appended, and its inputs are the same data and timestamp strings that go into the
 * query. genTimestamp supplies the timestamp in seconds.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jar.bloc.ISDKCallBack;
import org.json.JSONException;
import org.json.JSONObject;

public class BlocUtils {

    public static final String SHA_1 = "SHA-1";
    public static final String MD5 = "MD5";
    public static final String SHA_256 = "SHA-256";
    /**
     * Appended after the sorted pairs when isLogin is false; getBlocUrl always signs with the
     * login key.
     */
    static final String APPKEY = "YOUR_APP_KEY";
    static final String LOGIN_APPKEY = "YOUR_LOGIN_APP_KEY";
    private static final String LOG_TAG = "frameLib.BlocUtils";
    private static final String CHAR_CODE = "UTF-8";
    private static final String K_TIME = "timestamp";
    private static final String K_SIGN = "sign";
    private static final String K_DATA = "data";
    /**
     * Process-wide and unsynchronized; set by the host and read by BlocJsInterface when a toBuy
     * message arrives.
     */
    private static ISDKCallBack isdkCallBack;

    public static ISDKCallBack getIsdkCallBack() {
        return isdkCallBack;
    }

    public static void setIsdkCallBack(ISDKCallBack isdkCallBack) {
        BlocUtils.isdkCallBack = isdkCallBack;
    }

    private static String markSign(String data, String timestamp) {
        return markSign(true, K_DATA, data, K_TIME, timestamp);
    }

    public static String getBaseData(String channelId, String serverId, String serverName,
                                     String roleId, String roleName, String roleLevel, String vipLevel, String svip) {
        try {
            // Parameter names differ from JSON keys: roleLevel is stored as "level" and svip as
            // "rankLevel"; null arguments are left out of the JSON.
            return markData("serverId", serverId, "roleId", roleId, "roleName", roleName, "serverName", serverName, "channelId", channelId, "level", roleLevel, "vipLevel", vipLevel, "rankLevel", svip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getBlocUrl(Context context, final String urlPath, final String data, final String timestamp, boolean isMarkData) {
        try {
            StringBuilder url = new StringBuilder(urlPath);
            // indexOf > 0 means a path that already has a query gets '&' instead of a second '?'.
            boolean isParams = urlPath.indexOf('?') > 0;
            url.append(isParams ? '&' : '?');
            // The data parameter is skipped when not requested, when empty, or when the path
            // already carries "data=", yet it is still part of the signature below.
            if (isMarkData && !TextUtils.isEmpty(data) && !urlPath.contains(K_DATA + '=')) {
                url.append(K_DATA).append('=').append(URLEncoder.encode(data));
            }
            // Example: data "abc" and timestamp "100" sign the string "data=abc&timestamp=100&"
            // followed by the login key; a null input simply drops its pair.
            String sign = markSign(data, timestamp);

            if (!TextUtils.isEmpty(sign)) {
                url.append("&").append(K_SIGN).append('=').append(URLEncoder.encode(sign));
            }
            if (!TextUtils.isEmpty(timestamp)) {
                url.append("&").append(K_TIME).append('=').append(URLEncoder.encode(timestamp));
            }
            // Example: a zh-CN locale yields "zh_cn"; a locale with no country yields only the
            // language, such as "en".
            url.append("&lang=").append(URLEncoder.encode(getLanguage(context).toLowerCase()));

            String str = url.toString();
            Log.d(LOG_TAG, "URL:" + str);
            return str;
        } catch (Throwable ex) {
            ErrorUtils.printExceptionInfo(ex);
            // On any failure the unmodified path is returned, without signature or language.
            return urlPath;
        }
    }

    private static String getLanguage(Context context) {
        // Falls back to the JVM default locale when the configuration has none.
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String lang = locale.getLanguage();
        String country = locale.getCountry();
        if (!TextUtils.isEmpty(country)) {
            lang += "_" + country;
        }
        return lang;
    }

    private static String markSign(boolean isLogin, String... key_value) {
        HashMap<String, String> params = new HashMap<>();
        // Reads arguments as key,value pairs starting at index 1; a trailing unpaired key is
        // ignored, and a pair with a null side is dropped.
        for (int i = 1, len = key_value.length; i < len; i += 2) {
            if (key_value[i] != null && key_value[i - 1] != null)
                params.put(key_value[i - 1], key_value[i]);
        }
        return markSignFlag(params, isLogin);
    }

    private static String markSignFlag(Map<String, String> params, boolean isLogin) {
        List<String> keys = new ArrayList<>(params.keySet());
        // Any "sign" entry is excluded, so a signature never covers itself.
        keys.remove(K_SIGN);
        // Sorting makes the signed string independent of HashMap iteration order.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder(200);
        String key;
        for (int i = 0; i < keys.size(); i++) {
            key = keys.get(i);
            String value = params.get(key);
            // Empty keys are skipped; every written pair ends with '&', including the last one
            // before the key.
            if (key != null && key.length() > 0) {
                sb.append(key).append('=').append(value).append('&');
            }
        }
        // 只记录不含密钥的部分
        Log.d(LOG_TAG, "md5 before is " + sb.toString());
        if (!isLogin) sb.append(APPKEY);
        else sb.append(LOGIN_APPKEY);
        return encrypt(MD5, sb.toString());
    }

    /**
     * An empty or null algorithm name falls back to SHA-256.
     */
    private static String encrypt(String algorithm, Object... objValues) {
        if (objValues != null) {
            try {
                MessageDigest messageDigest = MessageDigest
                        .getInstance((algorithm == null || algorithm.length() == 0) ? SHA_256 : algorithm);
                for (Object objValue : objValues) {
                    if (objValue instanceof byte[]) {
                        messageDigest.update((byte[]) objValue);
                    } else if (objValue instanceof String) {
                        // Strings are hashed using the platform default charset.
                        messageDigest.update(((String) objValue).getBytes());
                    } else if (objValue != null) {
                        messageDigest.update(String.valueOf(objValue).getBytes());
                    }
                }
                // MD5 yields 16 bytes, so the signature is 32 lowercase hex characters.
                return bytes2Hex(messageDigest.digest());
            } catch (NoSuchAlgorithmException e) {
            }
        }
        // Null when no values are given or the algorithm is unavailable.
        return null;
    }


    /**
     * 将byte[]转成16进制字符串.
     *
     * @param bts bts
     * @return 返回16进制字符串
     */
    private static String _bytes2Hex(final byte[] bts, final char[] hexDigits) {
        // Two hex characters per byte.
        final char[] chars = new char[bts.length + bts.length];
        int index = 0;
        for (byte bt : bts) {
            // Example: byte 0xA3 (-93) masks to 0xA0, shifts to 10 and gives 'a', then the low
            // nibble gives '3', so "a3"; masking first keeps negative bytes in range.
            chars[index++] = hexDigits[(bt & 0xf0) >> 4];
            chars[index++] = hexDigits[bt & 0xf];
        }
        return new String(chars);
    }

    protected static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    protected static final char[] HEX_DIGITS_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * 将byte[]转成16进制字符串.
     *
     * @param bts bts
     * @return 返回16进制字符串
     */
    private static String bytes2Hex(final byte[] bts) {
        return _bytes2Hex(bts, HEX_DIGITS);
    }

    public static String genTimestamp() {
        // Whole seconds, truncated: 1234567 ms gives "1234".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static String markData(Object... key_value) throws UnsupportedEncodingException, JSONException {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 1, len = key_value.length; i < len; i += 2) {
            // Keys are turned into strings by concatenation; pairs with a null key or value are
            // dropped.
            if (key_value[i] != null && key_value[i - 1] != null)
                params.put("" + key_value[i - 1], key_value[i]);
        }
        return markDataFlag(params);
    }


    /**
     * 网页接口 data标记.
     *
     * @param params 数据
     * @return 返回data加密后的数据
     */
    private static String markDataFlag(Map<String, Object> params)
            throws JSONException, UnsupportedEncodingException {
        List<String> keys = new ArrayList<>(params.keySet());
        JSONObject json = new JSONObject();
        Collections.sort(keys);
        // Entries are taken straight from the map; the sorted key list is not used for this loop.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            Objects.requireNonNull(key, "key == null");
            json.put(key, entry.getValue());
        }
        // Base64.DEFAULT wraps lines and ends with a newline, so the result can contain '\n';
        // getBlocUrl URL-encodes it.
        String data = Base64.encodeToString(json.toString().getBytes(CHAR_CODE), Base64.DEFAULT);
        // Encodings shorter than 51 characters are returned unscrambled.
        if (data.length() >= 51) {
            char[] c_data = data.toCharArray();
            // Swaps positions 1↔33, 10↔42, 18↔50 and 19↔51; applying the same swaps again restores
            // the original order.
            c_data = changeArray(c_data, 1, 33, 10, 42, 18, 50, 19, 51);
            data = new String(c_data);
        }
        return data;
    }

    /**
     * 位置交换.
     *
     * @param data   data
     * @param values values
     * @return return char[]
     */
    private static char[] changeArray(char[] data, int... values) {

        // Works in place on the given array and returns that same array; a trailing unpaired index
        // is ignored.
        for (int i = 1, len = values.length; i < len; i += 2) {
            int a = values[i - 1];
            int b = values[i];
            char temp = data[a];
            data[a] = data[b];
            data[b] = temp;
        }
        return data;
    }

}
