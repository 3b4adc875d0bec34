/*
 * Lists the SDK's error cases, each holding a numeric code, a message, a user-facing tip and
 * details. The message and tip fields hold either literal text or resource names. The Context
 * overloads resolve a field through ResUtils before returning it, while the plain overloads return
 * the raw field. Each combined accessor first writes the full record as a JSON-shaped debug log
 * line.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.utils.ResUtils;

public enum ErrorCode {
    /**
     * Related cases share leading digits: 2110xxx covers init, 2120xxx login, 2130xxx pay, 2150xxx
     * sample role actions, 2160xxx sample logout and 2190xxx network and update.
     */
    INIT_PROTOCOL(2110001, "init() must after IProtocolListener.onAgree()", "", ""),
    INIT_ACTIVITY(2110002, "init but activity is null", "", ""),
    SAMPLE_ACCOUNT_TIP(2120001, "母包登录账号为空", "账号不能为空", ""),
    SAMPLE_VIRTUAL_LOGIN_FAILED(2120002, "测试登录失败", "", ""),
    SAMPLE_ENTER_WAIT_LOGIN(2150001, "母包未登录之前点击进入游戏按钮", "进入游戏失败：用户未登录", ""),
    SAMPLE_CREATE_WAIT_LOGIN(2150002, "母包未登录之前点击创建角色按钮", "创建角色失败：用户未登录", ""),
    SAMPLE_UP_WAIT_LOGIN(2150003, "母包未登录之前点击角色升级按钮", "角色升级失败：用户未登录", ""),
    SAMPLE_LOGOUT_FAILED(2160001, "测试切换账号失败", "", ""),

    LOGIN_TOO_OFTEN(2120003, "Login too often.", "", ""),
    LOGIN_WAIT_INIT(2120004, "please wait for init success", "", ""),


    PAY_TOO_OFTEN(2130001, "Pay too often.", "", ""),
    PAY_WAIT_INIT(2130002, "please wait for init success", "", ""),
    PAY_WAIT_LOGIN(2130003, "hu_text_user_not_login", "", ""),
    SAMPLE_VIRTUAL_PAY_FAILED(2130004, "支付失败", "", ""),
    SAMPLE_PAY_FAILED_WITH_NOT_TEST_ACCOUNT(2130005, "请使用测试账号进行支付操作", "", ""),


    /**
     * Several entries in this group leave message empty and keep a resource name in tip. NET_ERROR
     * instead keeps its resource name in message.
     */
    INIT_NET_FAILED(2190001, "", "hu_init_fail_tip", ""),
    LOGIN_TOKEN_EXPIRE(2190002, "", "hu_text_login_again", ""),
    NET_ERROR(2190003, "hu_text_network_not_open", "", ""),
    ENTER_ACTIVE(2190004, "", "hu_text_please_input_active_code", ""),
    ALL_NET_FAILED(2190005, "网络异常：所有服务器轮询完毕并且全部失败", "", ""),
    NET_NOT_CONNECT(2190006, "", "hu_text_update_no_network", ""),
    NO_MEMORY(2190007, "", "hu_text_update_no_memory", ""),
    DOWNLOAD_FAILED(2190008, "", "hu_text_update_retry", "");


    private int code;
    private String message;
    private String tip;
    private String details;

    private ErrorCode(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Setters change the single enum constant, so a change is seen by every later user of that
     * entry for the rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTip() {
        return this.tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getDetails() {
        return this.details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    private static final String LOG_TAG = "frameLib.ErrorCode";

    /**
     * Returns the raw message with the code appended in parentheses, e.g. LOGIN_TOO_OFTEN gives
     * "Login too often.(2120003)"; no resource lookup is done.
     */
    public String getCodeAndMessage() {
        Log.d(LOG_TAG, "record:\n{\n\t\"error\": {\n\t\t\"code\": " + this.code + ",\n\t\t\"message\": \"" + this.message + "\",\n\t\t\"tip\": \"" + this.tip + "\",\n\t\t\"details\": \"" + this.details + "\"\n\t}\n}");
        return this.message + "(" + this.code + ")";
    }

    /**
     * Despite its name, this returns only the raw tip field, with no code appended; the code
     * appears only in the log line.
     */
    public String getCodeAndTip() {
        Log.d(LOG_TAG, "record:\n{\n\t\"error\": {\n\t\t\"code\": " + this.code + ",\n\t\t\"message\": \"" + this.message + "\",\n\t\t\"tip\": \"" + this.tip + "\",\n\t\t\"details\": \"" + this.details + "\"\n\t}\n}");
        return this.tip;
    }

    /**
     * Resolves message as a resource name via ResUtils, then logs and returns the resolved text
     * plus the code, e.g. NET_ERROR yields the text for hu_text_network_not_open followed by
     * "(2190003)".
     */
    public String getCodeAndMessage(Context context) {
        String message = ResUtils.getString(context, this.message);
        Log.d(LOG_TAG, "record:\n{\n\t\"error\": {\n\t\t\"code\": " + this.code + ",\n\t\t\"message\": \"" + message + "\",\n\t\t\"tip\": \"" + this.tip + "\",\n\t\t\"details\": \"" + this.details + "\"\n\t}\n}");
        return message + "(" + this.code + ")";
    }

    /**
     * Resolves tip the same way and returns only the resolved text; the code is written only to
     * the log.
     */
    public String getCodeAndTip(Context context) {
        String tip = ResUtils.getString(context, this.tip);
        Log.d(LOG_TAG, "record:\n{\n\t\"error\": {\n\t\t\"code\": " + this.code + ",\n\t\t\"message\": \"" + this.message + "\",\n\t\t\"tip\": \"" + tip + "\",\n\t\t\"details\": \"" + this.details + "\"\n\t}\n}");
        return tip;
    }
}
