/*
 * Twelve constants whose ordinals follow declaration order, so inserting one shifts every later
 * ordinal.
 */
package com.ralsatec.common;

/**
 * 插件流程节点的结果状态，随节点参数传给插件
 */
public enum PluginStatus {
    INIT_SUCCESS,
    INIT_FAILED,
    LOGIN_SUCCESS,
    LOGOUT_SUCCESS,
    PAY_SUCCESS,
    PAY_FAILED,
    PAY_CANCEL,
    AD_SHOW_SUCCESS,
    AD_SHOW_FAIL,
    AD_PLAY_COMPLETE,
    AD_CLICK,
    AD_CLOSE
}
