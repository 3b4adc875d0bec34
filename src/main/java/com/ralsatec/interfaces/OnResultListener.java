/*
 * A result callback carrying either a success text or an error message.
 */
package com.ralsatec.interfaces;

/**
 * Same methods as the market plugin's OnResultListener, which MarketUtil forwards by name.
 */
public interface OnResultListener {
    void onSuccess(String result);

    void onError(String msg);
}
