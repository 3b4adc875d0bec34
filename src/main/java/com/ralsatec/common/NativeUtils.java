/*
 * Holds three embedded encoded literals and returns each one after passing it through decrypt, a
 * fixed character shuffle that uses no key.
 */
package com.ralsatec.common;

public class NativeUtils {

    /**
     * Each getter returns only the output of decrypt on its literal; none of them returns the
     * literal as written.
     */
    public static String gpvk() {
        String key = "==bgQRJUXURgYcdvmaEZscCEDpsg2C8attD+tJSV+omPBRQxKpL9vuIw0SZnjOxTILJNEExQZniLMhbdZ1dSnpE3JAAQEwkULOIJqV/DkfEe/8+AKA762LAJwx+rnTayKyLin2sgABIOCwCBoNYyRrd0sxVPmbr8LF4zgpbMfOpiOeD/JAoQkOO80TLnZdWdHl5Ec51wGvX3zdpkAphnJSH5Z3KuBc3TUgXLuF1pK7Tj64ibcWpob5Avc8vWVTZDqwvbxfSPJAgQtombT31AUng191Rk6qfS4PZ5nbnIcjAi3RTnbo7RH5ZKuOIwq8IMGeHCizMwbQatWuICAKpcz9NesFPFLMtoEAAkdp+z3mB7B5kooGfcdQwCnyosJjU3EO/jBMAGg0bqMVT3zWMj3lF7T1wgims7MoG671pvOfuvXiXtNh9ieCI9DOQQEC5A7/cgcYPgorYkPIHcrzFWVb4cv4UHUxIAPpE5YZr5gqJ3jMfXZ4h9vdvFriVzk9EfIDvaywPXcvJGYtdawi3xv8Niohn/7zpxd709SsGkHDxHtvBlpo6nFsWUVPVJuGe6cvhfG+lgExID3G06t0QqagLbyZsjSqSiq/h8tWiyEAgYECAAMBAgPpzJWtBHoaOr8g+l/NREtvB+EfD3A67GKHiN/R0lCDMsnSiXKxnF8EX+tOhxkf0edkI+QCGemudJS/aSOjq/n2fChYPgj6xuqqHyUHYThXpC14xs8xabWxEf+SUFPayCK9Rjs9tQ+uz4Z9FCX9kBsh/keSbi9CxAPB6/+0zdL2AJGBAoEAAgJcggAwAmSCAAEFAQ0B9wiGhkkqBgANADIBdgICMI";
        return decrypt(key);
    }

    public static String gask() {
        String key = "w=Ywpj4rGaE38GNVy8I8u9jbdvN1srA2nOI+g2d1wPhc+1tn+b9G7fbsaYnbbxPYHm9tJJmU+/h4TuOE+BdTrYTi2xkVW6IOJxUd+flocDK3V7RI4lBLRIQfEheOT21LHW+nN/TquCUyA0Aiws2TygSonrW6l7d+UBXOncZtHJXj";
        return decrypt(key);
    }

    public static String gcs5() {
        String key = "ngdiad5PCSPKB/ECS/AE";
        return decrypt(key);
    }

    /**
     * Swaps each adjacent pair of characters (0 with 1, 2 with 3, and so on), then reverses the
     * whole string; with an odd length the last character is not swapped. For example, "abcde"
     * becomes "badce" after the swaps and "ecdab" after the reverse. A null key throws at
     * toCharArray.
     */
    public static String decrypt(String key) {
        char[] chars = key.toCharArray();
        for (int i = 1; i < chars.length; i = i + 2) {
            char temp = chars[i];
            chars[i] = chars[i - 1];
            chars[i - 1] = temp;
        }

        key = new String(chars);
        key = new StringBuilder(key).reverse().toString();

        return key;
    }

}
