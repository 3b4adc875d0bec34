/*
 * Init outcome: a success carries nothing and a failure carries a message.
 */
package com.ralsatec.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(final String msg);
}
