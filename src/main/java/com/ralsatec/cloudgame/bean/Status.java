/*
 * Immutable pair of an int code and a message, set once in the constructor. No code range is
 * checked, and errMsg may be null.
 */
package com.ralsatec.cloudgame.bean;

/**
 * 云游戏事件状态：100 成功，101 失败（带信息），102 取消
 */
public class Status {
    private final int code;
    private final String errMsg;

    public Status(int code, String errMsg) {
        this.code = code;
        this.errMsg = errMsg;
    }

    public int getCode() {
        return code;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
