/*
 * One no-argument callback, onAgree; no callback is declared for a refusal.
 */
package com.ralsatec.listener;

public interface IProtocolChannelListener {
    void onAgree();
}
