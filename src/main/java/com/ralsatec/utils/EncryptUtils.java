/*
 * The native library that holds the AES key of the encoded ConstantUtils strings is not part of
 * this source. getNativeAesKey() therefore gives no key (""), and aesEncrypt/aesDecrypt hand their
 * input back without a key: an encoded constant is used as it stands, as an opaque name.
 */
package com.ralsatec.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * String helpers: AES with a key derived from an MD5 digest, hex MD5 digests of text and files,
 * and getters that turn encoded ConstantUtils values into names through token.
 */
public class EncryptUtils {
    private static final String TAG = "frameLib.eus";
    /**
     * No IV is used, so equal text under one key always gives equal Base64 output, and decryption
     * needs only the key.
     */
    private static final String AES_MODE = "AES/ECB/PKCS5Padding";
    /**
     * This project's own channel factories: com.ralsatec.channel.<channel>.Factory.
     */
    private static final String FACTORY_PREFIX = "com.ralsatec.channel.";
    private static final String FACTORY_SUFFIX = ".Factory";

    /**
     * Only logs. It sets no state, so no other method depends on it being called first.
     */
    public static void init() {
        Log.d(TAG, "no native key holder in this source");
    }

    public static String getNativeAesKey() {
        return "";
    }

    /**
     * AES of the UTF-8 text with the MD5 of the key, as Base64. Without a key the text comes back
     * as it is; a failure gives "".
     */
    public static String aesEncrypt(String data, String key) {
        if (TextUtils.isEmpty(key)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
            // NO_WRAP keeps the Base64 output on one line, so it can be stored as a single-line
            // value.
            return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "ae failed: " + e);
            return "";
        }
    }

    /**
     * The reverse of aesEncrypt. Line breaks in the Base64 text are ignored.
     */
    public static String aesDecrypt(String data, String key) {
        if (TextUtils.isEmpty(key)) {
            return data;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_MODE);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
            // DEFAULT decoding accepts aesEncrypt's NO_WRAP output as well as wrapped text. A
            // wrong key or bad padding throws in doFinal and ends in the catch below.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e(TAG, "ad failed: " + e);
            return "";
        }
    }

    private static SecretKeySpec secretKey(String key) throws Exception {
        // MD5 always gives 16 bytes, so any key string becomes an AES-128 key; a 40-character key
        // and a 3-character key both yield 16 key bytes.
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            Log.e(TAG, "md5 failed: " + e);
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of a file's content, "" if it cannot be read.
     */
    public static String fileMd5(String path) {
        // The file is read in 8 KB chunks, so a large file is hashed without being loaded whole.
        // try-with-resources closes the stream even when reading fails.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            Log.e(TAG, "fmd5 failed: " + e);
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x keeps a leading zero, and a negative byte is printed as its unsigned value. For
            // example, byte 10 gives "0a", byte -1 gives "ff", and a 16-byte MD5 gives 32
            // characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Every getter below goes through here. Each returns aesDecrypt of its ConstantUtils value
     * with getNativeAesKey, so changing the key source changes every name at once.
     */
    private static String token(String constant) {
        return aesDecrypt(constant, getNativeAesKey());
    }

    /**
     * The three config-name getters differ only in which ConstantUtils value they decode.
     */
    public static String getConfigXmlName() {
        return token(ConstantUtils.CONFIG_FILE_NAME);
    }

    public static String getConfigXmlName2() {
        return token(ConstantUtils.CONFIG_FILE_NAME2);
    }

    public static String getInitConfigXmlName() {
        return token(ConstantUtils.CONFIG_FILE_INIT_CFG);
    }

    /**
     * Unlike the other getters, the factory prefix and suffix are plain constants and skip token.
     */
    public static String getFactoryPrefix() {
        return FACTORY_PREFIX;
    }

    public static String getFactoryPrefix2() {
        return token(ConstantUtils.FACTORY_PREFIX2);
    }

    public static String getFactoryMiddle() {
        return token(ConstantUtils.FACTORY_MIDDLE);
    }

    public static String getFactorySuffix() {
        return FACTORY_SUFFIX;
    }

    public static String getCloudFactoryPrefix() {
        return token(ConstantUtils.CLOUD_FACTORY_PREFIX);
    }

    public static String getCloudFactoryMiddle() {
        return token(ConstantUtils.FACTORY_CLOUD_MIDDLE);
    }

    public static String getCloudClientSuffix() {
        return token(ConstantUtils.CLOUD_CLIENT_SUFFIX);
    }

    /**
     * The default HTTP key, used as key material as it is.
     */
    public static String getDefaultAppKey() {
        return token(ConstantUtils.DEFAULT_AK);
    }

    public static String getDefaultAppKeyIndex() {
        return token(ConstantUtils.DEFAULT_AKI);
    }

    public static String getIconDir() {
        return token(ConstantUtils.ICON_DIR_NAME);
    }

    public static String getSplashPrefix() {
        return token(ConstantUtils.SPLASH_ICON_PREFIX);
    }
}
