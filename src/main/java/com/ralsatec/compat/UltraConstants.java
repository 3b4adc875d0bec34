/*
 * Two compile-time String constants, which Java inlines into every class that reads them.
 */
package com.ralsatec.compat;

/**
 * Encoded server constants of the business build. Their values are not part of this source and
 * stay empty.
 */
public class UltraConstants {
    public static final String DATA_SERVER_URL = "";
    public static final String TEMP_HOST = "";
}
