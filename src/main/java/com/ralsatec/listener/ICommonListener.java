/*
 * Both outcomes carry the same pair: an int code and a message.
 */
package com.ralsatec.listener;

/**
 * Generic result with a code and a message.
 */
public interface ICommonListener {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
