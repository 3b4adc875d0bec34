/*
 * Success, failure and cancel each name the platform id; only a failure adds a message.
 */
package com.ralsatec.listener;

/**
 * Share result by platform id; plugins use it by this name.
 */
public interface IShareListener {
    void onShareSucceed(int platform);

    void onShareFailed(int platform, String msg);

    void onShareCancel(int platform);
}
