/*
 * Integer codes for the current connection kind (unknown, Wi‑Fi, disconnected, and each carrier's
 * 2G to 5G), plus a separate set of SIM operator codes; NetUtils stores one connection code and
 * turns it into a label.
 */
package com.ralsatec.net;

/**
 * 网络类型
 */
public class NetType {

    /**
     * Equal to NetUtils' stored type before setNetType is first called.
     */
    public static final int UNKNEOWN = 0x00;

    /**
     * The SIM operator codes below reuse 0x01 to 0x03, the same values as WIFI and the mobile
     * 4G/3G codes, so an int alone cannot say which family it belongs to.
     */
    public static final int WIFI = 0x01;


    /**
     * 中国移动2G
     */
    public static final int CHINE_MOBILE_2G = 0x04;

    /**
     * 中国移动3G
     */
    public static final int CHINE_MOBILE_3G = 0x03;

    /**
     * 中国移动4G
     */
    public static final int CHINE_MOBILE_4G = 0x02;

    /**
     * 中国移动
     */
    public static final int SIM_OPERATOR_MOBILE = 0x01;


    /**
     * 中国电信2G
     */
    public static final int CHINE_TELECOM_2G = 0x07;

    /**
     * 中国电信3G
     */
    public static final int CHINE_TELECOM_3G = 0x06;

    /**
     * 中国电信4G
     */
    public static final int CHINE_TELECOM_4G = 0x05;


    /**
     * 中国电信
     */
    public static final int SIM_OPERATOR_TELECOM = 0x02;

    /**
     * 中国联通2G
     */
    public static final int CHINE_UNICOM_2G = 0x0A;

    /**
     * 中国联通3G
     */
    public static final int CHINE_UNICOM_3G = 0x09;

    /**
     * 中国联通4G
     */
    public static final int CHINE_UNICOM_4G = 0x08;

    /**
     * 中国联通
     */
    public static final int SIM_OPERATOR_UNICOM = 0x03;

    /**
     * Negative, so it matches no other code here; NetUtils.getNetName reports it as "unknown".
     */
    public static final int DISCONNECTED = -1;
    /**
     * 中国移动5G
     */
    public static final int CHINE_MOBILE_5G = 0x0B;

    /**
     * 中国电信5G
     */
    public static final int CHINE_TELECOM_5G = 0x0C;

    /**
     * 中国联通5G
     */
    public static final int CHINE_UNICOM_5G = 0x0D;
}
