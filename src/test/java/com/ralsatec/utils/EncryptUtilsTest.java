/*
 * Checks that EncryptUtils.aesEncrypt and aesDecrypt round-trip JSON text with non-ASCII
 * characters, and that a different key gives different output. It also checks that three
 * EncryptUtils lookups agree with ConstantUtils values.
 */
package com.ralsatec.utils;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules that cache files and config lookups rest on; plain JVM, no Android runtime. */
public class EncryptUtilsTest {

    @Test
    public void aesRoundTripsWithAKeyAndWithoutAKeyAnEncodedConstantStaysAsItIs() {
        String text = "{\"uid\":\"u1\",\"name\":\"名字\"}";
        String sealed = EncryptUtils.aesEncrypt(text, "cache-key");
        assertNotEquals(text, sealed);
        assertEquals(text, EncryptUtils.aesDecrypt(sealed, "cache-key"));
        assertNotEquals(sealed, EncryptUtils.aesEncrypt(text, "other-key"));
        // aesDecrypt must hand PRODUCT_ID back unchanged under the key from getNativeAesKey().
        assertEquals(ConstantUtils.PRODUCT_ID, EncryptUtils.aesDecrypt(ConstantUtils.PRODUCT_ID, EncryptUtils.getNativeAesKey()));
        assertEquals(ConstantUtils.CONFIG_FILE_NAME, EncryptUtils.getConfigXmlName());
        assertEquals(ConstantUtils.DEFAULT_AK, EncryptUtils.getDefaultAppKey());
    }
}
