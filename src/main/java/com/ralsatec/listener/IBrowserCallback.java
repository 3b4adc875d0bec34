/*
 * Both outcomes name the page by webId; a failure adds an error message.
 */
package com.ralsatec.listener;

/**
 * Result of opening a web page by its id.
 */
public interface IBrowserCallback {
    void onSuccess(String webId);

    void onFailed(String webId, String errMsg);
}
