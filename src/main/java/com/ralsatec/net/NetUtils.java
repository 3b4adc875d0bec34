/*
 * Holds the current network type as one process-wide static int and maps it to a short
 * carrier-plus-generation label. Whoever detects the connection calls setNetType, and readers call
 * getNetType or getNetName.
 */
package com.ralsatec.net;

public class NetUtils {
    /**
     * Starts at 0, which equals NetType.UNKNEOWN, until setNetType is first called.
     */
    private static int netType;
    public static int getNetType() {
        return netType;
    }
    /**
     * Example: after setNetType(NetType.CHINE_TELECOM_5G), i.e. 0x0C, this returns "CTCC-5G";
     * UNKNEOWN, DISCONNECTED and any unlisted value keep the initial "unknown".
     */
    public static String getNetName() {
        String name = "unknown";
        switch (netType){
            case NetType.WIFI:
                name = "wifi";
                break;
            case NetType.CHINE_MOBILE_2G:
                name = "CMCC-2G";
                break;
            case NetType.CHINE_MOBILE_3G:
                name = "CMCC-3G";
                break;
            case NetType.CHINE_MOBILE_4G:
                name = "CMCC-4G";
                break;
            case NetType.CHINE_MOBILE_5G:
                name = "CMCC-5G";
                break;
            case NetType.CHINE_TELECOM_2G:
                name = "CTCC-2G";
                break;
            case NetType.CHINE_TELECOM_3G:
                name = "CTCC-3G";
                break;
            case NetType.CHINE_TELECOM_4G:
                name = "CTCC-4G";
                break;
            case NetType.CHINE_TELECOM_5G:
                name = "CTCC-5G";
                break;
            case NetType.CHINE_UNICOM_2G:
                name = "CUCC-2G";
                break;
            case NetType.CHINE_UNICOM_3G:
                name = "CUCC-3G";
                break;
            case NetType.CHINE_UNICOM_4G:
                name = "CUCC-4G";
                break;
            case NetType.CHINE_UNICOM_5G:
                name = "CUCC-5G";
                break;
        }
        return name;
    }

    /**
     * Stores any int without checking it; values that are not connection codes just make
     * getNetName return "unknown".
     */
    public static void setNetType(int netType) {
        NetUtils.netType = netType;
    }
}
