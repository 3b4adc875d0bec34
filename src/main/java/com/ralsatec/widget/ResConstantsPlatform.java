/*
 * Holds static strings for the coin and agreement names, customer-service phone and email, and the
 * primary, backup and configuration server URLs. STR_SHORT_URL is a relative path segment that
 * ends in a slash, like the two host URLs.
 */
package com.ralsatec.widget;

public class ResConstantsPlatform {

    //货币名称
    public static final String STR_COIN_NAME = "示例币";
    //服务协议名称
    public static final String STR_PROTOCAL_NAME ="示例科技服务协议";
    //服务电话
    public static final String STR_TEL = "4000000000";
    //邮箱
    public static final String STR_EMAIL = "kf@platform.example";

    //统一管理的hosturl
    public static final String STR_URL = "https://sdk-api.platform.example/";
    //后台备用域名
    public static final String STR_URL_BACKUP = "https://backup.platform.example/";
    //配置文件路径（协议等网址）
    public static final String STR_ACCO_URL = "https://i.platform.example/sdkImg/index";
    //统一管理的短域名：sdksrv
    public static final String STR_SHORT_URL = "sdksrv/";

}
