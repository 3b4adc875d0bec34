/*
 * Exit outcome: a success carries nothing and a failure carries a message.
 */
package com.ralsatec.listener;

public interface IExitListener {
    void onSuccess();

    void onFailed(final String msg);
}
