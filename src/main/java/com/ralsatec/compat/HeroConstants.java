/*
 * Compile-time String constants for the route servers, the global server, a report address, the
 * backup hosts and a data server url. Java inlines such constants into the classes that read them,
 * so a change here needs those classes rebuilt too.
 */
package com.ralsatec.compat;

/**
 * Server constants of the non-business build, copied into ConstantUtils by CompatHelper. Their
 * values are not part of this source and stay empty, as in CompatHelper's business branch.
 */
public class HeroConstants {
    public static final String SERVER_ADDRESS_ALL_ROUTE = "";
    public static final String SERVER_ADDRESS_EUROPE_ROUTE = "";
    public static final String SERVER_ADDRESS_NORTH_AMERICA_ROUTE = "";
    public static final String SERVER_ADDRESS = "";
    public static final String SERVER_ADDRESS_GLOBAL = "";
    public static final String NOT_FOUND_SERVER_REPORT_ADDRESS = "";
    public static final String FRAMEWORK_BACKUP_HOST = "";
    public static final String FRAMEWORK_BACKUP_HOST_TWO = "";
    public static final String FRAMEWORK_BACKUP_HOST_VALUE = "";
    public static final String DATA_SERVER_URL = "";
}
