/*
 * Turns a Base64 PKCS#8 key into an RSA private key and decrypts input of any length with it by
 * splitting the input into modulus-sized blocks.
 */
package com.ralsatec.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the encrypted form of the config asset.
 */
public class RSAUtils {

    /**
     * A PKCS#8 private key given as Base64.
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] bytes = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(bytes));
    }

    /**
     * Decrypts block by block, one block being the key's modulus length.
     */
    public static byte[] decrypt(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Bytes per block, rounding the modulus bit length up: a 2048-bit key gives (2048 + 7) / 8
        // = 256, so 512 bytes of input decrypt as two doFinal calls whose plaintexts are joined in
        // order.
        int block = (((RSAPrivateKey) key).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }
}
