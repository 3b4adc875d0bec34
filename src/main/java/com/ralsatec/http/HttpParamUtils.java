/*
 * Helpers for the server wire format: signing a parameter map with a key, decrypting the key the
 * server returns, and decoding Base64 or response text. HttpRequest.post uses sign and
 * sAccessToken on every call.
 */
package com.ralsatec.http;

import android.text.TextUtils;
import android.util.Base64;

import com.ralsatec.utils.EncryptUtils;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * The wire format shared with the backend (stubs/backend/Backend.java):
 * requests are form posts whose "sign" is md5("k1=v1&k2=v2..." of all other parameters sorted by
 * name, raw values, followed by the key); "aki" names the key. Answers are plain JSON text. The
 * key "ak" that init hands out is AES text made with the default key.
 */
public class HttpParamUtils {
    /**
     * HttpRequest.post sends this as accessToken whenever the call has not set one itself.
     */
    public static String sAccessToken = "";

    /**
     * Answers are plain JSON, so the text is returned as it came.
     */
    public static String decodeResponse(String data) {
        return data == null ? "" : data;
    }

    /**
     * Decrypts an "ak" from the server with the default key. The default key itself, or an empty
     * one, is kept as it is.
     */
    public static String decryptAesKey(String key) {
        if (TextUtils.isEmpty(key) || key.equals(EncryptUtils.getDefaultAppKey())) {
            return key;
        }
        return EncryptUtils.aesDecrypt(key, EncryptUtils.getDefaultAppKey());
    }

    public static String decryptBase64(String data) {
        // Decodes with NO_WRAP and reads the bytes as UTF-8 text; invalid Base64 makes
        // Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The sign of a single parameter, the same rule as sign(): md5(name=data + key).
     */
    public static String markSign(String key, String name, String data) {
        return EncryptUtils.md5(name + "=" + data + key);
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys in String order, where upper case comes before lower case.
        // Values stay unencoded here, unlike in HttpParam.toString. Example: {b=2, a=1} with key K
        // gives md5("a=1&b=2K").
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return EncryptUtils.md5(sb.append(key).toString());
    }
}
