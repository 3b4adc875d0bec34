/*
 * Names the SDK operations that ActionRecord records and queries.
 */
package com.ralsatec.status;

/**
 * 操作名称
 *
 */
public enum  ActionName {

    PRE_TOKEN, // 预请求token
    CHECK_LOGIN, // 检查登录状态
    URL_INIT, // 配置初始化
    URL_LOGIN , // 登录
    URL_PAY , // 支付
    START_LOGIN, // 唤起登录界面
}
