/*
 * Each of the three events names the page by webId; only a failure adds a message.
 */
package com.ralsatec.listener;

/**
 * Like IBrowserCallback, and also told when the page is closed.
 */
public interface IBrowserNewCallback {
    void onSuccess(String webId);

    void onFailed(String webId, String errMsg);

    void onClosed(String webId);
}
