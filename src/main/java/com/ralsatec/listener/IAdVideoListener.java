/*
 * Only a failed play carries data, a message; the other events carry nothing.
 */
package com.ralsatec.listener;

/**
 * Video ad events.
 */
public interface IAdVideoListener {
    void onPlayComplete();

    void onPlayFailed(String msg);

    void onClicked();

    void onClosed();
}
