/*
 * There are two callbacks: onSuccess receives the JSON text, and onFailed receives a code and a
 * message.
 */
package com.ralsatec.listener;

/**
 * Web page info as JSON, or an error code and message.
 */
public interface IGetWebInfo {
    void onSuccess(String json);

    void onFailed(int code, String msg);
}
