/*
 * A successful show carries an id and a failed show a message; a click or a close carries nothing.
 */
package com.ralsatec.listener;

/**
 * Banner and interstitial ad events.
 */
public interface IAdBannerListener {
    void onShowSuccess(String id);

    void onShowFailed(String msg);

    void onClicked();

    void onClosed();
}
